/*
 * Starts one test server for all tests and gives them helpers around it. get() must run first: it
 * wipes plugins/, sets the newest update version, writes the plug-in config that points at
 * DiscordStandIn, hooks the plug-in logger into LOG, loads the plug-in and waits for BOT READY.
 * join and stats call get() themselves, while discord, answer, embed and posted need it done
 * already. Answers and posts are read back from the calls DiscordStandIn records, matched by
 * request path.
 */
package me.mivefen.bedwars1058discord;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import me.despical.commons.util.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.json.JSONObject;

import standin.DiscordStandIn;
import standin.ServerMain;

/**
 * The stand-in server with the plug-in enabled as a server enables it, its bot logged in to the Discord
 * stand-in; started once for all tests, in surefire's folder target/test-server.
 */
final class TestServer {
    static final List<String> LOG = new CopyOnWriteArrayList<>();
    /**
     * Kept in a static field because java.util.logging holds loggers only weakly. Without it, the
     * logger and the handler added to it could be collected.
     */
    private static final Logger PLUGIN_LOGGER = Logger.getLogger("Bedwars1058-Discord");
    private static ServerMain server;

    private TestServer() {
    }

    static synchronized ServerMain get() throws Exception {
        if (server == null) {
            // Deletes the last run's files deepest first, since File.delete cannot remove a folder
            // that still has entries.
            if (Files.exists(Path.of("plugins"))) {
                try (Stream<Path> old = Files.walk(Path.of("plugins"))) {
                    old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
            // Set before the plug-in loads, so the stubbed update checker reports 9.9 as the
            // newest version.
            UpdateChecker.setNewestVersion("9.9");
            server = new ServerMain(0, true);
            Files.createDirectories(Path.of("plugins/Bedwars1058-Discord"));
            // Written before loadPlugin, so the plug-in can read it when it is enabled. discord()
            // works here because server was assigned just above.
            Files.writeString(Path.of("plugins/Bedwars1058-Discord/config.yml"), "discord-token: test\ndiscord-api-url: "
                    + discord().getUrl() + "\nguildID: '2000'\ngameEndEvent: true\ngameEndChannelID: '2002'\n"
                    + "playerKillEvent: true\nplayerKillChannelID: '2003'\nstatusUpdate: 1\n");
            PLUGIN_LOGGER.addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    LOG.add(record.getMessage());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            server.getServer().loadPlugin(TestServer.class.getClassLoader());
            await(() -> LOG.contains("BOT READY"));
        }
        return server;
    }

    /**
     * Needs get() to have run first, because server stays null until then.
     */
    static DiscordStandIn discord() {
        return server.getDiscord();
    }

    static Player join(String name, String... permissions) throws Exception {
        get();
        return Bukkit.getPlayer(server.getServer().join(name, permissions).getUniqueId());
    }

    /**
     * Polls every 50 ms, up to 200 times (about 10 s), then fails the test.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The bot's answer to an interaction: its callback's body. */
    static JSONObject answer(String interactionId) throws Exception {
        // The expected path carries the interaction's token as "token" followed by its id.
        // assertNotNull turns a null from the await into a test failure.
        JSONObject call = discord().await(c -> c.getString("path").equals("interactions/" + interactionId + "/token" + interactionId + "/callback"));
        assertNotNull(call, "the bot did not answer");
        return call.getJSONObject("body");
    }

    static JSONObject embed(String interactionId) throws Exception {
        return answer(interactionId).getJSONObject("data").getJSONArray("embeds").getJSONObject(0);
    }

    /** The first embed the bot posted to the channel that matches. */
    static JSONObject posted(String channelId, Predicate<JSONObject> match) throws Exception {
        // Posts whose first embed fails the match are passed over, so a test can wait for one kind
        // of post among others in the same channel.
        JSONObject call = discord().await(c -> c.getString("path").equals("channels/" + channelId + "/messages")
                && match.test(c.getJSONObject("body").getJSONArray("embeds").getJSONObject(0)));
        assertNotNull(call, "the bot posted nothing that matches");
        return call.getJSONObject("body").getJSONArray("embeds").getJSONObject(0);
    }

    /** A stats row in BedWars1058's database, as BedWars1058 keeps it. */
    static void stats(String name, long firstPlayAgoSeconds, long lastPlayAgoSeconds, String column, int value) throws Exception {
        get();
        long now = System.currentTimeMillis();
        try (Connection database = DriverManager.getConnection("jdbc:sqlite:plugins/BedWars1058/Cache/shop.db");
             PreparedStatement insert = database.prepareStatement("INSERT INTO global_stats (name, uuid, first_play, last_play, " + column + ") VALUES (?, ?, ?, ?, ?)")) {
            insert.setString(1, name);
            insert.setString(2, Bukkit.getOfflinePlayer(name).getUniqueId().toString());
            // Both ages count back from the same now. The command reads them later, so the elapsed
            // times it shows are slightly larger.
            insert.setTimestamp(3, new Timestamp(now - firstPlayAgoSeconds * 1000));
            insert.setTimestamp(4, new Timestamp(now - lastPlayAgoSeconds * 1000));
            insert.setInt(5, value);
            insert.executeUpdate();
        }
    }
}
