/*
 * Runs each of the plug-in's user-facing jobs the way a user would: on Discord through slash
 * commands, autocomplete, modals, buttons and chat messages, and in game through players, console
 * commands and game events. Each test then checks the replies recorded from Discord, the messages
 * players received, or the files the plug-in wrote. All tests share one TestServer, so players and
 * links made by one test stay around for the others.
 */
package me.mivefen.bedwars1058discord;

import static me.mivefen.bedwars1058discord.TestServer.answer;
import static me.mivefen.bedwars1058discord.TestServer.await;
import static me.mivefen.bedwars1058discord.TestServer.discord;
import static me.mivefen.bedwars1058discord.TestServer.embed;
import static me.mivefen.bedwars1058discord.TestServer.join;
import static me.mivefen.bedwars1058discord.TestServer.posted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.mivefen.bedwars1058discord.discord.util.PlayerLink;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** One test a job of shared/JOBS.md, driven as a user drives it; the stop is tried by hand (it ends the JVM). */
class JobsTest {
    @Test
    void startWritesTheFilesRegistersTheCommandsAndCyclesThePresence() throws Exception {
        TestServer.get();
        // statusType must be ONLINE in the written config.yml, which shows that the default file
        // was created.
        assertEquals("ONLINE", YamlConfiguration.loadConfiguration(new File("plugins/Bedwars1058-Discord/config.yml")).getString("statusType"));
        // Commands.Player.Ranked must have seven lines, which shows that the shipped messages.yml
        // was copied.
        assertEquals(7, YamlConfiguration.loadConfiguration(new File("plugins/Bedwars1058-Discord/messages.yml")).getStringList("Commands.Player.Ranked").size());
        assertTrue(new File("plugins/Bedwars1058-Discord/customCommands.yml").exists());
        List<Object> names = new ArrayList<>();
        // The PUT call is the single bulk registration, and its body lists the commands in the
        // order CommandManager added them.
        discord().await(call -> call.getString("method").equals("PUT")).getJSONArray("body").forEach(command -> names.add(((JSONObject) command).getString("name")));
        assertEquals(List.of("leaderboard", "link", "party", "player"), names);
        List<String> activities = new ArrayList<>();
        // Presence updates arrive over time, so this polls until both status texts have been seen
        // with the online status.
        await(() -> {
            discord().getCalls().stream().filter(call -> call.getString("path").equals("presence"))
                    .map(call -> call.getJSONObject("body")).filter(body -> body.getString("status").equals("online"))
                    .forEach(body -> body.getJSONArray("activities").forEach(activity -> activities.add(((JSONObject) activity).getString("name"))));
            return activities.contains("First status text") && activities.contains("Another status text");
        });
        assertTrue(TestServer.LOG.contains("BOT READY"));
    }

    @Test
    void leaderboardAnswersTheBoardAndAutocompletesIt() throws Exception {
        TestServer.get();
        JSONObject leaderboard = embed(discord().slash("1201", "leaderboard", Map.of("board", "wins")));
        assertEquals("Wins Leaderboard", leaderboard.getString("title"));
        assertTrue(leaderboard.getString("description").contains("**Global Total:**"));
        // Typing "bed" must offer beds_destroyed as the first choice.
        JSONObject choices = answer(discord().autocomplete("1201", "leaderboard", "board", "bed")).getJSONObject("data");
        assertEquals("beds_destroyed", choices.getJSONArray("choices").getJSONObject(0).getString("value"));
    }

    @Test
    void linkSendsACodeInGameAndTheRightCodeLinks() throws Exception {
        Player player = join("LinkJob");
        assertTrue(answer(discord().autocomplete("1301", "link", "username", "")).toString().contains("\"LinkJob\""));
        assertEquals("confirmCode", answer(discord().slash("1301", "link", Map.of("username", "LinkJob"))).getJSONObject("data").getString("custom_id"));
        // The second message the player received holds the code; stripping everything that is not
        // a digit leaves just the code.
        String code = player.getReceived().get(1).replaceAll("\\D", "");
        assertEquals("Success", embed(discord().modal("1301", "confirmCode", Map.of("code", code))).getString("title"));
        // linkedUsers.yml keys the link by Discord id, with the value UUID:confirmed.
        assertEquals(player.getUniqueId() + ":confirmed", YamlConfiguration.loadConfiguration(new File("plugins/Bedwars1058-Discord/linkedUsers.yml")).getString("1301"));
        assertTrue(player.getReceived().get(2).contains("linked to user1301"));
    }

