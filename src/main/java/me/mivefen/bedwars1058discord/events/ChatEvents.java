/*
 * Listener that only passes the plugin to ListenerAdapter, declaring no handlers.
 */
package me.mivefen.bedwars1058discord.events;

import me.mivefen.bedwars1058discord.Main;

public class ChatEvents
  extends ListenerAdapter
{
  public ChatEvents(Main plugin) {
    super(plugin);
  }
}
