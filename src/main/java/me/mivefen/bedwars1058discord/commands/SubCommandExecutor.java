/*
 * Dispatches the plug-in's in-game command. It finds the subcommand named by the first argument,
 * checks that subcommand's permission, and passes on the rest of the arguments.
 */
package me.mivefen.bedwars1058discord.commands;

import java.util.Arrays;

import me.mivefen.bedwars1058discord.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs the subcommand named by the first argument, when the sender has its permission.
 */
public class SubCommandExecutor implements CommandExecutor {
    private final SubCommand[] subCommands;

    public SubCommandExecutor(SubCommand... subCommands) {
        this.subCommands = subCommands;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        for (SubCommand subCommand : subCommands) {
            // The name match ignores case and the first match wins, so "LINK" runs the link
            // subcommand.
            if (args.length > 0 && subCommand.getName().equalsIgnoreCase(args[0])) {
                if (subCommand.getPermission() != null && !sender.hasPermission(subCommand.getPermission())) {
                    sender.sendMessage(JavaPlugin.getPlugin(Main.class).getChatManager().prefixedMessage("Commands.No-Permission"));
                } else {
                    // The subcommand name is removed from the arguments, so ["link", "Steve"]
                    // reaches execute as ["Steve"].
                    subCommand.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
                }
                // Returning true stops Bukkit from printing the command's usage, even when
                // permission was refused.
                return true;
            }
        }
        // This is reached with no arguments or an unknown name, and Bukkit then shows the usage
        // from plugin.yml.
        return false;
    }
}
