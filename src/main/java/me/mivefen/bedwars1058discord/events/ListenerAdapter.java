package me.mivefen.bedwars1058discord.events;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.handlers.ChatManager;

import org.bukkit.event.Listener;

/**
 * Base of the plug-in's Bukkit listeners: registers the listener with the server and gives it the chat manager.
 */
public abstract class ListenerAdapter implements Listener {
    protected final ChatManager chatManager;

    public ListenerAdapter(Main plugin) {
        // The plug-in must have built its ChatManager before this runs. registerEvents registers
        // the subclass's @EventHandler methods.
        this.chatManager = plugin.getChatManager();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
