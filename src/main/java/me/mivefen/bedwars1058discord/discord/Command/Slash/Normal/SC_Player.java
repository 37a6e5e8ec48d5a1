/*
 * Answers the player Discord slash command with an embed of a Minecraft player's BedWars
 * statistics. handle picks the player from the optional username option, or else from the caller's
 * linked account record. When neither gives a UUID, it replies with a must-be-linked embed
 * instead. Stats come from the BedWars API and get their labels, emojis and number format from
 * ChatManager texts, all built into one description. First and last play times become relative
 * ages through formatDuration, and ranked stats are added from config templates only when the
 * Ranked API is present. getName and getSlash supply the registered name and its single optional
 * option.
 */
package me.mivefen.bedwars1058discord.discord.Command.Slash.Normal;

import java.awt.Color;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.Command.ICommandSlash;
import me.mivefen.bedwars1058discord.discord.util.PlayerLink;
import me.mivefen.bedwars1058discord.handlers.ChatManager;
import me.notlewx.ranked.api.Ranked;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.interactions.commands.OptionMapping;
import net.dv8tion.jda.api.interactions.commands.OptionType;
import net.dv8tion.jda.api.interactions.commands.build.CommandData;
import net.dv8tion.jda.api.interactions.commands.build.Commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.json.JSONObject;

/**
 * handle answers each invocation; getSlash supplies the definition that Discord registers for it.
 */
public class SC_Player implements ICommandSlash {

    /**
     * Every lookup in handle goes through this instance: messages, config, and the BedWars and
     * Ranked APIs.
     */
    private final Main plugin;

