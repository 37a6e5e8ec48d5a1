/*
 * Serves custom text commands defined in a YAML file. The file is parsed into a map on
 * construction and again on reloadConfig. Each incoming message that starts with the configured
 * prefix is matched by exact name against the "commands" list. A match builds an embed from its
 * title, description, colour and optional fields. When the sender's link is confirmed,
 * PlaceholderAPI fills placeholders for their Minecraft account. Embeds containing "%" are sent
 * only to such users; everyone else gets a must-be-linked embed.
 */
package me.mivefen.bedwars1058discord.discord.Events;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;

import me.clip.placeholderapi.PlaceholderAPI;
import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.util.PlayerLink;
import me.mivefen.bedwars1058discord.handlers.ChatManager;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.MessageEmbed;
import net.dv8tion.jda.api.entities.channel.middleman.MessageChannel;
import net.dv8tion.jda.api.events.message.MessageReceivedEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.yaml.snakeyaml.Yaml;

public class CommandHandler extends ListenerAdapter {

    private final Main plugin;
    /**
     * Whole parsed YAML document: an optional "prefix" string and a "commands" list of maps with
     * "name" and "embed" entries; it is replaced on each load.
     */
    private Map<String, Object> customCommands;

    public CommandHandler(Main plugin) {
        this.plugin = plugin;
        loadCustomCommands();
    }

    @SuppressWarnings("unchecked")
    public void loadCustomCommands() {
        // The relative path resolves against the server process's working directory; on
        // IOException the trace is printed and customCommands keeps its previous value, which is
        // null on the first load.
        try (FileInputStream fileInputStream = new FileInputStream("plugins/Bedwars1058-Discord/customCommands.yml")) {
            Yaml yaml = new Yaml();
            customCommands = (Map<String, Object>) yaml.load(fileInputStream);
            // Only logs the loaded names; commands are looked up again from the map on every
            // message.
            List<Map<String, Object>> commandsList = (List<Map<String, Object>>) customCommands.get("commands");
            for (Map<String, Object> commandData : commandsList) {
                String name = (String) commandData.get("name");
                plugin.getLogger().info("Loaded custom command: " + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reloadConfig() {
        loadCustomCommands();
    }

    @Override
    public void onMessageReceived(@Nonnull MessageReceivedEvent event) {
        String message = event.getMessage().getContentRaw();
        String prefix = "!";
        // The prefix defaults to "!" when the YAML has no prefix key.
        if (customCommands.containsKey("prefix")) {
            prefix = (String) customCommands.get("prefix");
        }

        if (message.startsWith(prefix)) {
            // The text after the prefix must equal a command name exactly: with "!", the message
            // "!stats" looks up "stats", while "!stats now" matches nothing.
            String command = message.substring(prefix.length());
            handleCustomCommand(command, event.getChannel(), event);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleCustomCommand(String command, MessageChannel channel, MessageReceivedEvent event) {
        List<Map<String, Object>> commandsList = (List<Map<String, Object>>) customCommands.get("commands");
        ChatManager chatManager = plugin.getChatManager();
        // Fetched once per message; it is used only when it is non-null and contains "confirmed",
        // and its UUID is the part before the first colon.
        String playerID = PlayerLink.getUser(event.getAuthor().getId());
        for (Map<String, Object> commandData : commandsList) {
            String name = (String) commandData.get("name");
            if (name.equals(command)) {
                Map<String, Object> embedData = (Map<String, Object>) commandData.get("embed");
                String title = (String) embedData.get("title");
                String description = (String) embedData.get("description");
                // The YAML color must be a plain integer; a quoted or hex string fails this cast.
                int color = (int) embedData.get("color");
                boolean hasPlaceholders = false;

                // Any "%" in the title or description marks the command as needing a linked
                // account, whether or not it forms a real placeholder.
                if (title.contains("%") || description.contains("%")) {
                    hasPlaceholders = true;
                }
                if (playerID != null && playerID.contains("confirmed")) {
                    String uuidString = playerID.split(":")[0];
                    UUID uuid = UUID.fromString(uuidString);
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
                    plugin.getLogger().info("Supporting placeholders for " + offlinePlayer.getName());
                    // Resolves placeholders against the offline player record, so values can be
                    // filled while the player is off the server; section-sign codes are then
                    // stripped for Discord.
                    title = stripColorCodes(PlaceholderAPI.setPlaceholders(offlinePlayer, title));
                    description = stripColorCodes(PlaceholderAPI.setPlaceholders(offlinePlayer, description));
                }

                EmbedBuilder embedBuilder = new EmbedBuilder()
                        .setTitle(title)
                        .setDescription(description)
                        .setColor(color);

                // Fields are optional, but each listed field needs a name, a value and an inline
                // boolean.
                List<Map<String, Object>> fieldsData = (List<Map<String, Object>>) embedData.get("fields");
                if (fieldsData != null) {
                    for (Map<String, Object> fieldData : fieldsData) {
                        String fieldName = (String) fieldData.get("name");
                        String fieldValue = (String) fieldData.get("value");
                        boolean fieldInline = (boolean) fieldData.get("inline");

                        // Only the field value is scanned and filled; field names are sent as
                        // written.
                        if (fieldValue.contains("%")) {
                            hasPlaceholders = true;
                        }
                        if (playerID != null && playerID.contains("confirmed")) {
                            String uuidString = playerID.split(":")[0];
                            UUID uuid = UUID.fromString(uuidString);
                            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
                            fieldValue = stripColorCodes(PlaceholderAPI.setPlaceholders(offlinePlayer, fieldValue));
                        }

                        embedBuilder.addField(fieldName, fieldValue, fieldInline);
                    }
                }
                plugin.getLogger().info(String.valueOf(hasPlaceholders));

                MessageEmbed embedMessage = embedBuilder.build();

                // A command containing placeholders reaches only confirmed users, and everyone
                // else gets the error embed; a command without placeholders reaches everyone.
                if (hasPlaceholders) {
                    if (playerID != null && playerID.contains("confirmed")) {
                        event.getChannel().sendMessageEmbeds(embedMessage).queue();
                    } else {
                        // Placeholders need a linked account, so send an error embed instead
                        EmbedBuilder errorBuilder = new EmbedBuilder();
                        errorBuilder.setTitle(chatManager.message("Commands.Must-Be-Linked.Title"));
                        // Reads the colour as hex without "#" from bot_embed_colour, falling back
                        // to "2f3136".
                        errorBuilder.setColor(Color.decode("#" + plugin.getConfig().getString("bot_embed_colour", "2f3136")));
                        errorBuilder.setDescription(chatManager.message("Commands.Must-Be-Linked.Text"));
                        errorBuilder.setFooter(event.getAuthor().getName(), event.getAuthor().getAvatarUrl());
                        errorBuilder.setTimestamp(Instant.now());
                        event.getChannel().sendMessageEmbeds(errorBuilder.build()).queue();
                        return;
                    }
                } else {
                    event.getChannel().sendMessageEmbeds(embedMessage).queue();
                }
                // Stops at the first command with that name, so a later duplicate is never used.
                break;
            }
        }
    }

    private String stripColorCodes(String text) {
        return ChatColor.stripColor(text);
    }
}
