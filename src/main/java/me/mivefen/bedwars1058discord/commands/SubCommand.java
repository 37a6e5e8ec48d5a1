/*
 * Base for the in-game subcommands. Each one holds a name that SubCommandExecutor matches, plus an
 * optional permission, and gets the plug-in's chat manager when it is built.
 */
package me.mivefen.bedwars1058discord.commands;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.handlers.ChatManager;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A subcommand of the plug-in's in-game command, run by SubCommandExecutor when the sender has its permission.
 */
public abstract class SubCommand {
    /**
     * Set when the object is built, so Main must already have made its ChatManager; onEnable does
     * this before it builds LinkCommand.
     */
    protected final ChatManager chatManager = JavaPlugin.getPlugin(Main.class).getChatManager();
    private final String name;
    /**
     * Stays null unless setPermission is called, and SubCommandExecutor skips the permission check
     * when it is null.
     */
    private String permission;

    public SubCommand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public abstract String getPossibleArguments();

    public abstract int getMinimumArguments();

    public abstract void execute(CommandSender sender, String label, String[] args);

    public abstract String getTutorial();

    public abstract int getType();

    public abstract int getSenderType();

    public abstract int getCooldown();
}
