package me.mivefen.bedwars1058discord.handlers;

import java.util.List;

import me.mivefen.bedwars1058discord.discord.files.MessageFile;

import org.bukkit.ChatColor;

/**
 * Reads the texts of messages.yml. Texts for Discord are taken as written; texts for players get their '&'
 * colour codes.
 */
public class ChatManager {
    public String message(String path) {
        // A missing key returns its path, so "Commands.No-Permission" shows up as that literal
        // text.
        return MessageFile.get().getString(path, path);
    }

    public String prefixedMessage(String path) {
        // The prefix and the message are joined first, so the '&' codes in both get translated.
        return coloredRawMessage(message("Prefix") + message(path));
    }

    public String coloredRawMessage(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public List<String> getStringList(String path) {
        return MessageFile.get().getStringList(path);
    }
}
