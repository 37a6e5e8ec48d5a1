/*
 * Stand-in for Bukkit's Player (stubs/): an online player with a set of permissions (or op). What the player is
 * sent is printed, as a player would see it in chat, and kept in order.
 */
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private final Set<String> permissions;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public Player(UUID id, String name, Set<String> permissions) {
        super(id, name);
        this.permissions = permissions;
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[chat to " + getName() + "] " + ChatColor.stripColor(message));
    }

    /** Everything this player was sent, oldest first. */
    public List<String> getReceived() {
        return received;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains("op") || permissions.contains(permission);
    }

    public String getDisplayName() {
        return getName();
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + getName() + "}";
    }
}
