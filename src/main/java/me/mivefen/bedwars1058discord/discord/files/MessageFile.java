/*
 * Loads the plug-in's messages.yml into a shared static configuration. On first run it copies the
 * default from the plug-in jar; after that it reads the copy already on disk, so a server owner's
 * edits are kept.
 */
package me.mivefen.bedwars1058discord.discord.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plug-in's messages.yml, in plugins/Bedwars1058-Discord; it starts as the messages.yml the plug-in ships.
 */
public class MessageFile {
    private static File file;
    private static FileConfiguration customFile;

    public static void setup() {
        file = new File("plugins/Bedwars1058-Discord", "messages.yml");
        // The defaults are copied only when no file exists, so an edited messages.yml is never
        // overwritten.
        if (!file.exists()) {
            try (InputStream defaults = MessageFile.class.getResourceAsStream("/messages.yml")) {
                // Creates plugins/Bedwars1058-Discord if needed, because the copy below fails when
                // the folder is missing.
                file.getParentFile().mkdirs();
                Files.copy(defaults, file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the copy failed, and a missing file then loads as an empty configuration.
        customFile = YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration get() {
        return customFile;
    }

    public static void save() {
        try {
            customFile.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
