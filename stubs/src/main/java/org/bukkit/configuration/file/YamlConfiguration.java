/*
 * Stand-in for Bukkit's YamlConfiguration (stubs/): a FileConfiguration read from a YAML file through snakeyaml;
 * keys are read as text, as Bukkit reads them.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                // Malformed YAML throws out of this method here, while Bukkit logs the error and
                // gives back an empty configuration.
                Object loaded = new Yaml().load(reader);
                if (loaded instanceof Map) {
                    configuration.values = withTextKeys((Map<?, ?>) loaded);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return configuration;
    }

    private static Map<String, Object> withTextKeys(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map ? withTextKeys((Map<?, ?>) value) : value));
        return result;
    }
}
