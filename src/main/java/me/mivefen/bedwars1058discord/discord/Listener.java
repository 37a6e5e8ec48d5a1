/*
 * JDA event listener that wires up the bot's other listeners and configures the bot's presence
 * once it is ready. The constructor builds the CommandManager and registers six listeners on the
 * given JDA instance. onReady sets the online status from config, starts a timer that cycles the
 * playing activity through the statusTexts list, stores the registered commands and the owner id
 * in Values, and logs progress. onShutdown hands the JDA to BotCommons and sets the status to
 * offline.
 */
package me.mivefen.bedwars1058discord.discord;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

import me.duncte123.botcommons.BotCommons;
import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.Events.AutoComplete;
import me.mivefen.bedwars1058discord.discord.Events.ButtonListener;
import me.mivefen.bedwars1058discord.discord.Events.CommandHandler;
import me.mivefen.bedwars1058discord.discord.Events.MessageContent;
import me.mivefen.bedwars1058discord.discord.Events.ModalListener;
import me.mivefen.bedwars1058discord.discord.Events.SlashCommand;
import me.mivefen.bedwars1058discord.discord.util.Values;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.OnlineStatus;
import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.events.session.ReadyEvent;
import net.dv8tion.jda.api.events.session.ShutdownEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class Listener extends ListenerAdapter {
    private CommandManager manager;
    private final Main plugin;

    public Listener(Main plugin, JDA api) {
        this.plugin = plugin;

        this.manager = new CommandManager(plugin, api);

        // SlashCommand receives the CommandManager created just above, so that manager must exist
        // before this registration.
        api.addEventListener(new SlashCommand(manager));

        api.addEventListener(new ModalListener(plugin));

        api.addEventListener(new AutoComplete());

        api.addEventListener(new MessageContent(plugin));

        api.addEventListener(new CommandHandler(plugin));

        api.addEventListener(new ButtonListener(plugin));
    }

    /**
     * Holds the position in statusTexts for the next rotation. After startup, only the timer task
     * changes it.
     */
    private int currentIndex = 0;

    @Override
    public void onReady(ReadyEvent event) {
        List<String> statusTexts = plugin.getConfig().getStringList("statusTexts");

        plugin.getLogger().info("Running discord start script");

        OnlineStatus newStatus;
        String statusType = plugin.getConfig().getString("statusType");

        // Matched case-insensitively; any value other than ONLINE, DND, OFFLINE or IDLE falls back
        // to ONLINE.
        if (statusType.equalsIgnoreCase("ONLINE")) {
            newStatus = OnlineStatus.ONLINE;
        } else if (statusType.equalsIgnoreCase("DND")) {
            newStatus = OnlineStatus.DO_NOT_DISTURB;
        } else if (statusType.equalsIgnoreCase("OFFLINE")) {
            newStatus = OnlineStatus.OFFLINE;
        } else if (statusType.equalsIgnoreCase("IDLE")) {
            newStatus = OnlineStatus.IDLE;
        } else {
            newStatus = OnlineStatus.ONLINE;
        }

        // Set the bot's online status
        event.getJDA().getPresence().setStatus(newStatus);

        event.getJDA().getPresence().setActivity(Activity.watching("Loading the bot..."));

        // The timer fires at once and then every statusUpdate seconds; the default of 5 gives a
        // 5000 ms period. It shows each text in turn and wraps to the first after the last.
        new Thread(() -> {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String statusText = statusTexts.get(currentIndex);
                    event.getJDA().getPresence().setActivity(Activity.playing(statusText));

                    currentIndex++;
                    if (currentIndex >= statusTexts.size()) {
                        currentIndex = 0;
                    }
                }
            }, 0, plugin.getConfig().getInt("statusUpdate", 5) * 1000);
        }).start();

        // This is filled in asynchronously when Discord answers, so Values.COMMAND_LIST may still
        // be unset right after onReady returns.
        event.getJDA().retrieveCommands().queue(commands -> Values.COMMAND_LIST = commands);

        // Falls back to the given default when owner_id is not configured.
        Values.OWNER_ID = plugin.getConfig().getString("owner_id", "0000000000");

        plugin.getLogger().info("Discord start script finished");
        plugin.getLogger().info("Logged in as: " + event.getJDA().getSelfUser().getAsTag());

        plugin.getLogger().info("BOT READY");
    }

    @Override
    public void onShutdown(@Nonnull ShutdownEvent event) {
        plugin.getLogger().info("DISCORD BOT IS SHUTTING DOWN");

        BotCommons.shutdown(event.getJDA());

        event.getJDA().getPresence().setStatus(OnlineStatus.OFFLINE);

        plugin.getLogger().info("DISCORD BOT SHUTDOWN");
    }
}
