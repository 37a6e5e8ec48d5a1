package me.mivefen.bedwars1058discord.events;

import com.andrei1058.bedwars.api.events.player.PlayerKillEvent;

import java.awt.Color;

import me.mivefen.bedwars1058discord.Main;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import org.bukkit.event.EventHandler;

/**
 * When playerKillEvent is true, posts a one-line embed for each kill to playerKillChannelID, using
 * the same guild and colour settings as the game-end post. A death with no killer, such as a fall
 * into the void, is not a kill and is not posted.
 */
public class PlayerKill
  extends ListenerAdapter
{
  private final Main plugin;
  
  public PlayerKill(Main plugin) {
    super(plugin);
    this.plugin = plugin;
  }

  @EventHandler
  public void onPlayerKill(PlayerKillEvent e) {
    if (!plugin.getConfig().getBoolean("playerKillEvent", false) || e.getKiller() == null) {
      return;
    }
    Guild guild = Main.jda.getGuildById(plugin.getConfig().getString("guildID", "0000000000"));
    TextChannel channel = guild == null ? null
      : guild.getTextChannelById(plugin.getConfig().getString("playerKillChannelID", "0000000000"));
    if (channel != null) {
      EmbedBuilder embedBuilder = new EmbedBuilder();
      // The Title message fills %killer%, %victim% and %arena% and goes into the description, not
      // the title.
      embedBuilder.setDescription(plugin.getChatManager().message("Events.Player-Killed.Title").replace("%killer%", e.getKiller().getDisplayName()).replace("%victim%", e.getVictim().getDisplayName()).replace("%arena%", e.getArena().getDisplayName()));
      // Same colour rule as the game-end embed: six hex digits with "#" added in front.
      embedBuilder.setColor(Color.decode("#" + plugin.getConfig().getString("bot_embed_colour", "2f3136")));
      channel.sendMessageEmbeds(embedBuilder.build()).queue();
    }
  }
}
