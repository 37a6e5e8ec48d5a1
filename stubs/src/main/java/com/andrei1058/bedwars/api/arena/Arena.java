/*
 * Stand-in for a BedWars1058 arena (stubs/): its name and the kills counted in the running game.
 */
package com.andrei1058.bedwars.api.arena;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class Arena {
    private final String name;
    private final Map<UUID, Integer> kills = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> finalKills = new ConcurrentHashMap<>();

    public Arena(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public void addKill(Player killer, boolean finalKill) {
        (finalKill ? finalKills : kills).merge(killer.getUniqueId(), 1, Integer::sum);
    }

    public int getPlayerKills(Player player, boolean finalKills) {
        return player == null ? 0 : (finalKills ? this.finalKills : kills).getOrDefault(player.getUniqueId(), 0);
    }
}
