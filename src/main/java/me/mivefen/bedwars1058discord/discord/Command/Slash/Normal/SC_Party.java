/*
 * Discord /party slash command that shows the party of the Minecraft player linked to the caller,
 * using the BedWars party API from Main.getBedWars. The link comes from PlayerLink.getUser and
 * must contain "confirmed"; its UUID part resolves the player. That player's party leader, size
 * and members are formatted through chat-manager templates into an embed. The reply carries
 * invite, kick, leave and disband buttons, or a single create button when there is no party, while
 * unlinked callers get a must-be-linked embed.
 */
package me.mivefen.bedwars1058discord.discord.Command.Slash.Normal;

import java.awt.Color;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.Command.ICommandSlash;
import me.mivefen.bedwars1058discord.discord.util.PlayerLink;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.interactions.commands.build.CommandData;
import net.dv8tion.jda.api.interactions.commands.build.Commands;
import net.dv8tion.jda.api.interactions.components.buttons.Button;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SC_Party implements ICommandSlash {
    private final Main plugin;

    public SC_Party(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handle(SlashCommandInteractionEvent event) {
        String playerID = PlayerLink.getUser(event.getUser().getId());

        if (playerID != null && playerID.contains("confirmed")) {
            // The stored value must start with a UUID before the first colon.
            String uuidString = playerID.split(":")[0];
            UUID uuid = UUID.fromString(uuidString);
            // Bukkit.getPlayer returns null for offline players, and that null is what the party
            // checks below receive.
            Player player = Bukkit.getPlayer(uuid);


            if (Main.getBedWars().getPartyUtil().hasParty(player)) {
                String leader = Main.getBedWars().getPartyUtil().getOwner(player).toString();
                // Takes the text after name= in the owner's string form and drops closing braces,
                // e.g. CraftPlayer{name=Steve} becomes Steve.
                leader = leader.split("name=")[1].replace("}","");
                List<Player> memberList = Main.getBedWars().getPartyUtil().getMembers(player);
                // The size comes from partySize, not from memberList, so the shown count and the
                // listed names are read separately.
                String size = String.valueOf(Main.getBedWars().getPartyUtil().partySize(player));

                StringBuilder descriptionBuilder = new StringBuilder();

                // Build the initial part of the description
                descriptionBuilder.append(" > " + plugin.getChatManager().message("Commands.Party.Leader").replace("%leader%",leader)).append("\n");
                descriptionBuilder.append(" > " + plugin.getChatManager().message("Commands.Party.Members.Text").replace("%size%",size));

                // Build the members part of the description
                for (int i = 0; i < memberList.size(); i++) {
                    Player member = memberList.get(i);
                    // Member names are joined with the separator template between them. For
                    // example, three members give member, separator, member, separator, member,
                    // with no separator after the last.
                    descriptionBuilder.append(plugin.getChatManager().message("Commands.Party.Members.Member").replace("%member%",member.getName()));

                    // Add the separator if it's not the last member
                    if (i < memberList.size() - 1) {
                        descriptionBuilder.append(plugin.getChatManager().message("Commands.Party.Members.Seperate"));
                    }
                }

                // Add a newline after the last member
                descriptionBuilder.append("\n");

                // Build the complete description
                String description = descriptionBuilder.toString();

                EmbedBuilder embedBuilder = new EmbedBuilder();
                embedBuilder.setTitle(plugin.getChatManager().message("Commands.Party.Title").replace("%username%",event.getUser().getName()));

                embedBuilder.setDescription(description);

                // The configured hex colour is given without #, defaulting to 2f3136; the same
                // lookup is repeated in every branch.
                embedBuilder.setColor(Color.decode("#" + plugin.getConfig().getString("bot_embed_colour", "2f3136")));
                embedBuilder.setFooter(event.getUser().getName(),event.getUser().getAvatarUrl());
                embedBuilder.setTimestamp(Instant.now());

                // These button ids are what a button listener must match. All four controls share
                // one action row.
                event.replyEmbeds(embedBuilder.build()).addActionRow(Button.primary("invite","invite"),Button.primary("kick","kick"),Button.danger("leave","leave"),Button.danger("disband","disband")).queue();
            } else {
                EmbedBuilder embedBuilder = new EmbedBuilder();
                embedBuilder.setTitle(plugin.getChatManager().message("Commands.Party.Not-In-Party"));
                embedBuilder.setColor(Color.decode("#" + plugin.getConfig().getString("bot_embed_colour", "2f3136")));
                embedBuilder.setFooter(event.getUser().getName(),event.getUser().getAvatarUrl());
                embedBuilder.setTimestamp(Instant.now());

                // Without a party, the invite id is reused under the label create.
                event.replyEmbeds(embedBuilder.build()).addActionRow(Button.primary("invite","create")).queue();
            }
        } else {
            EmbedBuilder embedBuilder = new EmbedBuilder();
            embedBuilder.setTitle(plugin.getChatManager().message("Commands.Must-Be-Linked.Title"));
            embedBuilder.setColor(Color.decode("#" + plugin.getConfig().getString("bot_embed_colour", "2f3136")));
            embedBuilder.setDescription(plugin.getChatManager().message("Commands.Must-Be-Linked.Text"));
            embedBuilder.setFooter(event.getUser().getName(),event.getUser().getAvatarUrl());
            embedBuilder.setTimestamp(Instant.now());

            event.replyEmbeds(embedBuilder.build()).queue();
        }
    }

    @Override
    public String getName() {
        return "party";
    }

    @Override
    public String getHelp() {
        return "Description";
    }

    @Override
    public CommandData getSlash() {
        return Commands.slash(getName(), "Check or edit your party");
    }
}
