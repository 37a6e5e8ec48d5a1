/*
 * Checks the party modals and buttons from three linked Discord users: the party owner, a member,
 * and a player who has left the server. It covers the replies for leader-only actions, an offline
 * player, an unknown name and a name typed in lower case.
 */
package me.mivefen.bedwars1058discord;

import static me.mivefen.bedwars1058discord.TestServer.discord;
import static me.mivefen.bedwars1058discord.TestServer.embed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.andrei1058.bedwars.api.BedWars;

import java.util.List;
import java.util.Map;

import me.mivefen.bedwars1058discord.discord.util.PlayerLink;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PartyTest {
    /**
     * Joins the player and writes a confirmed link from the Discord id to the player's UUID.
     */
    private static Player linked(String discordId, String name) throws Exception {
        Player player = TestServer.join(name);
        PlayerLink.modifyLink(discordId, 0, player.getUniqueId().toString());
        PlayerLink.modifyLink(discordId, 1, "confirmed");
        return player;
    }

    private static String form(String discordId, String formId, String name) throws Exception {
        // The modal's one field has the same id as the form, so Map.of(formId, name) fills it.
        return embed(discord().modal(discordId, formId, Map.of(formId, name))).getString("description");
    }

    @Test
    void formsAndLeaveAnswerTheOwnerTheMemberAndTheOfflinePlayer() throws Exception {
        Player owner = linked("2501", "PartyOwner");
        Player member = linked("2502", "PartyMember");
        linked("2503", "PartyGone");
        // PartyGone stays linked but goes offline, so its Discord user gets the must-be-online
        // reply.
        TestServer.get().run("quit PartyGone");
        BedWars.PartyUtil parties = TestServer.get().getBedWars().getPartyUtil();

        assertEquals("PartyMember was invited to your party.", form("2501", "createParty", "PartyMember"));
        // The member list starts with the owner, followed by the invited member.
        assertEquals(List.of(owner, member), parties.getMembers(owner));
        assertEquals("Only the party leader can do that.", form("2502", "createParty", "Someone"));
        assertEquals("Only the party leader can do that.", form("2502", "kickMember", "PartyOwner"));
        assertEquals("Only the party leader can do that.", embed(discord().button("2502", "disband")).getString("description"));
        assertEquals("That player must be online on the server.", form("2503", "createParty", "PartyOwner"));
        assertEquals("That player must be online on the server.", form("2503", "kickMember", "PartyOwner"));
        assertEquals("Nobody is not in your party.", form("2501", "kickMember", "Nobody"));
        // The name is matched without regard to case, and the reply echoes the name as it was
        // typed.
        assertEquals("partymember was kicked from your party.", form("2501", "kickMember", "partymember"));
        assertFalse(parties.hasParty(member));
        form("2501", "createParty", "PartyMember");
        // The member is invited again first, so that the leave button has a party to leave.
        assertEquals("You left the party.", embed(discord().button("2502", "leave")).getString("description"));
        assertFalse(parties.hasParty(member));
    }
}
