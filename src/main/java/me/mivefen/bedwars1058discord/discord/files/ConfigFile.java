/*
 * Loads the plug-in's config.yml into a shared static configuration that other code can read and
 * save back.
 */
package me.mivefen.bedwars1058discord.discord.files;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plug-in's config.yml, in plugins/Bedwars1058-Discord.
 */
public class ConfigFile {
    private static File file;
    private static FileConfiguration customFile;

    public static void setup() {
        // This is a fixed path relative to the working directory, and it is the same folder that
        // MessageFile and the tests use.
        file = new File("plugins/Bedwars1058-Discord", "config.yml");
        // Bukkit gives an empty configuration when the file is missing, so get() then returns no
        // values rather than null.
        customFile = YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration get() {
        return customFile;
    }

    public static void save() {
        try {
            customFile.save(file);
        } catch (IOException e) {
            // A failed save is only printed, and the values held in memory stay unchanged.
            e.printStackTrace();
        }
    }
}
