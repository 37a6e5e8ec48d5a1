/*
 * Checks the leaderboard command's ordering and total, its reply to an unknown board, and its
 * autocomplete of board names.
 */
package me.mivefen.bedwars1058discord;

import static me.mivefen.bedwars1058discord.TestServer.answer;
import static me.mivefen.bedwars1058discord.TestServer.discord;
import static me.mivefen.bedwars1058discord.TestServer.embed;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class LeaderboardTest {
    @Test
    void showsTheTopTenInOrderWithTheirTotal() throws Exception {
        // Gives eleven players from 1 to 11 beds destroyed, one more than the board shows.
        for (int beds = 1; beds <= 11; beds++) {
            TestServer.stats("Beds" + beds, 0, 0, "beds_destroyed", beds);
        }
        JSONObject board = embed(discord().slash("2101", "leaderboard", Map.of("board", "beds_destroyed")));
        assertEquals("Beds Destroyed Leaderboard", board.getString("title"));
        // Only the top ten appear, with medals for places 1 to 3; the total of 65 is 11+10+…+2, so
        // Beds1's single bed is left out of it.
        assertEquals(" > :first_place: **Beds11** `11`\n > :second_place: **Beds10** `10`\n > :third_place: **Beds9** `9`\n"
                + " > **#4** Beds8 `8`\n > **#5** Beds7 `7`\n > **#6** Beds6 `6`\n > **#7** Beds5 `5`\n > **#8** Beds4 `4`\n"
                + " > **#9** Beds3 `3`\n > **#10** Beds2 `2`\n\n**Global Total:** 65", board.getString("description"));
    }

    @Test
    void unknownBoardGetsTheInvalidBoardReply() throws Exception {
        JSONObject reply = answer(discord().slash("2102", "leaderboard", Map.of("board", "nonsense"))).getJSONObject("data");
        assertEquals("That leaderboard does not exist.", reply.getString("content"));
        // 64 is Discord's ephemeral flag, so only the user who asked sees the reply.
        assertEquals(64, reply.getInt("flags"));
    }

    @Test
    void autocompleteOffersTheBoardsStartingWithTheTypedText() throws Exception {
        TestServer.get();
        JSONObject choices = answer(discord().autocomplete("2103", "leaderboard", "board", "final")).getJSONObject("data");
        // Empty name_localizations are stripped so the comparison checks only names, values and
        // their order.
        assertEquals("[{\"name\":\"Final Kills\",\"value\":\"final_kills\"},{\"name\":\"Final Deaths\",\"value\":\"final_deaths\"}]",
                choices.getJSONArray("choices").toString().replace("\"name_localizations\":{},", ""));
    }
}
