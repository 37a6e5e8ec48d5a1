/*
 * Stand-in for BedWars1058's PlayerKillEvent (stubs/): a player killed another in an arena.
 */
package com.andrei1058.bedwars.api.events.player;

import com.andrei1058.bedwars.api.arena.Arena;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Carries no kill cause, unlike BedWars1058's event, which has getCause().
 */
public class PlayerKillEvent extends Event {
    private final Arena arena;
    private final Player victim;
    private final Player killer;

    public PlayerKillEvent(Arena arena, Player victim, Player killer) {
        this.arena = arena;
        this.victim = victim;
        this.killer = killer;
    }

    public Arena getArena() {
        return arena;
    }

    public Player getVictim() {
        return victim;
    }

    public Player getKiller() {
        return killer;
    }
}
