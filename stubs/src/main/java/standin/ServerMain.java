/*
 * The stand-in server's start and console (stubs/, no Minecraft is run). It starts the Discord stand-in, registers
 * the BedWars1058 stand-in (and, with --ranked, the Ranked add-on's) as services, loads the plug-in jar named on
 * the command line and enables it, then reads console lines, one action each:
 *
 *   join <player> [permission ...|op]        quit <player>
 *   cmd <player|console> <command> [args]    (a command as the player types it, without the slash)
 *   kill <arena> <killer> <victim> [final]   gameend <arena> <alive winner> [...]
 *   (a killer who is not online, such as -, is a death with no killer, as a fall into the void)
 *   slash <discord user id> <command> [option=value ...]
 *   autocomplete <discord user id> <command> <option> [typed text]
 *   button <discord user id> <button id>     modal <discord user id> <form id> [field=value ...]
 *   message <discord user id> <text>         stop
 *
 * Options: --discord-port N (8090 by default), --newest-version V (what the update checker finds), --ranked.
 */
package standin;

import com.andrei1058.bedwars.api.BedWars;
import com.andrei1058.bedwars.commands.party.PartyCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.despical.commons.util.UpdateChecker;
import me.notlewx.ranked.api.Ranked;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class ServerMain {
    /**
     * Server is a class built directly here, whereas in Bukkit org.bukkit.Server is an interface
     * that only the running server implementation provides.
     */
    private final Server server = new Server();
    private final DiscordStandIn discord;
    private final BedWars bedWars;

    public ServerMain(int discordPort, boolean ranked) throws Exception {
        Bukkit.setServer(server);
        discord = new DiscordStandIn(discordPort);
        System.out.println("Discord stand-in at " + discord.getUrl() + " (guild " + DiscordStandIn.GUILD_ID + ", channels general "
                + DiscordStandIn.GENERAL_CHANNEL_ID + ", game-end " + DiscordStandIn.GAME_END_CHANNEL_ID + ", kills " + DiscordStandIn.KILLS_CHANNEL_ID + ")");
        bedWars = new BedWars();
        server.getServicesManager().register(BedWars.class, bedWars);
        server.getPluginManager().registerEvents(bedWars, null);
        server.registerCommand(new PartyCommand("party"));
        if (ranked) {
            server.getServicesManager().register(Ranked.class, new Ranked());
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%1$tT %4$s]: [%3$s] %5$s%6$s%n");
        List<String> arguments = new ArrayList<>(Arrays.asList(args));
        int port = arguments.contains("--discord-port") ? Integer.parseInt(arguments.get(arguments.indexOf("--discord-port") + 1)) : 8090;
        if (arguments.contains("--newest-version")) {
            UpdateChecker.setNewestVersion(arguments.get(arguments.indexOf("--newest-version") + 1));
        }
        ServerMain main = new ServerMain(port, arguments.contains("--ranked"));
        main.server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ServerMain.class.getClassLoader()));
        System.out.println("Done! Type a console line (see README.md), or stop.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            try {
                main.run(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        main.server.disablePlugins();
        Thread.sleep(5000);
        System.exit(0);
    }

    public Server getServer() {
        return server;
    }

    public DiscordStandIn getDiscord() {
        return discord;
    }

    public BedWars getBedWars() {
        return bedWars;
    }

    /** Runs one console line. */
    public void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String rest = words.length > 2 ? line.trim().split("\\s+", 3)[2] : "";
        switch (words[0]) {
            case "join":
                server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
                break;
            case "quit":
                server.quit(words[1]);
                break;
            case "cmd":
                CommandSender sender = words[1].equalsIgnoreCase("console") ? server.getConsoleSender() : server.getPlayerExact(words[1]);
                server.dispatchCommand(sender, rest);
                break;
            case "kill":
                bedWars.kill(words[1], server.getPlayerExact(words[2]), server.getPlayerExact(words[3]), words.length > 4 && words[4].equals("final"));
                break;
            case "gameend":
                List<UUID> winners = new ArrayList<>();
                for (String name : Arrays.copyOfRange(words, 2, words.length)) {
                    winners.add(server.getOfflinePlayer(name).getUniqueId());
                }
                bedWars.endGame(words[1], winners);
                break;
            case "slash":
                discord.slash(words[1], words[2], pairs(words, 3));
                break;
            case "autocomplete":
                discord.autocomplete(words[1], words[2], words[3], words.length > 4 ? words[4] : "");
                break;
            case "button":
                discord.button(words[1], words[2]);
                break;
            case "modal":
                discord.modal(words[1], words[2], pairs(words, 3));
                break;
            case "message":
                discord.message(words[1], rest);
                break;
            default:
                System.out.println("Unknown console line: " + line);
        }
    }

    private static Map<String, String> pairs(String[] words, int from) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String word : Arrays.copyOfRange(words, from, words.length)) {
            pairs.put(word.substring(0, word.indexOf('=')), word.substring(word.indexOf('=') + 1));
        }
        return pairs;
    }
}
