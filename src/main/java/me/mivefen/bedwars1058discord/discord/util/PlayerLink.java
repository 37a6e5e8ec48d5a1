package me.mivefen.bedwars1058discord.discord.util;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import me.mivefen.bedwars1058discord.Main;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Links a Discord account to a Minecraft UUID through linkedUsers.yml. Entries are keyed by
 * Discord ID and hold "uuid:confirm".
 */
public class PlayerLink {
    private static Main plugin;
    /**
     * The plugin is stored statically because sendConfirm and isConfirmationCodeValid use it, so
     * this constructor must run before either is called.
     */
    public PlayerLink(Main plugin) {
        PlayerLink.plugin = plugin;
    }

    // Check if the user is linked correctly
    public static String getUser(String discordId) {
        // Returns the raw "uuid:confirm" string, or null when the file or the key is missing.
        String link = null;
        File userLinks = new File("plugins/Bedwars1058-Discord/linkedUsers.yml");
        if (userLinks.exists()) {
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(userLinks);
            if (yamlConfiguration.contains(discordId)) {
                link = yamlConfiguration.getString(discordId);
            }
        }
        return link;
    }

    /**
     * Replaces one slot of the two-slot entry and keeps the other. For example, "abc:null" with
     * slot 1 and "confirmed" becomes "abc:confirmed". If both slots end up "null", the key is
     * deleted instead.
     */
    public static void modifyLink(String discordId, int slot, String id) {

        /*
            Link slots:
            [0]uuid
            [1]confirm
         */

        String link = "null:null";
        File userLinks = new File("plugins/Bedwars1058-Discord/linkedUsers.yml");
        if (userLinks.exists()) {
            // get the link
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(userLinks);
            if (yamlConfiguration.isString(discordId)) {
                link = yamlConfiguration.getString(discordId);
            }
        }
        // A missing entry defaults to "null:null" so that both slots exist to copy from.
        List <String> previousSlots = Arrays.asList(link.split(":"));

        List <String> newSlots = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if (i == slot) {
                newSlots.add(id);
            } else {
                newSlots.add(previousSlots.get(i));
            }
        }
        String newLink = StringUtils.join(newSlots.toArray(), ":");
        // "null:null" means nothing is linked, so the key is removed rather than stored.
        if (!newLink.equals("null:null")) {

            // set new link
            try {
                // Reloads the file before setting the key, so the save keeps every other user's
                // entry.
                YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(userLinks);
                yamlConfiguration.set(discordId, newLink);
                yamlConfiguration.save(userLinks);
            } catch (IOException ignored) {
            }

        } else {

            // remove link
            if (!userLinks.exists()) {
                return;
            }
            try {
                YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(userLinks);
                yamlConfiguration.set(discordId, null);
                yamlConfiguration.save(userLinks);
            } catch (IOException ignored) {
            }
        }
    }

    // An in memory map to keep track of confirmation codes
    private static Map<String, String> confirmationCodes = new HashMap<>();

    /**
     * Sends a confirmation code to a player, and will remove it after 2 minutes
     *
     * @param discord The ID of the Discord account
     * @return False when a code is already pending for this Discord ID, else true
     */
    public static boolean sendConfirm(String discord, UUID uuid) {
        if (confirmationCodes.containsKey(discord)) {
            return false;
        }
        // A new code is stored only while none is pending for this Discord ID.
        String confirmationCode = generateConfirmationCode();
        confirmationCodes.put(discord, confirmationCode);

        // Schedule a task to remove the confirmation code after 2 minutes
        Bukkit.getScheduler().runTaskLater(plugin, () -> confirmationCodes.remove(discord), 2400L); // 2400 ticks = 2 minutes

        // Get the player object from UUID and send a message if they are online
        Player player = Bukkit.getPlayer(uuid);
        // The UUID is written into slot 0 only while the player is online. Otherwise a code is
        // stored but no link entry is created and nothing is shown.
        if (player != null && player.isOnline()) {

            // Store the player's UUID in the user's link
            modifyLink(discord, 0, uuid.toString());

            // Send message
            List <String> newCodeList = plugin.getChatManager().getStringList("Commands.Link.In-Game.New-Code");
            for (String value : newCodeList) {
                player.sendMessage(plugin.getChatManager().coloredRawMessage(value.replace("%code%", confirmationCode)));
            }
        }
        return true;
    }
        /**
         * Returns true and marks slot 1 "confirmed" when the code stored for this Discord ID
         * matches. The map keys are Discord IDs.
         */
        public static boolean isConfirmationCodeValid(String discord, String code, String discordName) {
            for (String storedDiscordId : confirmationCodes.keySet()) {
                String storedCode = confirmationCodes.get(storedDiscordId);
                if (storedDiscordId.equals(discord) && storedCode.equals(code)) {

                    // Confirmed
                    modifyLink(discord, 1, "confirmed");

                    // Get the player
                    String link = getUser(discord);
                    // Slot 0 holds the UUID written by sendConfirm.
                    String uuidString = link.split(":")[0];
                    UUID uuid = UUID.fromString(uuidString);
                    Player player = Bukkit.getPlayer(uuid);

                    // Send message if the player is still online
                    if (player != null) {
                        List <String> linkSuccessLines = plugin.getChatManager().getStringList("Commands.Link.In-Game.Link-Success");
                        for (String value : linkSuccessLines) {
                            // Both %discordName% and %discord% are filled with the Discord name.
                            player.sendMessage(plugin.getChatManager().coloredRawMessage(value.replace("%discordName%", discordName).replace("%discord%", discordName)));
                        }
                    }

                    return true; // Confirmation code found for the user
                }
            }
            return false; // Confirmation code not found for the user
        }

    public static String generateConfirmationCode() {
        Random random = new SecureRandom();
        // nextInt(900000) yields 0 to 899999, so codes run from 100000 to 999999 and always have
        // six digits.
        int code = 100000 + random.nextInt(900000); // Generates a random 6-digit code
        return String.valueOf(code);
    }

    /**
     * Sets every slot equal to id to "null" in a player's nine-slot hotbar string in hotbars.yml.
     * Once all nine slots are "null", the key is removed.
     */
    public static void removeFromHotbar(UUID uuid, String id) {

        /*
        Hotbar slots:
        [0]one
        [1]two
        [2]three
        [3]four
        [4]five
        [5]six
        [6]seven
        [7]eight
        [8]nine
         */

        String hb = "null:null:null:null:null:null:null:null:null";
        File hotbars = new File("plugins/HotbarManager/hotbars.yml");
        if (hotbars.exists()) {
            // get the hotbar
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(hotbars);
            if (yamlConfiguration.isString(uuid.toString())) {
                hb = yamlConfiguration.getString(uuid.toString());
            }
        }
        // set each slot that equals the id to null
        hb = Arrays.stream(hb.split(":")).map(slot -> slot.equals(id) ? "null" : slot).collect(Collectors.joining(":"));
        if (!hb.equals("null:null:null:null:null:null:null:null:null")) {

            // set new hotbar
            try {
                YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(hotbars);
                yamlConfiguration.set(uuid.toString(), hb);
                yamlConfiguration.save(hotbars);
            } catch (IOException ignored) {
            }

        } else {

            // remove hotbar
            if (!hotbars.exists()) {
                return;
            }
            try {
                YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(hotbars);
                yamlConfiguration.set(uuid.toString(), null);
                yamlConfiguration.save(hotbars);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns the last slot 0 to 8 whose entry equals id. It also returns 0 when nothing matches.
     * hotbar needs at least nine colon-separated parts, or the index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getSlot(String hotbar, String id) {

        int inSlot = 0;
        for (int i = 0; i < 9; i++) {
            if (hotbar.split(":")[i].equals(id)) {
                inSlot = i;
            }
        }
        return inSlot;
    }
}
