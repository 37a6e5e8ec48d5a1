/*
 * Stand-in for Bukkit's OfflinePlayer (stubs/): a player the server knows by UUID and name, online or not.
 */
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
    private final UUID id;
    private final String name;

    public OfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(id) != null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OfflinePlayer && ((OfflinePlayer) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
