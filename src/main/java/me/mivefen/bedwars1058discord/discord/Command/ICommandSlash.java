package me.mivefen.bedwars1058discord.discord.Command;

import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.interactions.commands.build.CommandData;

/**
 * A slash command: its name, the data Discord registers, and what it does when used.
 */
public interface ICommandSlash {
    void handle(SlashCommandInteractionEvent event);

    /**
     * This has to equal the name in getSlash(), because CommandManager picks the command for each
     * use by this name.
     */
    String getName();

    String getHelp();

    CommandData getSlash();
}
