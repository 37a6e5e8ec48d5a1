/*
 * Stand-in for Bukkit's PluginCommand (stubs/): a plugin.yml command, run by the executor the plug-in sets; when
 * the executor returns false the sender is shown the command's usage.
 */
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // No permission check comes first, unlike Bukkit's.
        boolean handled = executor != null && executor.onCommand(sender, this, commandLabel, args);
        if (!handled && usage != null) {
            sender.sendMessage(usage.replace("<command>", commandLabel));
        }
        return handled;
    }
}
