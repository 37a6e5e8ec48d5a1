/*
 * Posts a game summary embed to a configured Discord channel when a BedWars1058 game ends, if
 * gameEndEvent is enabled. Each alive winner becomes one entry built from the Winners.List message
 * with level, name and kills, shown beside the arena name.
 */
package me.mivefen.bedwars1058discord.events;

import com.andrei1058.bedwars.api.events.gameplay.GameEndEvent;

import java.awt.Color;
import java.util.List;
import java.util.UUID;

import me.mivefen.bedwars1058discord.Main;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;

public class GameEnd
  extends ListenerAdapter
{
  private final Main plugin;
  
  public GameEnd(Main plugin) {
    super(plugin);
    this.plugin = plugin;
  }

  @EventHandler
  public void onGameEnd(GameEndEvent e) {
    if (!plugin.getConfig().getBoolean("gameEndEvent", false)) {
      return;
    }

    // The channel is looked up from the configured guild and channel IDs. If the guild or the
    // channel is not found, nothing is posted.
    Guild guild = Main.jda.getGuildById(plugin.getConfig().getString("guildID", "0000000000"));
    TextChannel channel = guild == null ? null
      : guild.getTextChannelById(plugin.getConfig().getString("gameEndChannelID", "0000000000"));
    if (channel != null) {
      // Only the winners that the event reports as alive are listed.
      List<UUID> winnersUUIDs = e.getAliveWinners();
      StringBuilder winnersBuilder = new StringBuilder();
      for (UUID uuid : winnersUUIDs) {
        // Level and kills are read from the online Player, while the name comes from
        // getOfflinePlayer.
        Player onlinePlayer = Bukkit.getPlayer(uuid);
        String playerLevel = String.valueOf(Main.getBedWars().getLevelsUtil().getPlayerLevel(onlinePlayer));
        String playerRegKills = String.valueOf(e.getArena().getPlayerKills(onlinePlayer, false));
        OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
        // Entries are appended with no separator, so any line break between winners must come from
        // the Winners.List text itself.
        winnersBuilder.append(this.plugin.getChatManager().message("Events.Game-End.Winners.List").replace("%level%", playerLevel).replace("%username%", player.getName()).replace("%kills%", playerRegKills));
      }
      // trim drops leading and trailing whitespace, such as a newline the template leaves after
      // the last winner.
      String winners = winnersBuilder.toString().trim();

      EmbedBuilder embedBuilder = new EmbedBuilder();
      embedBuilder.setTitle(this.plugin.getChatManager().message("Events.Game-End.Title"));
      // The default 2f3136 becomes #2f3136, which Color.decode reads as RGB 47, 49, 54; a value
      // that is not hex makes decode throw NumberFormatException.
      embedBuilder.setColor(Color.decode("#" + this.plugin.getConfig().getString("bot_embed_colour", "2f3136")));
      embedBuilder.addField(this.plugin.getChatManager().message("Events.Game-End.Winners.Title"), winners, true);
      embedBuilder.addField(this.plugin.getChatManager().message("Events.Game-End.Arena.Title"), this.plugin.getChatManager().message("Events.Game-End.Arena.List").replace("%arena%", e.getArena().getDisplayName()), true);
      // queue sends the message asynchronously, so the server thread does not wait on Discord.
      channel.sendMessageEmbeds(embedBuilder.build()).queue();
    }
  }
}
