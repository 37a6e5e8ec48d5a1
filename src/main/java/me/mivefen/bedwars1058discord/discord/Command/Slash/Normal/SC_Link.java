/*
 * Discord /link slash command that starts tying a Discord account to an online Minecraft player.
 * handle looks up the caller's stored link through PlayerLink.getUser; a value containing
 * "confirmed" means the account is already linked. Otherwise the named player must be online, and
 * then PlayerLink.sendConfirm is asked to issue a code and a modal with a six-character field is
 * shown for entering it. Each branch ends with one reply to the interaction.
 */
package me.mivefen.bedwars1058discord.discord.Command.Slash.Normal;

import java.awt.Color;
import java.util.UUID;

import me.mivefen.bedwars1058discord.Main;
import me.mivefen.bedwars1058discord.discord.Command.ICommandSlash;
import me.mivefen.bedwars1058discord.discord.util.PlayerLink;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.interactions.commands.OptionMapping;
import net.dv8tion.jda.api.interactions.commands.OptionType;
import net.dv8tion.jda.api.interactions.commands.build.CommandData;
import net.dv8tion.jda.api.interactions.commands.build.Commands;
import net.dv8tion.jda.api.interactions.components.ActionRow;
import net.dv8tion.jda.api.interactions.components.text.TextInput;
import net.dv8tion.jda.api.interactions.components.text.TextInputStyle;
import net.dv8tion.jda.api.interactions.modals.Modal;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class SC_Link implements ICommandSlash {
    private final Main plugin;

    public SC_Link(Main plugin){
        this.plugin = plugin;
    }

    @Override
    public void handle(SlashCommandInteractionEvent event) {
        OptionMapping username = event.getOption("username");
        String playerID = PlayerLink.getUser(event.getUser().getId());
        // Only a stored value containing confirmed counts as linked. A null or unconfirmed value
        // falls through to a new link attempt.
        if (playerID!=null && playerID.contains("confirmed")) {
            handleAlreadyLinked(event, playerID);
            return;
        } else {
            String usernameValue = username.getAsString();

            // The player is looked up by name. Only an online player goes on to code confirmation;
            // everyone else gets the must-be-online error.
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(usernameValue);

            if (offlinePlayer != null && offlinePlayer.isOnline()) {
                handleCodeConfirmation(event, offlinePlayer);
            } else {
                handleOfflinePlayerError(event);
            }
        }
    }

    private void handleAlreadyLinked(SlashCommandInteractionEvent event, String playerID) {
        // The text before the first colon of the stored value must parse as a UUID, or
        // UUID.fromString throws.
        String uuidString = playerID.split(":")[0];
        UUID uuid = UUID.fromString(uuidString);
        // Bukkit.getPlayer finds only online players, so a linked player who is offline gets the
        // player-not-found error instead of the already-linked message.
        Player player = Bukkit.getPlayer(uuid);

        EmbedBuilder embedBuilder = new EmbedBuilder();
        if (player != null) {
            String mcUsername = player.getName();
            embedBuilder
                    .setTitle(plugin.getChatManager().message("Commands.Link.Already-Linked.Title"))
                    .setDescription(plugin.getChatManager().message("Commands.Link.Already-Linked.Text").replace("%username%", mcUsername))
                    .setColor(Color.RED);
        } else {
            embedBuilder
                    .setTitle("Error")
                    .setDescription(plugin.getChatManager().message("Commands.Admin-Commands.Player-Not-Found"))
                    .setColor(Color.RED);
        }

        event.replyEmbeds(embedBuilder.build()).queue();
    }

    private void handleCodeConfirmation(SlashCommandInteractionEvent event, OfflinePlayer offlinePlayer) {
        UUID uuid = offlinePlayer.getUniqueId();
        String discordID = event.getUser().getId();

        // A false result is answered with the already-sent message instead of the modal.
        boolean isCodeSent = PlayerLink.sendConfirm(discordID, uuid);

        EmbedBuilder embedBuilder = new EmbedBuilder();
        if (isCodeSent) {
            // The component ids code and confirmCode are what a modal handler must match to read
            // the entered value. The field accepts exactly six characters.
            TextInput userCode = TextInput.create("code", "Confirmation Code", TextInputStyle.SHORT)
                    .setMinLength(6)
                    .setMaxLength(6)
                    .setRequired(true)
                    .setPlaceholder("000000")
                    .build();

            Modal modal = Modal.create("confirmCode", "Confirmation Code")
                    .addActionRows(ActionRow.of(userCode))
                    .build();

            event.replyModal(modal).queue();
        } else {
            embedBuilder
                    .setTitle("Confirmation Code")
                    .setDescription(plugin.getChatManager().message("Commands.Link.Already-Sent"))
                    .setColor(Color.RED);

            event.replyEmbeds(embedBuilder.build()).queue();
        }
    }

    private void handleOfflinePlayerError(SlashCommandInteractionEvent event) {
        EmbedBuilder embedBuilder = new EmbedBuilder()
                .setTitle("Error")
                .setDescription(plugin.getChatManager().message("Commands.Link.Must-Be-Online"))
                .setColor(Color.GREEN);

        event.replyEmbeds(embedBuilder.build()).queue();
    }

    @Override
    public String getName() {
        return "link";
    }

    @Override
    public String getHelp() {
        return "Description";
    }

    @Override
    public CommandData getSlash() {
        // The username option is required and autocompleted, which handle relies on when it reads
        // the option without a null check.
        return Commands.slash(getName(), "Your Minecraft username")
                .addOption(OptionType.STRING,"username","User to link",true,true);
    }
}
