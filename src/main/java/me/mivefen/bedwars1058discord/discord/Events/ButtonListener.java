/*
 * Handles the party buttons by their component id. Invite and kick open a one-field modal whose
 * ids, "createParty" and "kickMember", the modal listener later routes on. Leave and disband act
 * at once and reply with an embed. Both resolve the Discord user to a linked Minecraft UUID
 * through PlayerLink and change the party through PartyHandling only when that player is online.
 * Unknown ids get no reply.
 */
package me.mivefen.bedwars1058discord.discord.Events;

import com.andrei1058.bedwars.api.language.Language;
import com.andrei1058.bedwars.api.language.Messages;

import java.awt.Color;
import java.util.UUID;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.util.PartyHandling;
import me.mivefen.bedwars1058discord.discord.util.PlayerLink;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.events.interaction.component.ButtonInteractionEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;
import net.dv8tion.jda.api.interactions.components.ActionRow;
import net.dv8tion.jda.api.interactions.components.text.TextInput;
import net.dv8tion.jda.api.interactions.components.text.TextInputStyle;
import net.dv8tion.jda.api.interactions.modals.Modal;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ButtonListener extends ListenerAdapter {
    /**
     * Plugin handle, used to fetch configured message text from the chat manager.
     */
    private final Main plugin;

    public ButtonListener(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onButtonInteraction(ButtonInteractionEvent event) {
        String componentId = event.getComponentId();
        // These ids must match the ids given to the buttons when they are built.
        switch (componentId) {
            case "invite":
                handleInviteButton(event);
                break;
            case "kick":
                handleKickButton(event);
                break;
            case "leave":
                handleLeaveButton(event);
                break;
            case "disband":
                handleDisbandButton(event);
                break;
            default:
                break;
        }
    }

    private void handleInviteButton(ButtonInteractionEvent event) {
        // The one id "createParty" names both the text input and the modal: the modal listener
        // routes by the modal id and reads the typed name by the input id.
        TextInput usernameInput = TextInput.create("createParty", "Minecraft username", TextInputStyle.SHORT)
                .setRequired(true)
                .setPlaceholder("Steve")
                .build();

        // Create the modal with the components (TextInputs)
        Modal modal = Modal.create("createParty", "Invite user to your party")
                .addActionRows(ActionRow.of(usernameInput))
                .build();

        // Reply with the modal
        event.replyModal(modal).queue();
    }

    private void handleKickButton(ButtonInteractionEvent event) {
        // Same pairing as invite, under the id "kickMember".
        TextInput usernameInput = TextInput.create("kickMember", "Minecraft username", TextInputStyle.SHORT)
                .setRequired(true)
                .setPlaceholder("Steve")
                .build();

        // Create the modal with the components (TextInputs)
        Modal modal = Modal.create("kickMember", "Kick player from the party")
                .addActionRows(ActionRow.of(usernameInput))
                .build();

        // Reply with the modal
        event.replyModal(modal).queue();
    }

    private void handleLeaveButton(ButtonInteractionEvent event) {
        // The stored link value is split on ":" and its first part is parsed as the UUID; a first
        // part not in UUID form makes UUID.fromString throw IllegalArgumentException.
        String playerID = PlayerLink.getUser(event.getUser().getId());
        String uuidString = playerID.split(":")[0];

        UUID uuid = UUID.fromString(uuidString);
        // Bukkit.getPlayer returns null for a player not on this server, which sends the flow to
        // the error branch.
        Player player = Bukkit.getPlayer(uuid);
        EmbedBuilder embedBuilder = new EmbedBuilder();
        if (player != null && player.isOnline()) {
            // The party change is made before the reply is built; the reply text comes from the
            // configured "Commands.Party.Leave" message.
            PartyHandling.leave(uuidString);
            embedBuilder.setTitle("Success")
                    .setDescription(plugin.getChatManager().message("Commands.Party.Leave"))
                    .setColor(Color.GREEN);
        }else {
            embedBuilder.setTitle("Error")
                    .setDescription("You must be online to use this command.")
                    .setColor(Color.GREEN);
        }
        event.replyEmbeds(embedBuilder.build()).queue();
    }
    private void handleDisbandButton(ButtonInteractionEvent event) {

    // Same link lookup and UUID parsing as the leave button.
    String playerID = PlayerLink.getUser(event.getUser().getId());
    String uuidString = playerID.split(":")[0];

    UUID uuid = UUID.fromString(uuidString);
    Player player = Bukkit.getPlayer(uuid);

    // The owner check is asked only of an online player; an offline linked account goes on to the
    // must-be-online message.
    boolean isOwner = player != null && Main.getBedWars().getPartyUtil().isOwner(player);
    EmbedBuilder embedBuilder = new EmbedBuilder();

    // Only a party owner or an offline account gets past this point; online non-owners get the
    // must-be-leader message.
    if (isOwner || player == null || !player.isOnline()) {
        if (player != null && player.isOnline()) {
            // Checked before ownership, so an online player with no party gets the not-in-party
            // message rather than a disband.
            if (!Main.getBedWars().getPartyUtil().hasParty(player)) {
                String message = Language.getMsg(player, Messages.COMMAND_PARTY_GENERAL_DENIED_NOT_IN_PARTY);
                // Removes Minecraft section-sign colour and format codes so the language message
                // reads as plain text in the embed title, e.g. "§aDone" becomes "Done".
                String strippedMessage = message.replaceAll("\u00a7[a-f0-9klmnor]", "");
                embedBuilder.setTitle(strippedMessage)
                        .setColor(Color.RED);
            } else if (Main.getBedWars().getPartyUtil().isOwner(player)) {
                String message = Language.getMsg(player, Messages.COMMAND_PARTY_DISBAND_SUCCESS);
                String strippedMessage = message.replaceAll("\u00a7[a-f0-9klmnor]", "");
                embedBuilder.setTitle(strippedMessage)
                        .setColor(Color.GREEN);
                // Disbands by the owner's UUID string once the success embed is prepared.
                PartyHandling.disband(uuidString);

            } else if (!Main.getBedWars().getPartyUtil().isOwner(player)) {
                String message = Language.getMsg(player, Messages.COMMAND_PARTY_LEAVE_DENIED_IS_OWNER_NEEDS_DISBAND);
                String strippedMessage = message.replaceAll("\u00a7[a-f0-9klmnor]", "");
                embedBuilder.setTitle(strippedMessage)
                        .setColor(Color.RED);

            }
        } else {
            // Offline or unknown players end here with the configured must-be-online text.
            embedBuilder.setTitle("Error")
                    .setDescription(plugin.getChatManager().message("Commands.Link.Must-Be-Online"))
                    .setColor(Color.GREEN);
        }
    } else {
        // Online players who are not the party owner end here.
        embedBuilder.setTitle("Error")
                .setDescription(plugin.getChatManager().message("Commands.Party.Must-Be-Leader"))
                .setColor(Color.GREEN);
    }
    event.replyEmbeds(embedBuilder.build()).queue();



    }

}
