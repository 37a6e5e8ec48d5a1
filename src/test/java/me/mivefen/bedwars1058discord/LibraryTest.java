/*
 * Checks helpers that need no Discord traffic: how LocaleRegistry replaces and looks up locales,
 * how PlayerLink.removeFromHotbar edits hotbars.yml, and how PlayerLink.getSlot finds a slot in a
 * hotbar string.
 */
package me.mivefen.bedwars1058discord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.UUID;

import me.mivefen.bedwars1058discord.discord.util.PlayerLink;
import me.mivefen.bedwars1058discord.handlers.language.LanguageManager.Locale;
import me.mivefen.bedwars1058discord.handlers.language.LocaleRegistry;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class LibraryTest {
    @Test
    void localeRegistryReplacesByPrefixAndFindsTheExactName() {
        Locale english = new Locale("English", "en");
        Locale british = new Locale("British", "en");
        LocaleRegistry.registerLocale(english);
        // British has the same prefix as English, so registering it must leave only one locale
        // with prefix en.
        LocaleRegistry.registerLocale(british);
        assertEquals(1, LocaleRegistry.getRegisteredLocales().stream().filter(locale -> locale.prefix.equals("en")).count());
        assertSame(british, LocaleRegistry.getByName("British"));
        // The replaced English locale can no longer be found, and the name lookup must match case
        // exactly.
        assertNull(LocaleRegistry.getByName("English"));
        assertNull(LocaleRegistry.getByName("british"));
    }

    @Test
    void removeFromHotbarClearsTheIdAndDropsAnEmptyHotbar() throws Exception {
        File hotbars = new File("plugins/HotbarManager/hotbars.yml");
        UUID player = UUID.randomUUID();
        YamlConfiguration configuration = new YamlConfiguration();
        // A hotbar is stored as nine colon-separated slots under the player's UUID.
        configuration.set(player.toString(), "sword:bow:sword:null:null:null:null:null:null");
        configuration.save(hotbars);
        PlayerLink.removeFromHotbar(player, "sword");
        // Both sword slots, 0 and 2, become null, and the bow stays in place.
        assertEquals("null:bow:null:null:null:null:null:null:null", YamlConfiguration.loadConfiguration(hotbars).getString(player.toString()));
        PlayerLink.removeFromHotbar(player, "bow");
        // Once every slot is null, the player's entry is removed instead of being kept as nine
        // nulls.
        assertFalse(YamlConfiguration.loadConfiguration(hotbars).contains(player.toString()));
    }

    @Test
    void getSlotGivesTheLastMatchingSlotOrZero() {
        // The bow is in slots 0 and 7, and the last match, 7, is returned; a missing item also
        // gives 0, which is the same as slot 0.
        assertEquals(7, PlayerLink.getSlot("bow:sword:null:null:null:null:null:bow:null", "bow"));
        assertEquals(0, PlayerLink.getSlot("bow:sword:null:null:null:null:null:bow:null", "axe"));
    }
}
