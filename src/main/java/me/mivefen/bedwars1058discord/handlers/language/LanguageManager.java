package me.mivefen.bedwars1058discord.handlers.language;

/**
 * Holds the Locale type that LocaleRegistry keeps.
 */
public class LanguageManager {

    /**
     * A language by its name and its prefix, the prefix being what identifies it in the registry.
     */
    public static class Locale {
        public final String name;
        /**
         * In LocaleRegistry, a second locale with the same prefix replaces the first.
         */
        public final String prefix;

        public Locale(String name, String prefix) {
            this.name = name;
            this.prefix = prefix;
        }
    }
}