    public SC_Player(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handle(SlashCommandInteractionEvent event) {
        ChatManager chatManager = plugin.getChatManager();

        // Null when the caller leaves the optional username out, and that decides which of the two
        // lookups below runs.
        OptionMapping username = event.getOption("username");
        // Link record for the caller's Discord ID; the code below expects the Minecraft UUID
        // before the first colon and the word confirmed somewhere in the text.
        String playerID = PlayerLink.getUser(event.getUser().getId());
        UUID uuid = null;
        String usernameend = null;
        Ranked ranked = plugin.getRanked();

        //Get ID by using Name if provided
        if (username != null) {
            String usernameValue = username.getAsString();
            // Bukkit returns a player object for any name, so a supplied username always leads to
            // the stats branch rather than the must-be-linked reply.
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(usernameValue);
            uuid = offlinePlayer.getUniqueId();
            usernameend = offlinePlayer.getName();

            //Get ID by using linked account if required
        } else if (playerID != null && playerID.contains("confirmed")) {
            // Only a record marked confirmed gets here; any other record, or none, leaves uuid
            // null and ends in the must-be-linked reply.
            String uuidString = playerID.split(":")[0];
            // Throws IllegalArgumentException if the text before the colon is not a UUID.
            uuid = UUID.fromString(uuidString);
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            // A player whose name the server does not know is shown by UUID.
            usernameend = offlinePlayer.getName() != null ? offlinePlayer.getName() : uuidString;
        }

        //Send message or send No ID message
        if(uuid != null) {
            //Get all API stats
            String start = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerFirstPlay(uuid));
            // The first and last play values are turned into text here and parsed back into dates
            // further down, so their text form must fit one of the patterns there.
            String last = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerLastPlay(uuid));
            String wins = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerWins(uuid));
            String kills = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerKills(uuid));
            String tkills = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerTotalKills(uuid));
            String fkills = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerFinalKills(uuid));
            String losses = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerLoses(uuid));
            String deaths = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerDeaths(uuid));
            String fdeaths = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerFinalDeaths(uuid));
            String beds = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerBedsDestroyed(uuid));
            String games = String.valueOf(plugin.getBedWars().getStatsUtil().getPlayerGamesPlayed(uuid));

            // Labels from the message file serve as keys, so two stats whose label texts are equal
            // share one entry and the later put wins.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(chatManager.message("Commands.Player.Started.Text"), start);
            jsonObject.put(chatManager.message("Commands.Player.Last-Played.Text"), last);
            jsonObject.put(chatManager.message("Commands.Player.Wins.Text"), wins);
            jsonObject.put(chatManager.message("Commands.Player.Kills.Text"), kills);
            jsonObject.put(chatManager.message("Commands.Player.Total-Kills.Text"), tkills);
            jsonObject.put(chatManager.message("Commands.Player.Final-Kills.Text"), fkills);
            jsonObject.put(chatManager.message("Commands.Player.Losses.Text"), losses);
            jsonObject.put(chatManager.message("Commands.Player.Deaths.Text"), deaths);
            jsonObject.put(chatManager.message("Commands.Player.Final-Deaths.Text"), fdeaths);
            jsonObject.put(chatManager.message("Commands.Player.Beds-Destroyed.Text"), beds);
            jsonObject.put(chatManager.message("Commands.Player.Games-Played.Text"), games);


            StringBuilder descriptionBuilder = new StringBuilder();
            // Follows the key set order of the JSONObject, which need not match the order of the
            // put calls above.
            for (String key : jsonObject.keySet()) {

                // The two dates are left out here and appended later in relative form.
                if (key.equals(chatManager.message("Commands.Player.Started.Text")) || key.equals(chatManager.message("Commands.Player.Last-Played.Text"))) {
                    continue; // Skip the iteration without appending to the descriptionBuilder
                }
                Object value = jsonObject.get(key);

                if(value != null) {

                    String emoji;
                    // Each label is matched back to its stat to choose that stat's emoji; a label
                    // matching none of them gets the Other emoji.
                    if (key.equals(chatManager.message("Commands.Player.Wins.Text"))) {
                        emoji = chatManager.message("Commands.Player.Wins.Emoji");
                    } else if (key.equals(chatManager.message("Commands.Player.Kills.Text"))) {
                        emoji = chatManager.message("Commands.Player.Kills.Emoji");
                    } else if (key.equals(chatManager.message("Commands.Player.Games-Played.Text"))) {
                        emoji = chatManager.message("Commands.Player.Games-Played.Emoji");
                    } else if (key.equals(chatManager.message("Commands.Player.Losses.Text"))) {
                        emoji = chatManager.message("Commands.Player.Losses.Emoji");
                    } else if (key.equals(chatManager.message("Commands.Player.Final-Deaths.Text"))) {
                        emoji = chatManager.message("Commands.Player.Final-Deaths.Emoji");
                    } else if (key.equals(chatManager.message("Commands.Player.Beds-Destroyed.Text"))) {
                        emoji = chatManager.message("Commands.Player.Beds-Destroyed.Emoji");
                    } else if (key.equals(chatManager.message("Commands.Player.Deaths.Text"))) {
                        emoji = chatManager.message("Commands.Player.Deaths.Emoji");
                    } else if (key.equals(chatManager.message("Commands.Player.Final-Kills.Text"))) {
                        emoji = chatManager.message("Commands.Player.Final-Kills.Emoji");
                    } else if (key.equals(chatManager.message("Commands.Player.Total-Kills.Text"))) {
                        emoji = chatManager.message("Commands.Player.Total-Kills.Emoji");
                    } else {
                        emoji = chatManager.message("Commands.Player.Other.Emoji");
                    }

                    // With emoji E, label Wins, Format-Number set to [%num%] and value 12, this
                    // appends " > EWins [12]"; unlike the date lines, no space goes between emoji
                    // and label.
                    descriptionBuilder
                            .append(" > ").append(emoji).append(key)
                            .append(" " + chatManager.message("Commands.Player.Other.Format-Number").replace("%num%", value.toString()))
                            .append("\n");

                }

            }

            // optString gives an empty string for a missing key, so an absent last-played entry
            // skips the whole date section.
            String lastPlayedValue = jsonObject.optString(chatManager.message("Commands.Player.Last-Played.Text"));
            String startedValue = jsonObject.optString(chatManager.message("Commands.Player.Started.Text"));
            if (!lastPlayedValue.isEmpty()) {
                LocalDateTime lastPlayedDateTime = null;
                LocalDateTime startDateTime = null;

                List<DateTimeFormatter> formatterList = new ArrayList<>();
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSSSS"));
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSSS"));
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSS"));
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS"));
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSS"));
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSS"));
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SS"));
                formatterList.add(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S"));

                // Stored timestamps may have one to nine fraction digits, so each pattern is tried
                // in turn, longest first, and each value is parsed on its own with the pattern
                // of its own digit count.
                for (DateTimeFormatter formatter : formatterList) {
                    // A failed parse is swallowed and leaves any earlier result in place, so a
                    // text that fits no pattern keeps its variable null.
                    try {
                        lastPlayedDateTime = LocalDateTime.parse(lastPlayedValue, formatter);
                    } catch (DateTimeParseException ignored) {

                    }
                    try {
                        startDateTime = LocalDateTime.parse(startedValue, formatter);
                    } catch (DateTimeParseException ignored) {

                    }
                }

                // Both dates must parse, otherwise neither date line is shown.
                if (lastPlayedDateTime != null && startDateTime != null) {
                    // Measured against the server's current local time; a date in the future gives
                    // a negative duration, which formatDuration reports as Just now.
                    Duration lastPlayedDuration = Duration.between(lastPlayedDateTime, LocalDateTime.now());
                    String lastPlayedAgo = formatDuration(lastPlayedDuration);

                    Duration startDuration = Duration.between(startDateTime, LocalDateTime.now());
                    String started = formatDuration(startDuration);

                    // After a blank line, appends Started and then Last Played, each passed
                    // through the same Format-Number template with the age text in place of %num%.
                    descriptionBuilder.append("\n").append(" > " + chatManager.message("Commands.Player.Started.Emoji") + " " + chatManager.message("Commands.Player.Started.Text") + " ").append(chatManager.message("Commands.Player.Other.Format-Number").replace("%num%", started)).append("\n > " + chatManager.message("Commands.Player.Last-Played.Emoji") + " " + chatManager.message("Commands.Player.Last-Played.Text") + " ").append(chatManager.message("Commands.Player.Other.Format-Number").replace("%num%", lastPlayedAgo));

                }
            }

            // The ranked section is added only when the plugin holds a Ranked API instance.
            if(ranked != null) {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);

                // Removes section-sign colour and format codes (0-9, A-F, K-O, R, in either case)
                // from the rank text.
                String rank = ranked.getPlayerStats(offlinePlayer).getRank().replaceAll("(?i)§[0-9A-FK-OR]", "");
                String elo = String.valueOf(ranked.getPlayerStats(offlinePlayer).getElo());
                String winRate = String.valueOf(ranked.getPlayerStats(offlinePlayer).getWinRate());
                String mvp = String.valueOf(ranked.getPlayerStats(offlinePlayer).getMvp());

                String get_wins = String.valueOf(ranked.getPlayerStats(offlinePlayer).getWins());
                String get_win_streak = String.valueOf(ranked.getPlayerStats(offlinePlayer).getWinStreak());
                String get_lose_streak = String.valueOf(ranked.getPlayerStats(offlinePlayer).getLoseStreak());
                String get_losses = String.valueOf(ranked.getPlayerStats(offlinePlayer).getLosses());
                String get_kills = String.valueOf(ranked.getPlayerStats(offlinePlayer).getKills());
                String get_deaths = String.valueOf(ranked.getPlayerStats(offlinePlayer).getDeaths());
                String get_games_played = String.valueOf(ranked.getPlayerStats(offlinePlayer).getGamesPlayed());
                String get_win_lose_ratio = String.valueOf(ranked.getPlayerStats(offlinePlayer).getWinLoseRatio());

                String calc_win_rate = String.valueOf(ranked.getPlayerStats(offlinePlayer).calculateWinRate());

                String calc_lose_rate = String.valueOf(ranked.getPlayerStats(offlinePlayer).calculateLoseRate());
                String calc_win_lose_ratio = String.valueOf(ranked.getPlayerStats(offlinePlayer).calculateWinLoseRatio());

                // Then removes ampersand-style codes the same way, so the rank reaches Discord as
                // plain text.
                String plainRank = rank.replaceAll("(?i)&[0-9A-FK-OR]", "");

                // Each configured line is one template, appended after a newline; placeholders a
                // line does not contain are simply not touched.
                List<String> rankedLines = plugin.getChatManager().getStringList("Commands.Player.Ranked");


                for (String value : rankedLines) {
                    // Replacements run in order, so %winRate% and %winLoseRatio% end up holding
                    // the calculateWinRate and calculateWinLoseRatio results.
                    String replacedLine = value.replace("%rank%", plainRank)
                            .replace("%elo%", elo)
                            .replace("%wins%", get_wins)
                            .replace("%winStreak%", get_win_streak)
                            .replace("%loseStreak%", get_lose_streak)
                            .replace("%winRate%", calc_win_rate)
                            .replace("%losses%", get_losses)
                            .replace("%loseRate%", calc_lose_rate)
                            .replace("%kills%", get_kills)
                            .replace("%deaths%", get_deaths)
                            .replace("%gamesPlayed%", get_games_played)
                            .replace("%winLoseRatio%", calc_win_lose_ratio)
                            .replace("%winRate%", winRate)
                            .replace("%winLoseRatio%", get_win_lose_ratio)
                            .replace("%mvp%", mvp);
                    descriptionBuilder
                            .append("\n")
                            .append(replacedLine);
                }
            }


            String description = descriptionBuilder.toString();
            // Head render of the player, fetched from a public avatar service by UUID and used as
            // the author icon.
            String iconUrl = "https://mc-heads.net/head/" + uuid;     //Code for embed avatar

            //Create embed for message reply
            EmbedBuilder embedBuilder = new EmbedBuilder();
            // Uses the resolved name, which is the UUID text when a linked player's name is
            // unknown to the server.
            embedBuilder.setTitle(chatManager.message("Commands.Player.Title").replace("%username%", usernameend));
            embedBuilder.setDescription(description);  // Set the user's stats as the description
            // The config holds a hex colour without the hash; Color.decode throws
            // NumberFormatException on text that is not valid hex.
            embedBuilder.setColor(Color.decode("#" + plugin.getConfig().getString("bot_embed_colour", "2f3136")));
            embedBuilder.setAuthor(usernameend, null, iconUrl);  // Set the user as the author
            embedBuilder.setFooter(event.getUser().getName(), event.getUser().getAvatarUrl());
            embedBuilder.setTimestamp(Instant.now());
            // Full-body render of the same player, shown as the thumbnail.
            embedBuilder.setThumbnail("https://mc-heads.net/body/"+uuid+ "/left");

            // queue sends the reply asynchronously; each invocation replies exactly once, either
            // here or in the else branch.
            event.replyEmbeds(embedBuilder.build()).queue();

        } else {

            //Send ID error message if required
            EmbedBuilder embedBuilder = new EmbedBuilder();
            // Reached when no username was given and the caller has no confirmed link.
            embedBuilder.setTitle(chatManager.message("Commands.Must-Be-Linked.Title"));
            embedBuilder.setColor(Color.decode("#" + plugin.getConfig().getString("bot_embed_colour", "2f3136")));
            embedBuilder.setDescription(chatManager.message("Commands.Must-Be-Linked.Text"));
            embedBuilder.setFooter(event.getUser().getName(), event.getUser().getAvatarUrl());
            embedBuilder.setTimestamp(Instant.now());

            event.replyEmbeds(embedBuilder.build()).queue();

        }

    }

    /**
     * Turns an age into whole days, hours and minutes followed by ago, dropping units that are
     * zero and using the plural for counts above one.
     */
    private String formatDuration(Duration duration) {
        long seconds = duration.getSeconds();

        // Anything under two minutes, negative durations included, reads as Just now.
        if(seconds < 120) {
            return "Just now";
        }
        // For 200000 seconds: 200000 / 86400 gives 2 days, the remainder 27200 / 3600 gives 7
        // hours, and the remaining 2000 / 60 gives 33 minutes, so the result is "2 days 7 hours 33
        // minutes ago".
        long days = seconds / (24 * 3600);
        long hours = (seconds % (24 * 3600)) / 3600;
        long minutes = ((seconds % (24 * 3600)) % 3600) / 60;

        StringBuilder formattedDuration = new StringBuilder();

        if (days > 0) {
            formattedDuration.append(days).append(" day").append(days > 1 ? "s" : "").append(" ");
        }
        if (hours > 0) {
            formattedDuration.append(hours).append(" hour").append(hours > 1 ? "s" : "").append(" ");
        }
        // Minutes are dropped once the age reaches seven days, so 8 days 3 hours 20 minutes reads
        // as "8 days 3 hours ago".
        if (minutes > 0 && days < 7) {
            formattedDuration.append(minutes).append(" minute").append(minutes > 1 ? "s" : "").append(" ");
        }

        formattedDuration.append("ago");

        // Whole days with zero hours and minutes give, for example, "1 day ago".
        return formattedDuration.toString().trim();
    }

    @Override
    public String getName() {
        // Also serves as the slash command name in getSlash.
        return "player";
    }

    @Override
    public String getHelp() {
        return "Description";
    }

    @Override
    public CommandData getSlash() {
        // The false argument makes username optional and the true argument turns on autocomplete
        // for it.
        return Commands.slash(getName(), "Check players game statistics")
                .addOption(OptionType.STRING, "username", "User to lookup", false, true);
    }

    private String stripColorCodes(String text) {
        return ChatColor.stripColor(text);
    }
}
