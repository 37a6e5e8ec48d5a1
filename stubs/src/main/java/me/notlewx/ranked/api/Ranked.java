/*
 * Stand-in for the Ranked add-on's API service (stubs/): ranked stats kept per player, from which the rates and
 * ratio are worked out.
 */
package me.notlewx.ranked.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

public class Ranked {
    private final Map<UUID, PlayerStats> stats = new ConcurrentHashMap<>();

    public PlayerStats getPlayerStats(OfflinePlayer player) {
        return stats.computeIfAbsent(player.getUniqueId(), id -> new PlayerStats());
    }

    public static class PlayerStats {
        public String rank = "\u00a77Unranked";
        public int elo = 1000;
        public int wins;
        public int losses;
        public int winStreak;
        public int loseStreak;
        public int kills;
        public int deaths;
        public int mvp;

        public String getRank() {
            return rank;
        }

        public int getElo() {
            return elo;
        }

        public int getWins() {
            return wins;
        }

        public int getLosses() {
            return losses;
        }

        public int getWinStreak() {
            return winStreak;
        }

        public int getLoseStreak() {
            return loseStreak;
        }

        public int getKills() {
            return kills;
        }

        public int getDeaths() {
            return deaths;
        }

        public int getMvp() {
            return mvp;
        }

        public int getGamesPlayed() {
            return wins + losses;
        }

        public double getWinRate() {
            return calculateWinRate();
        }

        public double getWinLoseRatio() {
            return calculateWinLoseRatio();
        }

        public double calculateWinRate() {
            return getGamesPlayed() == 0 ? 0 : wins * 100.0 / getGamesPlayed();
        }

        public double calculateLoseRate() {
            return getGamesPlayed() == 0 ? 0 : losses * 100.0 / getGamesPlayed();
        }

        public double calculateWinLoseRatio() {
            return losses == 0 ? wins : (double) wins / losses;
        }
    }
}
