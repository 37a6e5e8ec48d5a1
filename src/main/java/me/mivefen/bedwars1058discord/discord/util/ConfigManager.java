/*
 * Sets up the main config and a separate file handled by ConfigFile, and registers a default for
 * each setting the addon reads. It then writes any keys missing from that file. Every addDefault
 * call must run before copyDefaults(true) and save, or the keys it adds are not written.
 */
package me.mivefen.bedwars1058discord.discord.util;

import java.util.ArrayList;
import java.util.List;

import me.mivefen.bedwars1058discord.discord.files.ConfigFile;

import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager
{
  public static void setupConfig(JavaPlugin plugin) {
    plugin.getConfig().options().copyDefaults();
    plugin.saveDefaultConfig();
    ConfigFile.setup();
    ConfigFile.get().addDefault("discord-token", "xxxxxxxxxxxxxxx");
    ConfigFile.get().addDefault("guildID", "000000000000000");
    ConfigFile.get().addDefault("gameEndEvent", false);
    ConfigFile.get().addDefault("gameEndChannelID", "000000000000000");
    ConfigFile.get().addDefault("playerKillEvent", false);
    ConfigFile.get().addDefault("playerKillChannelID", "000000000000000");
    ConfigFile.get().addDefault("getUpdateCheck", true);
    ConfigFile.get().addDefault("owner_id", "000000000000000");
    // Stored as six hex digits without a leading #, because GameEnd adds the # before calling
    // Color.decode.
    ConfigFile.get().addDefault("bot_embed_colour", "2f3136");
    List<String> defaultStatusTexts = new ArrayList<>();
    defaultStatusTexts.add("First status text");
    defaultStatusTexts.add("Another status text");
    defaultStatusTexts.add("Yet another status text");
    ConfigFile.get().addDefault("statusTexts", defaultStatusTexts);
    ConfigFile.get().addDefault("statusType", "ONLINE");
    ConfigFile.get().addDefault("statusUpdate", 5);


    // Values already in the file are kept; only keys that are absent take these defaults when
    // saved.
    ConfigFile.get().options().copyDefaults(true);
    ConfigFile.save();
  }
}
