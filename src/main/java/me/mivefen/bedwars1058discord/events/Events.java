/*
 * Tells permitted staff about a newer release when they join. If update checks are enabled, it
 * schedules a check and messages the player only when the result says an update is needed.
 */
package me.mivefen.bedwars1058discord.events;

import me.despical.commons.util.UpdateChecker;
import me.mivefen.bedwars1058discord.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;

public class Events
  extends ListenerAdapter
{
  private Main plugin;

  public Events(Main plugin) {
    super(plugin);
    this.plugin = plugin;
  }

  @EventHandler
  public void onJoinCheckVersion(PlayerJoinEvent event) {
    // A missing getUpdateCheck key counts as false, so checks stay off unless the config turns
    // them on.
    if (!plugin.getConfig().getBoolean("getUpdateCheck", false) || !event.getPlayer().hasPermission("bedwars1058-discord.admin.updatenotify")) {
      return;
    }
    // Runs 25 ticks later, about 1.25 seconds at 20 ticks per second; the messages come from the
    // check's completion callback.
    plugin.getServer().getScheduler().runTaskLater(plugin, () -> UpdateChecker.init(plugin, 110672).requestUpdateCheck().whenComplete((result, exception) -> {
      if (result.requiresUpdate()) {
        Player player = event.getPlayer();
        player.sendMessage(chatManager.coloredRawMessage("&6[Bedwars1058-Discord] &eFound an update: v" + result.getNewestVersion() + " Download:"));
        player.sendMessage(chatManager.coloredRawMessage("&6\u00bb &ehttps://www.spigotmc.org/resources/bedwars1058-discord-addon.110672/"));
      }
    }), 25L);
  }
}