    @Test
    void playerShowsTheStatsOfANameOrOfTheLinkedAccount() throws Exception {
        Player player = join("StatsJob");
        assertEquals("StatsJob's stats", embed(discord().slash("1401", "player", Map.of("username", "StatsJob"))).getString("title"));
        // Linking user 1401 to the player lets /player with no username show that player's stats.
        PlayerLink.modifyLink("1401", 0, player.getUniqueId().toString());
        PlayerLink.modifyLink("1401", 1, "confirmed");
        JSONObject stats = embed(discord().slash("1401", "player", Map.of()));
        assertEquals("StatsJob's stats", stats.getString("title"));
        assertTrue(stats.getString("description").contains(" > :calendar: Started `Just now`"));
        assertTrue(stats.getString("description").contains("**Ranked**"));
    }

    @Test
    void partyShowsTheLinkedPlayersPartyWithItsButtons() throws Exception {
        Player owner = join("PartyJob");
        join("PartyJobMate");
        // The console runs the party invite as PartyJob, which gives the owner a two-member party.
        TestServer.get().run("cmd PartyJob party invite PartyJobMate");
        PlayerLink.modifyLink("1501", 0, owner.getUniqueId().toString());
        PlayerLink.modifyLink("1501", 1, "confirmed");
        JSONObject party = answer(discord().slash("1501", "party", Map.of()));
        assertTrue(party.toString().contains("**Leader:** PartyJob"));
        assertTrue(party.toString().contains("**Members (2):** PartyJob, PartyJobMate"));
        // The first component row must hold four buttons.
        assertEquals(4, party.getJSONObject("data").getJSONArray("components").getJSONObject(0).getJSONArray("components").length());
        // The kick button answers with a modal whose custom id is kickMember, not with an embed.
        assertEquals("kickMember", answer(discord().button("1501", "kick")).getJSONObject("data").getString("custom_id"));
        embed(discord().button("1501", "disband"));
        // The disband button must remove the owner's party on the BedWars side.
        assertFalse(TestServer.get().getBedWars().getPartyUtil().hasParty(owner));
    }

    @Test
    void customCommandAnswersWithItsEmbed() throws Exception {
        TestServer.get();
        discord().message("1601", "!ip");
        // The custom command's reply is the embed posted to channel 2001 whose title is Server
        // address.
        assertEquals("Join us at play.example.net", posted("2001", embed -> embed.getString("title").equals("Server address")).getString("description"));
    }

    @Test
    void gameEndPostsTheWinners() throws Exception {
        join("EndJobWinner");
        join("EndJobLoser");
        TestServer.get().run("kill endArena EndJobWinner EndJobLoser");
        // The kill recorded first gives the winner the "1 kills" that the game end post reports.
        TestServer.get().run("gameend endArena EndJobWinner");
        JSONObject gameEnd = posted("2002", embed -> embed.toString().contains("endArena"));
        assertEquals("EndJobWinner (level 1, 1 kills)", gameEnd.getJSONArray("fields").getJSONObject(0).getString("value"));
    }

    @Test
    void killPostsALineAndADeathWithNoKillerFailsNothing() throws Exception {
        join("KillJobKiller");
        join("KillJobVictim");
        // Standard error is captured, and restored in the finally block, to show that a death with
        // no killer (given as "-") logs no error naming PlayerKillEvent.
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            TestServer.get().run("kill killArena - KillJobVictim");
        } finally {
            System.setErr(err);
        }
        assertFalse(errors.toString().contains("PlayerKillEvent"), errors.toString());
        // A final kill must post its line to channel 2003.
        TestServer.get().run("kill killArena KillJobKiller KillJobVictim final");
        posted("2003", embed -> embed.getString("description").equals("**KillJobKiller** killed **KillJobVictim** in killArena"));
    }

    @Test
    void joiningAdminIsToldOfANewerVersion() throws Exception {
        // Only a player holding the updatenotify permission should hear about the update, so the
        // player without it must receive nothing.
        Player admin = join("UpdateJobAdmin", "bedwars1058-discord.admin.updatenotify");
        Player player = join("UpdateJobPlayer");
        // The notice is sent a little after the player joins, so this waits until the admin has
        // received two messages.
        await(() -> admin.getReceived().size() == 2);
        assertTrue(admin.getReceived().get(0).contains("Found an update: v9.9"));
        assertTrue(player.getReceived().isEmpty());
    }

    @Test
    void inGameLinkAnswersComingSoonWithThePermissionOnly() throws Exception {
        Player allowed = join("LinkCommandAllowed", "bedwars1058-discord.link");
        Player refused = join("LinkCommandRefused");
        // The same command is run once with the link permission and once without it, to compare
        // the two answers.
        TestServer.get().run("cmd LinkCommandAllowed bedwars1058-discord link");
        TestServer.get().run("cmd LinkCommandRefused bedwars1058-discord link");
        assertEquals(List.of("COMING SOON"), allowed.getReceived());
        assertTrue(refused.getReceived().get(0).contains("You do not have permission"));
    }
}
