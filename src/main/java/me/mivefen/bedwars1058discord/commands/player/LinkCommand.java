/*
 * Handles the player sub-command "link", which needs the bedwars1058-discord.link permission.
 * execute casts the sender to a player and answers a null result with the player-not-found
 * message. Any other sender gets a placeholder reply.
 */
package me.mivefen.bedwars1058discord.commands.player;

import me.mivefen.bedwars1058discord.commands.SubCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LinkCommand extends SubCommand {
    public LinkCommand(){
        super("link");
        setPermission("bedwars1058-discord.link");
    }

    @Override
    public String getPossibleArguments() {
        return null;
    }

    @Override
    public int getMinimumArguments() {
        return 0;
    }

    @Override
    public void execute(CommandSender sender, String label, String[] args) {
        Player player = (Player) sender;

        if (player == null){
            sender.sendMessage(chatManager.prefixedMessage("Commands.Admin-Commands.Player-Not-Found"));
            return;
        }

        sender.sendMessage("COMING SOON");
    }

    @Override
    public String getTutorial() {
        return "Pause the playing music";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getSenderType() {
        return 0;
    }

    @Override
    public int getCooldown() {
        // This cooldown value is handed to the SubCommand framework, which defines its unit.
        return 10;
    }
}
