/*
 * Listens to every received message and returns early for bots and webhooks. Apart from reading
 * the guild id, the bot-mention prefix, the raw content and the author, it takes no further
 * action.
 */
package me.mivefen.bedwars1058discord.discord.Events;

import javax.annotation.Nonnull;

import me.mivefen.bedwars1058discord.Main;

import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.message.MessageReceivedEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class MessageContent extends ListenerAdapter {
    private final Main plugin;

    public MessageContent(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onMessageReceived(@Nonnull MessageReceivedEvent event) {
        String serverid = event.getGuild().getId();
        // Mention form of the bot's own id, e.g. "<@!42>" for id 42.
        String prefix = "<@!" + event.getJDA().getSelfUser().getId() + ">";
        String message = event.getMessage().getContentRaw();
        User user = event.getAuthor();


        if (user.isBot() || event.isWebhookMessage()) {
            return;
        }


    }
}
