/*
 * Stand-in for the update checker (stubs/): the newest published version is the one given to it at the server's
 * start (none by default); an update is due when that version is above the plug-in's plugin.yml version.
 */
package me.despical.commons.util;

import java.util.concurrent.CompletableFuture;

import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {
    private static volatile String newestVersion;
    private final JavaPlugin plugin;

    private UpdateChecker(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public static void setNewestVersion(String version) {
        newestVersion = version;
    }

    /**
     * This stub ignores resourceId. The real checker uses it to look up the plug-in's published
     * version online.
     */
    public static UpdateChecker init(JavaPlugin plugin, int resourceId) {
        return new UpdateChecker(plugin);
    }

    public CompletableFuture<UpdateResult> requestUpdateCheck() {
        String current = plugin.getDescription().getVersion();
        return CompletableFuture.supplyAsync(() -> new UpdateResult(newestVersion, newestVersion != null && compare(newestVersion, current) > 0));
    }

    private static int compare(String version, String other) {
        String[] a = version.split("\\D+");
        String[] b = other.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Integer.compare(i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0, i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    public static class UpdateResult {
        private final String newestVersion;
        private final boolean requiresUpdate;

        UpdateResult(String newestVersion, boolean requiresUpdate) {
            this.newestVersion = newestVersion;
            this.requiresUpdate = requiresUpdate;
        }

        public boolean requiresUpdate() {
            return requiresUpdate;
        }

        public String getNewestVersion() {
            return newestVersion;
        }
    }
}
