/*
 * Stand-in for Bukkit's CommandExecutor (stubs/): what a plug-in sets to run its plugin.yml command.
 */
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
