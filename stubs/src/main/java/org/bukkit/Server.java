/*
 * Stand-in for the Minecraft server that Bukkit fronts (stubs/, no game is run): it holds the online and known
 * players, the scheduler, the event dispatch, the services and the commands, and loads and enables a plug-in from
 * its plugin.yml.
 */
package org.bukkit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<UUID, Player> online = new ConcurrentHashMap<>();
    private final Map<String, OfflinePlayer> known = new ConcurrentHashMap<>();
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    /** The online player of that name, ignoring case, or null. */
    public Player getPlayerExact(String name) {
        OfflinePlayer player = known.get(name.toLowerCase());
        return player == null ? null : online.get(player.getUniqueId());
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer player = known.get(name.toLowerCase());
        // A name the server has not seen gets the offline-mode UUID here. An online-mode Bukkit
        // server may instead look the name up with Mojang.
        return player != null ? player : new OfflinePlayer(offlineId(name), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (OfflinePlayer player : known.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new OfflinePlayer(id, null);
    }

    /** A player joins with the given permissions ("op" gives all) and PlayerJoinEvent is fired. */
    public Player join(String name, String... permissions) {
        Player player = new Player(offlineId(name), name, new HashSet<>(Arrays.asList(permissions)));
        known.put(name.toLowerCase(), player);
        online.put(player.getUniqueId(), player);
        System.out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = getPlayerExact(name);
        if (player != null) {
            online.remove(player.getUniqueId());
            known.put(name.toLowerCase(), new OfflinePlayer(player.getUniqueId(), player.getName()));
            System.out.println(player.getName() + " left the game");
        }
    }

    /** UUIDs as an offline-mode server gives them. */
    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public void registerCommand(Command command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        Command command = commands.get(name.toLowerCase());
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    /** Runs a command line (without its slash) as the sender typed it. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // This returns nothing, while Bukkit's dispatchCommand returns whether the command was
        // found and run.
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, registers its commands and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream pluginYml = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(pluginYml);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        // Only the command names and usages are registered here. The aliases and permissions that
        // Bukkit also reads from plugin.yml are left out.
        description.getCommands().forEach((name, settings) ->
                registerCommand(new PluginCommand(name, settings == null ? null : (String) settings.get("usage"))));
        plugins.add(plugin);
        System.out.println("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
        // No onLoad step runs before onEnable here, unlike Bukkit.
        plugin.onEnable();
        return plugin;
    }

    public JavaPlugin getPlugin(Class<?> type) {
        for (JavaPlugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * The plug-ins' listeners and scheduled tasks stay registered here, whereas Bukkit unregisters
     * a disabled plug-in's listeners and cancels its tasks.
     */
    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) {
            System.out.println("[" + plugin.getDescription().getName() + "] Disabling " + plugin.getDescription().getName());
            plugin.onDisable();
        }
        plugins.clear();
    }
}
