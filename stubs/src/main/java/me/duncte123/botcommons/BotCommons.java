/*
 * Stand-in for BotCommons (stubs/): shutdown closes the bot's HTTP client, its connections and its dispatcher.
 */
package me.duncte123.botcommons;

import net.dv8tion.jda.api.JDA;

public final class BotCommons {
    private BotCommons() {
    }

    public static void shutdown(JDA jda) {
        jda.getHttpClient().connectionPool().evictAll();
        jda.getHttpClient().dispatcher().executorService().shutdown();
    }
}
