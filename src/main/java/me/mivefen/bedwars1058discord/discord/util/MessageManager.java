/*
 * Prepares the message file through MessageFile and seeds the multi-line Ranked text under
 * Commands.Player.Ranked, which is written only where that key is absent.
 */
package me.mivefen.bedwars1058discord.discord.util;

import java.util.ArrayList;
import java.util.List;

import me.mivefen.bedwars1058discord.discord.files.MessageFile;

import org.bukkit.plugin.java.JavaPlugin;

public class MessageManager
{
  public static void setupConfig(JavaPlugin plugin) {
    plugin.getConfig().options().copyDefaults();
    plugin.saveDefaultConfig();
    MessageFile.setup();
    List<String> defaultRankedLines = new ArrayList<>();
    defaultRankedLines.add("**Ranked**");
    // Tokens wrapped in percent signs, such as %rank%, are stored as literal text; this method
    // substitutes nothing.
    defaultRankedLines.add(" > **Rank** `%rank%`, **Elo** `%elo%`");
    defaultRankedLines.add(" > **Wins** `%wins%`, **Streak** `%winStreak%`, **Rate** `%winRate%`");
    defaultRankedLines.add(" > **Losses** `%losses%`, **Streak** `%loseStreak%`, **Rate** `%loseRate%`");
    // A single space gives a blank-looking line between the win/loss block and the kill and game
    // totals.
    defaultRankedLines.add(" ");
    defaultRankedLines.add(" > **Kills** `%kills%`, **Deaths** `%deaths%`");
    defaultRankedLines.add(" > **Games** `%gamesPlayed%`, **Ratio** `%winLoseRatio%`");
    MessageFile.get().addDefault("Commands.Player.Ranked", defaultRankedLines);

    MessageFile.get().options().copyDefaults(true);
    MessageFile.save();
  }
}
