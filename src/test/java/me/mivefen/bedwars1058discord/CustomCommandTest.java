/*
 * Checks a chat custom command whose embed uses placeholders. A linked user gets their UUID filled
 * in, and an unlinked user is told to link first. Both replies are looked for among the embeds
 * posted to channel 2001.
 */
package me.mivefen.bedwars1058discord;

import static me.mivefen.bedwars1058discord.TestServer.discord;
import static me.mivefen.bedwars1058discord.TestServer.posted;
import static org.junit.jupiter.api.Assertions.assertEquals;

import me.mivefen.bedwars1058discord.discord.util.PlayerLink;

import org.bukkit.entity.Player;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class CustomCommandTest {
    @Test
    void placeholdersAreFilledForLinkedUsersAndAskUnlinkedUsersToLink() throws Exception {
        Player player = TestServer.join("Placeholder");
        // Slot 0 of a link entry holds the player's UUID and slot 1 holds its state; a link counts
        // only once the state is "confirmed".
        PlayerLink.modifyLink("2401", 0, player.getUniqueId().toString());
        PlayerLink.modifyLink("2401", 1, "confirmed");
        discord().message("2401", "!me");
        JSONObject filled = posted("2001", embed -> embed.getString("title").equals("Placeholder"));
        assertEquals(player.getUniqueId().toString(), filled.getJSONArray("fields").getJSONObject(0).getString("value"));
        discord().message("2402", "!me");
        // Both replies go to the same channel, so the refusal is found by its footer, which names
        // the Discord user who sent the command.
        JSONObject refused = posted("2001", embed -> embed.optJSONObject("footer", new JSONObject()).optString("text").equals("user2402"));
        assertEquals("Link your account first", refused.getString("title"));
    }
}
