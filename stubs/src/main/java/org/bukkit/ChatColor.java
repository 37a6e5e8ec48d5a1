/*
 * Stand-in for Bukkit's ChatColor (stubs/): the two text helpers, over Minecraft's section-sign colour codes.
 */
package org.bukkit;

public final class ChatColor {
    private ChatColor() {
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)\u00a7[0-9A-FK-ORX]", "");
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Keeps the code's case; Bukkit lowercases it.
        return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "([0-9A-FK-ORX])", "\u00a7$1");
    }
}
