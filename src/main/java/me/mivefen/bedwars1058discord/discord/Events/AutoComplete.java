/*
 * Answers Discord autocomplete requests for three slash commands. For the leaderboard "board"
 * option it offers the stat keys that match the typed text, shown with title-cased labels. For the
 * "username" option of link and player it offers the names of online Bukkit players. Each branch
 * replies through replyChoices and queues the reply; the branches test different command names, so
 * at most one of them replies.
 */
package me.mivefen.bedwars1058discord.discord.Events;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dv8tion.jda.api.events.interaction.command.CommandAutoCompleteInteractionEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;
import net.dv8tion.jda.api.interactions.commands.Command;
import net.dv8tion.jda.api.interactions.commands.build.OptionData;

import org.bukkit.Bukkit;

public class AutoComplete extends ListenerAdapter {

    /**
     * Keys offered for the "board" option; each is sent back unchanged as the choice value, so
     * they must match what the leaderboard command reads.
     */
    private String[] leaderboards = {"wins", "kills", "final_kills", "looses", "deaths", "final_deaths", "beds_destroyed", "games_played"};

    @Override
    public void onCommandAutoCompleteInteraction(CommandAutoCompleteInteractionEvent event) {
        if (event.getName().equals("leaderboard") && event.getFocusedOption().getName().equals("board")) {
            // Keeps the keys that begin with the typed text, case-sensitively; empty input keeps
            // all eight, and "fi" keeps "final_kills" and "final_deaths".
            List<Command.Choice> options = Stream.of(leaderboards)
                    .filter(word -> word.startsWith(event.getFocusedOption().getValue()))
                    .map(word -> {
                        // Splits on underscores and capitalises each part, so "beds_destroyed"
                        // gets the label "Beds Destroyed" while its value stays "beds_destroyed".
                        String formattedChoice = Arrays.stream(word.split("_"))
                                .map(w -> w.substring(0, 1).toUpperCase() + w.substring(1).toLowerCase())
                                .collect(Collectors.joining(" "));
                        return new Command.Choice(formattedChoice, word);
                    })
                    .collect(Collectors.toList());
            event.replyChoices(options).queue();
        }

        if (event.getName().equals("link") && event.getFocusedOption().getName().equals("username")) {
            // Only players online right now are offered, as many as Discord takes; the list is not
            // filtered by what the user has typed so far.
            List<Command.Choice> options = Bukkit.getOnlinePlayers().stream()
                    .limit(OptionData.MAX_CHOICES)
                    .map(player -> new Command.Choice(player.getName(), player.getName()))
                    .collect(Collectors.toList());
            event.replyChoices(options).queue();
        }

        // Builds the same capped, unfiltered online-player list as the link branch.
        if (event.getName().equals("player") && event.getFocusedOption().getName().equals("username")) {
            List<Command.Choice> options = Bukkit.getOnlinePlayers().stream()
                    .limit(OptionData.MAX_CHOICES)
                    .map(player -> new Command.Choice(player.getName(), player.getName()))
                    .collect(Collectors.toList());
            event.replyChoices(options).queue();
        }
    }
}
