/*
 * Bridges JDA's slash command events to the CommandManager.
 */
package me.mivefen.bedwars1058discord.discord.Events;

import javax.annotation.Nonnull;

import me.mivefen.bedwars1058discord.discord.CommandManager;

import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

/**
 * Hands the bot's slash command uses to the command manager.
 */
public class SlashCommand extends ListenerAdapter {
    private final CommandManager manager;

    /**
     * The manager has to be built first, since building it is what registers the commands with
     * Discord.
     */
    public SlashCommand(CommandManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSlashCommandInteraction(@Nonnull SlashCommandInteractionEvent event) {
        manager.handle(event);
    }
}
