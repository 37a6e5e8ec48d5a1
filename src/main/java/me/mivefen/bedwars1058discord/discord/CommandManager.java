/*
 * Holds the bot's four slash commands. On construction it sends all their definitions to Discord
 * in one request, and afterwards it routes each interaction to the command whose name matches.
 */
package me.mivefen.bedwars1058discord.discord;

import java.util.ArrayList;
import java.util.List;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.Command.ICommandSlash;
import me.mivefen.bedwars1058discord.discord.Command.Slash.Normal.SC_Leaderboard;
import me.mivefen.bedwars1058discord.discord.Command.Slash.Normal.SC_Link;
import me.mivefen.bedwars1058discord.discord.Command.Slash.Normal.SC_Party;
import me.mivefen.bedwars1058discord.discord.Command.Slash.Normal.SC_Player;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.interactions.commands.build.CommandData;

/**
 * Registers the bot's slash commands with Discord and hands each use to the command of that name.
 */
public class CommandManager {
    /**
     * The order commands are added in is the order their definitions are sent, which JobsTest
     * checks as leaderboard, link, party, player.
     */
    private final List<ICommandSlash> commands = new ArrayList<>();

    public CommandManager(Main plugin, JDA api) {
        commands.add(new SC_Leaderboard(plugin));
        commands.add(new SC_Link(plugin));
        commands.add(new SC_Party(plugin));
        commands.add(new SC_Player(plugin));

        List<CommandData> slashCommands = new ArrayList<>();
        for (ICommandSlash command : commands) {
            slashCommands.add(command.getSlash());
        }
        // updateCommands replaces the bot's whole set of global commands with this list, and
        // queue() sends the request without waiting for it.
        api.updateCommands().addCommands(slashCommands).queue();
    }

    public void handle(SlashCommandInteractionEvent event) {
        for (ICommandSlash command : commands) {
            // Names are compared exactly, and an interaction that matches no command gets no
            // reply.
            if (command.getName().equals(event.getName())) {
                command.handle(event);
                return;
            }
        }
    }
}
