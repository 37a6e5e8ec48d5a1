/*
 * Keeps one shared set of locales, at most one per prefix, which callers register into and look up
 * by name.
 */
package me.mivefen.bedwars1058discord.handlers.language;

import java.util.HashSet;
import java.util.Set;

public class LocaleRegistry {

    private static final Set<LanguageManager.Locale> registeredLocales = new HashSet<>();

    public static void registerLocale(LanguageManager.Locale locale) {
        // Dropping any locale with the same prefix first makes a repeat registration replace the
        // old entry.
        registeredLocales.removeIf(l -> l.prefix.equals(locale.prefix));
        registeredLocales.add(locale);
    }

    public static Set<LanguageManager.Locale> getRegisteredLocales() {
        // Returns the backing set itself, so changes callers make alter the registry.
        return registeredLocales;
    }

    public static LanguageManager.Locale getByName(String name) {
        for (LanguageManager.Locale locale : registeredLocales) {
            if (locale.name.equals(name)) return locale;
        }
        // Callers get null when no registered locale has this name.
        return null;
    }

}
