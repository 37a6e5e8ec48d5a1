/*
 * Stand-in for BedWars1058's Language (stubs/): one English language with the messages of its party command;
 * %player% stands for the other player.
 */
package com.andrei1058.bedwars.api.language;

import java.util.Map;

import org.bukkit.entity.Player;

public final class Language {
    private static final Map<String, String> ENGLISH = Map.of(
            Messages.COMMAND_PARTY_GENERAL_DENIED_NOT_IN_PARTY, "\u00a7cYou're not in a party!",
            Messages.COMMAND_PARTY_DISBAND_SUCCESS, "\u00a7eThe party has been disbanded!",
            Messages.COMMAND_PARTY_LEAVE_DENIED_IS_OWNER_NEEDS_DISBAND, "\u00a7cYou're the party owner! Use /party disband.",
            Messages.COMMAND_PARTY_INSUFFICIENT_PERMISSIONS, "\u00a7cOnly the party owner can do that!",
            Messages.COMMAND_PARTY_INVITE_SUCCESS, "\u00a7e%player% is now in the party.",
            Messages.COMMAND_PARTY_REMOVE_SUCCESS, "\u00a7e%player% was removed from the party.",
            Messages.COMMAND_PARTY_LEAVE_SUCCESS, "\u00a7e%player% left the party.",
            Messages.COMMAND_PARTY_PLAYER_NOT_FOUND, "\u00a7c%player% is not online or cannot join this party.");

    private Language() {
    }

    /**
     * This stub ignores the player and gives everyone English, while BedWars1058 answers in the
     * player's chosen language.
     */
    public static String getMsg(Player player, String path) {
        return ENGLISH.getOrDefault(path, path);
    }
}
