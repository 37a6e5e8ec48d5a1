/*
 * Starts the plug-in: it writes its config, messages and custom command files, looks up the
 * BedWars1058 service and the optional Ranked one, makes the chat manager and player links, builds
 * the Bukkit listeners and the in-game command, and then logs the bot in to Discord. Other classes
 * reach this shared state through the static jda and getBedWars() and through the plug-in's
 * getters. The chat manager is made before the in-game command because SubCommand reads it when it
 * is built. getDatabaseConnection opens BedWars1058's database when it is first needed and keeps
 * the connection for later calls.
 */
package me.mivefen.bedwars1058discord;

import com.andrei1058.bedwars.api.BedWars;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.annotation.Nonnull;

import me.mivefen.bedwars1058discord.commands.SubCommandExecutor;
import me.mivefen.bedwars1058discord.commands.player.LinkCommand;
import me.mivefen.bedwars1058discord.discord.Listener;
import me.mivefen.bedwars1058discord.discord.util.ConfigManager;
import me.mivefen.bedwars1058discord.discord.util.MessageManager;
import me.mivefen.bedwars1058discord.discord.util.PlayerLink;
import me.mivefen.bedwars1058discord.events.ChatEvents;
import me.mivefen.bedwars1058discord.events.Events;
import me.mivefen.bedwars1058discord.events.GameEnd;
import me.mivefen.bedwars1058discord.events.PlayerKill;
import me.mivefen.bedwars1058discord.handlers.ChatManager;
import me.notlewx.ranked.api.Ranked;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.requests.GatewayIntent;
import net.dv8tion.jda.api.requests.RestConfig;
import net.dv8tion.jda.api.utils.SessionControllerAdapter;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: sets up its files, listeners and in-game command, and starts the Discord bot.
 */
public class Main extends JavaPlugin {
    /**
     * Public and static so that code outside the plug-in instance can reach the bot; it is null
     * until onEnable reaches the build step.
     */
    public static JDA jda;
    private static BedWars bedWars;
    private Ranked ranked;
    private ChatManager chatManager;
    /**
     * Cached by getDatabaseConnection and reopened only when it is null or closed.
     */
    private Connection connection;

    @Override
    public void onEnable() {
        ConfigManager.setupConfig(this);
        MessageManager.setupConfig(this);
        // Runs after both setups so that getConfig() reads the config.yml that ConfigManager has
        // just written, not a copy loaded earlier.
        reloadConfig();
        if (!new File(getDataFolder(), "customCommands.yml").exists()) {
            saveResource("customCommands.yml", false);
        }

        // BedWars1058 must have registered its service before this runs, because the registration
        // is used without a null check.
        bedWars = getServer().getServicesManager().getRegistration(BedWars.class).getProvider();
        // The Ranked add-on is optional; without it /player shows the BedWars stats alone.
        RegisteredServiceProvider<Ranked> rankedProvider = getServer().getServicesManager().getRegistration(Ranked.class);
        ranked = rankedProvider == null ? null : rankedProvider.getProvider();
        chatManager = new ChatManager();
        // Kept by nothing here, so it is built only for what its constructor does.
        new PlayerLink(this);

        // The four listener objects are not kept either; each one is made only for its
        // constructor, which is given the plug-in.
        new Events(this);
        new GameEnd(this);
        new PlayerKill(this);
        new ChatEvents(this);
        // Bukkit returns a command here only if plugin.yml declares it under this name.
        getCommand("bedwars1058-discord").setExecutor(new SubCommandExecutor(new LinkCommand()));

        // The message content intent lets the bot read the text of chat messages, which custom
        // commands such as "!ip" depend on.
        JDABuilder builder = JDABuilder.createDefault(getConfig().getString("discord-token"))
                .enableIntents(GatewayIntent.MESSAGE_CONTENT);
        // discord-api-url is for a Discord stand-in; without it the bot talks to Discord itself.
        String apiUrl = getConfig().getString("discord-api-url");
        if (apiUrl != null) {
            builder.setRestConfig(new RestConfig().setBaseUrl(apiUrl + "/api/v10/"))
                    .setSessionController(new SessionControllerAdapter() {
                        @Nonnull
                        @Override
                        public String getGateway() {
                            return apiUrl.replaceFirst("^http", "ws");
                        }
                    });
        }
        // build() returns before the login is finished, so the listener added next is in place
        // before the bot's ready event.
        jda = builder.build();
        jda.addEventListener(new Listener(this, jda));
    }

    @Override
    public void onDisable() {
        // jda stays null when onEnable failed before the build step, and in that case there is
        // nothing to shut down.
        if (jda != null) {
            jda.shutdown();
        }
    }

    public static BedWars getBedWars() {
        return bedWars;
    }

    public Ranked getRanked() {
        return ranked;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    /**
     * BedWars1058's database, as BedWars1058 is set up: MySQL/MariaDB when its config.yml enables the database,
     * else its SQLite file.
     */
    public Connection getDatabaseConnection() {
        try {
            // The connection is reused across calls; it is opened again only when the last one is
            // missing or has been closed.
            if (connection == null || connection.isClosed()) {
                // The path is relative to the server's working directory, not to this plug-in's
                // data folder.
                YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/BedWars1058/config.yml"));
                if (config.getBoolean("database.enable", false)) {
                    connection = DriverManager.getConnection("jdbc:mariadb://" + config.getString("database.host") + ":"
                            + config.getString("database.port") + "/" + config.getString("database.database") + "?useSsl="
                            + config.getBoolean("database.ssl", false), config.getString("database.user"), config.getString("database.pass"));
                } else {
                    connection = DriverManager.getConnection("jdbc:sqlite:plugins/BedWars1058/Cache/shop.db");
                }
            }
        } catch (SQLException e) {
            // After a failure the previous value is returned, which is null if no connection has
            // ever opened, so callers must handle null.
            getLogger().severe("Could not open the BedWars1058 database: " + e.getMessage());
        }
        return connection;
    }
}
