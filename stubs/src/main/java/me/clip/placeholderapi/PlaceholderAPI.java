/*
 * Stand-in for PlaceholderAPI (stubs/): fills the player placeholders %player_name%, %player_uuid% and
 * %player_online% from the player; any other placeholder is left as it is.
 */
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return text.replace("%player_name%", String.valueOf(player.getName()))
                .replace("%player_uuid%", player.getUniqueId().toString())
                .replace("%player_online%", player.isOnline() ? "yes" : "no");
    }
}
