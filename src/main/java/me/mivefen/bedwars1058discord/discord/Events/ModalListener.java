/*
 * Handles three modal submissions by modal id. "confirmCode" checks a link code through
 * PlayerLink. "createParty" and "kickMember" read the typed Minecraft name from the text input of
 * the same id and act on the submitter's party through PartyHandling. The submitter is resolved to
 * a player by the same link-to-UUID lookup as the button handlers. Each case replies once with a
 * success or error embed, and unknown modal ids get no reply.
 */
package me.mivefen.bedwars1058discord.discord.Events;

import java.awt.Color;
import java.util.List;
import java.util.UUID;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.util.PartyHandling;
import me.mivefen.bedwars1058discord.discord.util.PlayerLink;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.events.interaction.ModalInteractionEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ModalListener extends ListenerAdapter {
    private final Main plugin;

    public ModalListener(Main plugin) {
        this.plugin = plugin;
    }


    @Override
    public void onModalInteraction(ModalInteractionEvent event) {
        String modalId = event.getModalId();
            switch (modalId) {
                case "confirmCode":
                    handleConfirmCodeModal(event);
                    break;
                case "createParty":
                    handleCreatePartyModal(event);
                    break;
                case "kickMember":
                    handleKickMemberModal(event);
                    break;
                default:
                    break;
            }
        }

    private void handleConfirmCodeModal(ModalInteractionEvent event) {
        String confirmationCode = event.getValue("code").getAsString();
        String discordID = event.getUser().getId();
        String discordName = event.getUser().getName();
        // PlayerLink receives the Discord id, the typed code and the Discord name and decides
        // validity; the result only selects which embed is sent.
        boolean isValid = PlayerLink.isConfirmationCodeValid(discordID, confirmationCode, discordName);


        EmbedBuilder embedBuilder = new EmbedBuilder();
        if (isValid) {
            // The confirmation code is valid
            embedBuilder.setTitle("Success")
                    .setDescription(plugin.getChatManager().message("Commands.Link.Link-Success"))
                    .setColor(Color.GREEN);
        } else {
            // The confirmation code is invalid
            embedBuilder.setTitle("Error")
                    .setDescription(plugin.getChatManager().message("Commands.Link.Invalid-Code"))
                    .setColor(Color.RED);

        }
        event.replyEmbeds(embedBuilder.build()).queue();
    }

    private void handleCreatePartyModal(ModalInteractionEvent event) {
        // The input id matches the one ButtonListener gives the invite modal.
        String username = event.getValue("createParty").getAsString();
        String playerID = PlayerLink.getUser(event.getUser().getId());
        String uuidString = playerID.split(":")[0];
        UUID uuid = UUID.fromString(uuidString);
        Player player = Bukkit.getPlayer(uuid);
        // Both party queries receive the looked-up player before the online test below, so they
        // can be passed null for an account that is not on the server.
        boolean isOwner = Main.getBedWars().getPartyUtil().isOwner(player);
        boolean inParty = Main.getBedWars().getPartyUtil().hasParty(player);
        EmbedBuilder embedBuilder = new EmbedBuilder();
        // Only a member who is not the owner is refused here; a player with no party (isOwner
        // false, inParty false) falls through and can invite.
        if (!isOwner && inParty) {
            embedBuilder.setTitle("Error")
                    .setDescription(plugin.getChatManager().message("Commands.Party.Must-Be-Leader"))
                    .setColor(Color.GREEN);
        }else {
            if (player != null && player.isOnline()) {
                // The configured reply has %username% replaced with the name exactly as typed.
                PartyHandling.invite(uuidString, username);
                embedBuilder.setTitle("Success")
                        .setDescription(plugin.getChatManager().message("Commands.Party.Invite-Sent").replace("%username%", username))
                        .setColor(Color.GREEN);
            } else {
                embedBuilder.setTitle("Error")
                        .setDescription(plugin.getChatManager().message("Commands.Link.Must-Be-Online"))
                        .setColor(Color.GREEN);
            }
        }
        event.replyEmbeds(embedBuilder.build()).queue();
    }
    private void handleKickMemberModal(ModalInteractionEvent event) {
        String username = event.getValue("kickMember").getAsString();
        String playerID = PlayerLink.getUser(event.getUser().getId());
        String uuidString = playerID.split(":")[0];
        UUID uuid = UUID.fromString(uuidString);
        Player player = Bukkit.getPlayer(uuid);
        EmbedBuilder embedBuilder = new EmbedBuilder();
        // Unlike invite, the party is queried only after the player is confirmed online.
        if (player != null && player.isOnline()) {
            boolean isOwner = Main.getBedWars().getPartyUtil().isOwner(player);
            int partySize = Main.getBedWars().getPartyUtil().partySize(player);
            List<Player> members = Main.getBedWars().getPartyUtil().getMembers(player);
            if (isOwner) {
                // The name match ignores case, so "steve" matches member "Steve", while
                // PartyHandling.kick gets the name as typed.
                if (partySize >= 1 && members.stream().anyMatch(member -> member.getName().equalsIgnoreCase(username))) {
                    PartyHandling.kick(uuidString, username);
                    embedBuilder.setTitle("Success")
                            .setDescription(plugin.getChatManager().message("Commands.Party.Kick").replace("%username%", username))
                            .setColor(Color.GREEN);
                } else {
                    embedBuilder.setTitle("Error")
                            .setDescription(plugin.getChatManager().message("Commands.Party.Kick-Not-In-Party").replace("%username%", username))
                            .setColor(Color.GREEN);
                }
            }else {
                embedBuilder.setTitle("Error")
                        .setDescription(plugin.getChatManager().message("Commands.Party.Must-Be-Leader"))
                        .setColor(Color.GREEN);
            }
            } else {
            embedBuilder.setTitle("Error")
                    .setDescription(plugin.getChatManager().message("Commands.Link.Must-Be-Online"))
                    .setColor(Color.GREEN);
        }

        event.replyEmbeds(embedBuilder.build()).queue();
    }
        }
