/*
 * Checks the link flow's edge cases: how link entries are stored, the format of the codes, the cap
 * on autocomplete choices, and each refusal a user can hit before and after linking.
 */
package me.mivefen.bedwars1058discord;

import static me.mivefen.bedwars1058discord.TestServer.answer;
import static me.mivefen.bedwars1058discord.TestServer.discord;
import static me.mivefen.bedwars1058discord.TestServer.embed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import me.mivefen.bedwars1058discord.discord.util.PlayerLink;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LinkTest {
    @Test
    void entryKeepsItsTwoSlotsAndGoesAtNullNull() throws Exception {
        TestServer.get();
        // Setting only slot 0 stores "null" in the other slot as text, giving abc:null.
        PlayerLink.modifyLink("2301", 0, "abc");
        assertEquals("abc:null", PlayerLink.getUser("2301"));
        PlayerLink.modifyLink("2301", 1, "confirmed");
        assertEquals("abc:confirmed", PlayerLink.getUser("2301"));
        // With both slots set to "null" the entry is removed, so getUser returns null.
        PlayerLink.modifyLink("2301", 0, "null");
        PlayerLink.modifyLink("2301", 1, "null");
        assertNull(PlayerLink.getUser("2301"));
    }

    @Test
    void codesHaveSixDigits() {
        for (int i = 0; i < 1000; i++) {
            // A thousand codes are drawn to check that each one has six digits and never starts
            // with 0.
            assertTrue(PlayerLink.generateConfirmationCode().matches("[1-9]\\d{5}"));
        }
    }

    @Test
    void usernamesOfferAtMostTheTwentyFiveChoicesDiscordTakes() throws Exception {
        // Joins 26 players, Crowd10 to Crowd35, which is one more than the 25 choices Discord
        // takes.
        for (int i = 10; i < 36; i++) {
            TestServer.join("Crowd" + i);
        }
        try {
            assertEquals(25, answer(discord().autocomplete("2303", "link", "username", "")).getJSONObject("data").getJSONArray("choices").length());
            assertEquals(25, answer(discord().autocomplete("2303", "player", "username", "")).getJSONObject("data").getJSONArray("choices").length());
        } finally {
            // The crowd leaves in the finally block so that the shared server does not carry them
            // into other tests.
            for (int i = 10; i < 36; i++) {
                TestServer.get().run("quit Crowd" + i);
            }
        }
    }

    @Test
    void offlinePendingWrongAndLinkedAreRefused() throws Exception {
        Player player = TestServer.join("Refused");
        assertEquals("That player must be online on the server.", embed(discord().slash("2302", "link", Map.of("username", "Offline"))).getString("description"));
        answer(discord().slash("2302", "link", Map.of("username", "Refused")));
        String code = player.getReceived().get(1).replaceAll("\\D", "");
        // Asking again while a code is still pending is refused and sends no new code.
        assertTrue(embed(discord().slash("2302", "link", Map.of("username", "Refused"))).getString("description").startsWith("A code was already sent"));
        // The wrong code is picked so that it can never equal the real one.
        String wrong = code.equals("999999") ? "100000" : "999999";
        assertEquals("That code is not right.", embed(discord().modal("2302", "confirmCode", Map.of("code", wrong))).getString("description"));
        // A wrong code sends nothing more in game, so the player still has only the two earlier
        // messages.
        assertEquals(2, player.getReceived().size());
        assertEquals("Success", embed(discord().modal("2302", "confirmCode", Map.of("code", code))).getString("title"));
        assertEquals("Your account is already linked to Refused.", embed(discord().slash("2302", "link", Map.of("username", "Refused"))).getString("description"));
    }
}
