/*
 * Stand-in for BedWars1058's GameEndEvent (stubs/): an arena's game ended with these winners still alive.
 */
package com.andrei1058.bedwars.api.events.gameplay;

import com.andrei1058.bedwars.api.arena.Arena;

import java.util.List;
import java.util.UUID;

import org.bukkit.event.Event;

public class GameEndEvent extends Event {
    private final Arena arena;
    private final List<UUID> aliveWinners;

    public GameEndEvent(Arena arena, List<UUID> aliveWinners) {
        this.arena = arena;
        this.aliveWinners = aliveWinners;
    }

    public Arena getArena() {
        return arena;
    }

    public List<UUID> getAliveWinners() {
        return aliveWinners;
    }
}
