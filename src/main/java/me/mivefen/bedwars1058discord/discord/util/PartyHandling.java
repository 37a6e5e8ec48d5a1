/*
 * Runs BedWars1058 party actions for a player given as a UUID string. Each method looks up the
 * player, builds a PartyCommand and calls execute with the subcommand arguments a player would
 * type after /party. Every method returns false whatever the command did, so callers learn nothing
 * about success from the result.
 */
package me.mivefen.bedwars1058discord.discord.util;

import com.andrei1058.bedwars.commands.party.PartyCommand;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PartyHandling {

    private static HashMap<UUID, UUID> partySessionRequest = new HashMap<>();

    // Party Invite
    public static boolean invite(String inviter, String name) {
        // UUID.fromString throws IllegalArgumentException on a malformed string, so the inviter
        // must be given as a full UUID, not a name.
        UUID uuid = UUID.fromString(inviter);
        Player player = Bukkit.getPlayer(uuid); // Get inviting player based on UUID

        PartyCommand partyCommand = new PartyCommand("party");
        // The invitee is passed by name, just as the in-game /party invite argument is.
        String[] args = {"invite", name};
        partyCommand.execute(player, "party", args);
        return(false);
    }

    // Party Kick
    public static boolean kick(String uuidString, String name) {
        UUID uuid = UUID.fromString(uuidString);
        Player player = Bukkit.getPlayer(uuid);

        PartyCommand partyCommand = new PartyCommand("party");
        String[] args = {"remove", name};
        partyCommand.execute(player, "party", args);
        return(false);
    }

    // Party Leave
    public static boolean leave(String uuidString) {
        UUID uuid = UUID.fromString(uuidString);
        Player player = Bukkit.getPlayer(uuid);

        PartyCommand partyCommand = new PartyCommand("party");
        String[] args = {"leave"};
        partyCommand.execute(player, "party", args);
        return(false);
    }

    // Party Disband
    public static boolean disband(String uuidString) {
        UUID uuid = UUID.fromString(uuidString);
        Player player = Bukkit.getPlayer(uuid);

        PartyCommand partyCommand = new PartyCommand("party");
        String[] args = {"disband"};
        partyCommand.execute(player, "party", args);
        return(false);
    }
}
