/*
 * Tests the bot's player command from start to finish. Each test seeds stats rows or links in the
 * server shared by all tests, sends a player slash interaction through DiscordStandIn and checks
 * the description or title of the embed that comes back. Each test uses its own interaction id and
 * player name, because the server and its database last the whole run and answers are found by
 * interaction id.
 */
package me.mivefen.bedwars1058discord;

import static me.mivefen.bedwars1058discord.TestServer.discord;
import static me.mivefen.bedwars1058discord.TestServer.embed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;
import java.util.UUID;

import me.mivefen.bedwars1058discord.discord.util.PlayerLink;
import me.notlewx.ranked.api.Ranked;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class PlayerTest {
    @Test
    void statsWordTheElapsedTimesAndFillTheRankedLines() throws Exception {
        // Veteran first played 691390 s ago (8 days, 3 minutes, 10 seconds) and last played 90070
        // s ago (1 day, 1 hour, 1 minute, 10 seconds). The assertions expect these as "8 days ago"
        // and "1 day 1 hour 1 minute ago".
        TestServer.stats("Veteran", 8 * 86400 + 3 * 60 + 10, 86400 + 3600 + 60 + 10, "wins", 4);
        Ranked.PlayerStats ranked = Bukkit.getServer().getServicesManager().getRegistration(Ranked.class).getProvider()
                .getPlayerStats(Bukkit.getOfflinePlayer("Veteran"));
        // The rank carries a § colour code and an & format code, and the embed must show plain
        // Gold, so the command has to drop both.
        ranked.rank = "\u00a76&lGold";
        ranked.wins = 3;
        ranked.losses = 1;
        ranked.winStreak = 2;
        String description = embed(discord().slash("2201", "player", Map.of("username", "Veteran"))).getString("description");
        assertTrue(description.contains(" > :trophy: Wins `4`\n"));
        assertTrue(description.contains(" > :calendar: Started `8 days ago`\n > :clock3: Last played `1 day 1 hour 1 minute ago`\n"));
        // From 3 wins and 1 loss: Rate is 3 / (3 + 1) × 100 = 75.0, Games is 3 + 1 = 4 and Ratio
        // is 3 / 1 = 3.0. Elo is not set here.
        assertTrue(description.contains(" > **Rank** `Gold`, **Elo** `1000`\n > **Wins** `3`, **Streak** `2`, **Rate** `75.0`\n"));
        assertTrue(description.contains(" > **Games** `4`, **Ratio** `3.0`"));
    }

    @Test
    void timesWithDifferentFractionDigitsBothShow() throws Exception {
        TestServer.stats("Mixed", 0, 0, "wins", 1);
        // The current time is cut to a whole second, so first_play is stored with no fraction
        // digits while last_play gets 123 ms. The command must read both forms from the same
        // column.
        long wholeSecond = System.currentTimeMillis() / 1000 * 1000;
        try (Connection database = DriverManager.getConnection("jdbc:sqlite:plugins/BedWars1058/Cache/shop.db");
             PreparedStatement update = database.prepareStatement("UPDATE global_stats SET first_play = ?, last_play = ? WHERE name = ?")) {
            update.setTimestamp(1, new Timestamp(wholeSecond - 2 * 86400 * 1000L));
            update.setTimestamp(2, new Timestamp(wholeSecond - 7200 * 1000L + 123));
            update.setString(3, "Mixed");
            update.executeUpdate();
        }
        String description = embed(discord().slash("2204", "player", Map.of("username", "Mixed"))).getString("description");
        assertTrue(description.contains(" > :calendar: Started `2 days"), description);
        assertTrue(description.contains(" > :clock3: Last played `"), description);
    }

    @Test
    void withoutAUsernameAnUnlinkedOrPendingUserMustLink() throws Exception {
        TestServer.get();
        assertEquals("Link your account first", embed(discord().slash("2202", "player", Map.of())).getString("title"));
        // Only index 0 is written, with the player's UUID, and not the "confirmed" value at index
        // 1 that the next test adds. This link stays pending and must be refused like no link at
        // all.
        PlayerLink.modifyLink("2203", 0, Bukkit.getOfflinePlayer("Pending").getUniqueId().toString());
        assertEquals("Link your account first", embed(discord().slash("2203", "player", Map.of())).getString("title"));
    }

    @Test
    void aLinkedPlayerTheServerDoesNotKnowByNameIsShownByUuid() throws Exception {
        TestServer.get();
        // A random UUID that no player name on the server maps to, so the title can only show the
        // UUID itself.
        String uuid = UUID.randomUUID().toString();
        PlayerLink.modifyLink("2205", 0, uuid);
        PlayerLink.modifyLink("2205", 1, "confirmed");
        assertEquals(uuid + "'s stats", embed(discord().slash("2205", "player", Map.of())).getString("title"));
    }
}
