/*
 * Discord /leaderboard slash command that reads the top ten rows of the global_stats table,
 * ordered by one chosen stat column, and replies with an embed. handle checks the board option
 * against the fixed leaderboards list and queries through the plugin's database connection. It
 * formats each row with a rank-specific message template, re-sorts those formatted lines by the
 * score inside them, and appends the total of the listed scores. getSlash declares the required,
 * autocompleted board option that handle reads.
 */
package me.mivefen.bedwars1058discord.discord.Command.Slash.Normal;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.Command.ICommandSlash;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.interactions.commands.OptionMapping;
import net.dv8tion.jda.api.interactions.commands.OptionType;
import net.dv8tion.jda.api.interactions.commands.build.CommandData;
import net.dv8tion.jda.api.interactions.commands.build.Commands;

public class SC_Leaderboard implements ICommandSlash {
    private final Main plugin;
    /**
     * This is fetched again from the plugin on each handle call rather than kept from
     * construction.
     */
    private Connection connection;

    public SC_Leaderboard(Main plugin){
        this.plugin = plugin;
    }

    /**
     * Allowed column names, matched case-insensitively. handle puts the chosen name directly into
     * ORDER BY and as the column to read, so only entries from this list reach the query.
     */
    private String[] leaderboards = {"wins","kills","final_kills","looses","deaths","final_deaths","beds_destroyed","games_played"};

    @Override
    public void handle(SlashCommandInteractionEvent event) {
        OptionMapping boardOption = event.getOption("board");

        // A missing option or a name outside leaderboards gets an ephemeral error reply, so the
        // rest of handle only sees a listed column.
        if (boardOption == null || !isValidLeaderboard(boardOption.getAsString())) {
            event.reply(plugin.getChatManager().message("Commands.Leaderboard.Invalid-Board")).setEphemeral(true).queue();
            return;
        }

        if (boardOption != null) {
            String boardValue = boardOption.getAsString();

            connection = plugin.getDatabaseConnection();


            List<String> leaderboardEntries = new ArrayList<>();
            int globalTotal = 0;
            // Example: board wins gives SELECT * FROM global_stats ORDER BY wins DESC LIMIT 10, so
            // at most ten rows come back.
            String sql = "SELECT * FROM global_stats ORDER BY " + boardValue + " DESC LIMIT " + 10;
            try (Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery(sql)) {
                int position = 1;
                while (resultSet.next()) {
                    String name = resultSet.getString("name");
                    int score = resultSet.getInt(boardValue);
                    // Positions 1 to 3 each use their own template and every later row uses
                    // Others. Each template gets %score%, %position% and %username% replaced.
                    if (position == 1) {
                        String entry = plugin.getChatManager().message("Commands.Leaderboard.Num1").replace("%score%", String.valueOf(score)).replace("%position%", String.valueOf(position)).replace("%username%", String.valueOf(name));
                        leaderboardEntries.add(entry);
                    } else if (position == 2) {
                        String entry = plugin.getChatManager().message("Commands.Leaderboard.Num2").replace("%score%", String.valueOf(score)).replace("%position%", String.valueOf(position)).replace("%username%", String.valueOf(name));
                        leaderboardEntries.add(entry);
                    } else if (position == 3) {
                        String entry = plugin.getChatManager().message("Commands.Leaderboard.Num3").replace("%score%", String.valueOf(score)).replace("%position%", String.valueOf(position)).replace("%username%", String.valueOf(name));
                        leaderboardEntries.add(entry);
                    } else {
                        String entry = plugin.getChatManager().message("Commands.Leaderboard.Others").replace("%score%", String.valueOf(score)).replace("%position%", String.valueOf(position)).replace("%username%", String.valueOf(name));
                        leaderboardEntries.add(entry);
                    }
                    // Only the returned rows are summed, so the total covers at most the top ten.
                    // For example, scores 12, 9 and 4 give 25.
                    globalTotal += score;
                    position++;
                }
            } catch (SQLException e) {
                // On a query error, the entries gathered so far are still shown, possibly none,
                // together with the partial total.
                e.printStackTrace();
            }

            // Reorders the lines by the integer between the first and last backtick of each
            // formatted entry, highest first. This requires every rank template to wrap %score%
            // alone in backticks.
            leaderboardEntries.sort((entry1, entry2) -> {
                int score1 = Integer.parseInt(entry1.substring(entry1.indexOf('`') + 1, entry1.lastIndexOf('`')));
                int score2 = Integer.parseInt(entry2.substring(entry2.indexOf('`') + 1, entry2.lastIndexOf('`')));
                return Integer.compare(score2, score1);
            });

            StringBuilder leaderboardBuilder = new StringBuilder();
            for (String entry : leaderboardEntries) {
                leaderboardBuilder.append(" > ").append(entry).append("\n");
            }

            String leaderboard = leaderboardBuilder.toString();

            // Turns the column name into a title, e.g. final_kills becomes Final Kills and
            // beds_destroyed becomes Beds Destroyed.
            String formattedTitle = Arrays.stream(boardValue.split("_"))
                    .map(word -> word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase())
                    .collect(Collectors.joining(" "));

            EmbedBuilder embedBuilder = new EmbedBuilder();
            embedBuilder.setTitle(plugin.getChatManager().message("Commands.Leaderboard.Title").replace("%board%", formattedTitle));
            embedBuilder.setDescription(leaderboard + "\n" + plugin.getChatManager().message("Commands.Leaderboard.Global-Total").replace("%total%", String.valueOf(globalTotal)));
            // The configured colour is a hex string without the leading #, defaulting to 2f3136.
            embedBuilder.setColor(Color.decode("#" + plugin.getConfig().getString("bot_embed_colour","2f3136")));
            event.replyEmbeds(embedBuilder.build()).queue();
        }
    }

    private boolean isValidLeaderboard(String leaderboard) {
        for (String validLeaderboard : leaderboards) {
            if (validLeaderboard.equalsIgnoreCase(leaderboard)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return "leaderboard";
    }

    @Override
    public String getHelp() {
        return "Description";
    }

    @Override
    public CommandData getSlash() {
        return Commands.slash(getName(), "Check all server leaderboards")
                .addOption(OptionType.STRING,"board","Leaderboard to check",true,true);
    }

    /**
     * Right-pads number with spaces up to length, then cuts it at length. For example, ("42", 5)
     * gives "42   " and ("123456", 3) gives "123".
     */
    public String formatN(String number, int length){
        String padded = number;
        for (int i = 0; i < length; i++) {
            padded+=" ";
        }
        padded = padded.substring(0, length);
        return padded;
    }
}
