/*
 * Stand-in for BedWars1058, the game plug-in this add-on runs next to, and its API service (stubs/, no game is
 * run): stats in its own database (global_stats, as BedWars1058 sets it up: SQLite in
 * plugins/BedWars1058/Cache/shop.db, or MySQL/MariaDB when plugins/BedWars1058/config.yml enables it), parties
 * kept in memory, levels from player_levels, and arenas whose kills and game ends come from the console.
 */
package com.andrei1058.bedwars.api;

import com.andrei1058.bedwars.api.arena.Arena;
import com.andrei1058.bedwars.api.events.gameplay.GameEndEvent;
import com.andrei1058.bedwars.api.events.player.PlayerKillEvent;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * BedWars1058 declares BedWars as an interface that its plug-in registers as a service; in this
 * stub it is a class that also writes stats rows on join.
 */
public class BedWars implements Listener {
    private final Connection database;
    private final Map<String, Arena> arenas = new ConcurrentHashMap<>();
    private final PartyUtil partyUtil = new PartyUtil();
    private final StatsUtil statsUtil = new StatsUtil();
    private final LevelsUtil levelsUtil = new LevelsUtil();

    public BedWars() throws SQLException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/BedWars1058/config.yml"));
        boolean mysql = config.getBoolean("database.enable", false);
        if (mysql) {
            database = DriverManager.getConnection("jdbc:mariadb://" + config.getString("database.host") + ":"
                    + config.getString("database.port") + "/" + config.getString("database.database") + "?useSsl="
                    + config.getBoolean("database.ssl", false), config.getString("database.user"), config.getString("database.pass"));
        } else {
            new File("plugins/BedWars1058/Cache").mkdirs();
            database = DriverManager.getConnection("jdbc:sqlite:plugins/BedWars1058/Cache/shop.db");
        }
        try (Statement statement = database.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS global_stats (id " + (mysql ? "INT AUTO_INCREMENT" : "INTEGER")
                    + " PRIMARY KEY, name VARCHAR(200), uuid VARCHAR(36) UNIQUE, first_play TIMESTAMP NULL, last_play TIMESTAMP NULL,"
                    + " wins INT DEFAULT 0, kills INT DEFAULT 0, final_kills INT DEFAULT 0, looses INT DEFAULT 0, deaths INT DEFAULT 0,"
                    + " final_deaths INT DEFAULT 0, beds_destroyed INT DEFAULT 0, games_played INT DEFAULT 0)");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS player_levels (uuid VARCHAR(36) PRIMARY KEY, level INT DEFAULT 1)");
        }
    }

    public PartyUtil getPartyUtil() {
        return partyUtil;
    }

    public StatsUtil getStatsUtil() {
        return statsUtil;
    }

    public LevelsUtil getLevelsUtil() {
        return levelsUtil;
    }

    public Arena getArena(String name) {
        return arenas.computeIfAbsent(name, Arena::new);
    }

    /** A joining player gets a stats row, or has its name and last play brought up to date. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) throws SQLException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        String id = event.getPlayer().getUniqueId().toString();
        if (update("UPDATE global_stats SET name = ?, last_play = ? WHERE uuid = ?", event.getPlayer().getName(), now, id) == 0) {
            update("INSERT INTO global_stats (name, uuid, first_play, last_play) VALUES (?, ?, ?, ?)", event.getPlayer().getName(), id, now, now);
        }
    }

    /** A kill in an arena (or a death with no killer): counted there and in the stats, then PlayerKillEvent is fired. */
    public void kill(String arenaName, Player killer, Player victim, boolean finalKill) throws SQLException {
        Arena arena = getArena(arenaName);
        if (killer != null) {
            arena.addKill(killer, finalKill);
            update("UPDATE global_stats SET " + (finalKill ? "final_kills = final_kills" : "kills = kills") + " + 1 WHERE uuid = ?", killer.getUniqueId().toString());
        }
        update("UPDATE global_stats SET " + (finalKill ? "final_deaths = final_deaths" : "deaths = deaths") + " + 1 WHERE uuid = ?", victim.getUniqueId().toString());
        Bukkit.getServer().getPluginManager().callEvent(new PlayerKillEvent(arena, victim, killer));
    }

    /** A game ends with its alive winners: their wins are counted, GameEndEvent is fired and the arena restarts. */
    public void endGame(String arenaName, List<UUID> aliveWinners) throws SQLException {
        for (UUID winner : aliveWinners) {
            update("UPDATE global_stats SET wins = wins + 1, games_played = games_played + 1 WHERE uuid = ?", winner.toString());
        }
        Bukkit.getServer().getPluginManager().callEvent(new GameEndEvent(getArena(arenaName), aliveWinners));
        arenas.remove(arenaName);
    }

    private int update(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = database.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            return statement.executeUpdate();
        }
    }

    private ResultSet read(PreparedStatement statement, UUID id) throws SQLException {
        statement.setString(1, id.toString());
        ResultSet result = statement.executeQuery();
        return result.next() ? result : null;
    }

    public class StatsUtil {
        private Timestamp time(UUID id, String column) {
            try (PreparedStatement statement = database.prepareStatement("SELECT " + column + " FROM global_stats WHERE uuid = ?")) {
                ResultSet result = read(statement, id);
                return result == null ? null : result.getTimestamp(1);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        private int count(UUID id, String column) {
            try (PreparedStatement statement = database.prepareStatement("SELECT " + column + " FROM global_stats WHERE uuid = ?")) {
                ResultSet result = read(statement, id);
                return result == null ? 0 : result.getInt(1);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        public Timestamp getPlayerFirstPlay(UUID id) {
            return time(id, "first_play");
        }

        public Timestamp getPlayerLastPlay(UUID id) {
            return time(id, "last_play");
        }

        public int getPlayerWins(UUID id) {
            return count(id, "wins");
        }

        public int getPlayerKills(UUID id) {
            return count(id, "kills");
        }

        public int getPlayerTotalKills(UUID id) {
            return count(id, "kills + final_kills");
        }

        public int getPlayerFinalKills(UUID id) {
            return count(id, "final_kills");
        }

        public int getPlayerLoses(UUID id) {
            return count(id, "looses");
        }

        public int getPlayerDeaths(UUID id) {
            return count(id, "deaths");
        }

        public int getPlayerFinalDeaths(UUID id) {
            return count(id, "final_deaths");
        }

        public int getPlayerBedsDestroyed(UUID id) {
            return count(id, "beds_destroyed");
        }

        public int getPlayerGamesPlayed(UUID id) {
            return count(id, "games_played");
        }
    }

    public class LevelsUtil {
        public int getPlayerLevel(Player player) {
            try (PreparedStatement statement = database.prepareStatement("SELECT level FROM player_levels WHERE uuid = ?")) {
                ResultSet result = read(statement, player.getUniqueId());
                return result == null ? 1 : result.getInt(1);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Parties in memory; the first member of each is its owner. */
    public static class PartyUtil {
        private final List<List<Player>> parties = new CopyOnWriteArrayList<>();

        private List<Player> partyOf(Player player) {
            for (List<Player> party : parties) {
                if (party.contains(player)) {
                    return party;
                }
            }
            return null;
        }

        public boolean hasParty(Player player) {
            return partyOf(player) != null;
        }

        public boolean isOwner(Player player) {
            List<Player> party = partyOf(player);
            return party != null && party.get(0).equals(player);
        }

        public Player getOwner(Player player) {
            List<Player> party = partyOf(player);
            return party == null ? null : party.get(0);
        }

        public List<Player> getMembers(Player player) {
            List<Player> party = partyOf(player);
            return party == null ? new ArrayList<>() : new ArrayList<>(party);
        }

        public int partySize(Player player) {
            return getMembers(player).size();
        }

        /** Adds the member to the owner's party, which is made when the owner has none. */
        public void addMember(Player owner, Player member) {
            List<Player> party = partyOf(owner);
            if (party == null) {
                party = new CopyOnWriteArrayList<>(List.of(owner));
                parties.add(party);
            }
            party.add(member);
        }

        /** Takes the member out of its party; a party left with its owner alone is gone. */
        public void removeMember(Player member) {
            List<Player> party = partyOf(member);
            party.remove(member);
            if (party.size() < 2) {
                parties.remove(party);
            }
        }

        public void disband(Player owner) {
            parties.remove(partyOf(owner));
        }
    }
}
