/*
 * Stand-in for BedWars1058's /party command (stubs/): invite (the invited player joins at once), remove, leave
 * and disband, over the parties of the BedWars stand-in.
 */
package com.andrei1058.bedwars.commands.party;

import com.andrei1058.bedwars.api.BedWars;
import com.andrei1058.bedwars.api.language.Language;
import com.andrei1058.bedwars.api.language.Messages;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PartyCommand extends Command {
    public PartyCommand(String name) {
        super(name);
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!(sender instanceof Player) || args.length == 0) {
            return false;
        }
        Player player = (Player) sender;
        BedWars.PartyUtil parties = Bukkit.getServer().getServicesManager().getRegistration(BedWars.class).getProvider().getPartyUtil();
        Player other = args.length > 1 ? Bukkit.getServer().getPlayerExact(args[1]) : null;
        switch (args[0].toLowerCase()) {
            case "invite":
                if (parties.hasParty(player) && !parties.isOwner(player)) {
                    player.sendMessage(Language.getMsg(player, Messages.COMMAND_PARTY_INSUFFICIENT_PERMISSIONS));
                } else if (other == null || other.equals(player) || parties.hasParty(other)) {
                    player.sendMessage(Language.getMsg(player, Messages.COMMAND_PARTY_PLAYER_NOT_FOUND).replace("%player%", args[1]));
                } else {
                    parties.addMember(player, other);
                    tell(parties.getMembers(player), Messages.COMMAND_PARTY_INVITE_SUCCESS, other);
                }
                return true;
            case "remove":
                if (!parties.isOwner(player)) {
                    player.sendMessage(Language.getMsg(player, Messages.COMMAND_PARTY_INSUFFICIENT_PERMISSIONS));
                } else if (other == null || other.equals(player) || !parties.getMembers(player).contains(other)) {
                    player.sendMessage(Language.getMsg(player, Messages.COMMAND_PARTY_PLAYER_NOT_FOUND).replace("%player%", args[1]));
                } else {
                    List<Player> members = parties.getMembers(player);
                    parties.removeMember(other);
                    tell(members, Messages.COMMAND_PARTY_REMOVE_SUCCESS, other);
                }
                return true;
            case "leave":
                if (!parties.hasParty(player)) {
                    player.sendMessage(Language.getMsg(player, Messages.COMMAND_PARTY_GENERAL_DENIED_NOT_IN_PARTY));
                } else if (parties.isOwner(player)) {
                    player.sendMessage(Language.getMsg(player, Messages.COMMAND_PARTY_LEAVE_DENIED_IS_OWNER_NEEDS_DISBAND));
                } else {
                    List<Player> members = parties.getMembers(player);
                    parties.removeMember(player);
                    tell(members, Messages.COMMAND_PARTY_LEAVE_SUCCESS, player);
                }
                return true;
            case "disband":
                if (!parties.hasParty(player)) {
                    player.sendMessage(Language.getMsg(player, Messages.COMMAND_PARTY_GENERAL_DENIED_NOT_IN_PARTY));
                } else if (!parties.isOwner(player)) {
                    player.sendMessage(Language.getMsg(player, Messages.COMMAND_PARTY_INSUFFICIENT_PERMISSIONS));
                } else {
                    List<Player> members = parties.getMembers(player);
                    parties.disband(player);
                    tell(members, Messages.COMMAND_PARTY_DISBAND_SUCCESS, player);
                }
                return true;
            // Any other subcommand, such as accept or list, returns false in this stub, while
            // BedWars1058's /party handles those as well.
            default:
                return false;
        }
    }

    private static void tell(List<Player> players, String path, Player about) {
        for (Player player : players) {
            player.sendMessage(Language.getMsg(player, path).replace("%player%", about.getName()));
        }
    }
}
