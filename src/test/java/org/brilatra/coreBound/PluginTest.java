/*
 * Checks the plugin's life cycle: what enabling starts, what a join, quit and shutdown do to the
 * player and the save file, and that state survives a restart on the same folder. Shutdown is
 * expected to save profiles, clear registered liquid and stop the repeating tasks, so later ticks
 * change nothing. Several checks compare the live Profile with save.yml to show which values are
 * written at once and which wait for the periodic batch save.
 */
package org.brilatra.coreBound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.brilatra.coreBound.utils.ConfigSystem;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {

    @Test
    void enableStartsEverythingAndDisableSavesAndStops() {
        // The command answers right after load, so it was registered.
        assertTrue(run("corebound").contains("Usage: /corebound help"));
        Player p = join("Steve");
        // Joining hands out exactly one element marker.
        assertEquals(1, markers(p));
        run("corebound cooldown set first Steve 5", "tick 20");
        // The cooldown task lowers a cooldown by one every 20 ticks, so 5 becomes 4.
        assertEquals(4, profile(p).getFirstCooldown());
        profile(p).setMana(4);
        Block water = server.getWorld().getBlockAt(3, 60, 3);
        water.setType(Material.WATER);
        // Water registered with LiquidController is expected to be gone after shutdown.
        plugin.getLiquidController().addList(List.of(water));

        // After shutdown the mana set only on the profile is in the file, the water is air, no
        // profiles stay loaded, and 40 more ticks leave the cooldown at 4 because the tasks have
        // stopped.
        server.shutdown();
        assertEquals(4, saved(p, "mana"));
        assertEquals(Material.AIR, water.getType());
        assertTrue(plugin.getProfileManager().getProfiles().isEmpty());
        run("tick 40");
        assertEquals(4, profile(p).getFirstCooldown());
    }

    @Test
    void joinCreatesSavesAndEquips() {
        String shown = run("join Steve");
        Player p = server.getPlayer("Steve");
        // The join asks for the resource pack as required and shows its URI, and a new profile
        // starts at tier 1 with its element already saved.
        assertTrue(shown.contains("[Steve] resource pack (required): Please download the resource pack! " + CoreBound.PACK_INFO.uri()));
        assertEquals(1, profile(p).getTiers());
        assertEquals(profile(p).getElement().getName(), saved(p, "element"));
        assertEquals(1, saved(p, "tiers"));
        // Rejoining adds no second marker and brings back the saved element's effect.
        run("corebound element set Steve water", "quit Steve", "join Steve");
        assertEquals(1, markers(p));
        assertTrue(p.hasPotionEffect(PotionEffectType.WATER_BREATHING));
    }

    @Test
    void deathBannedPlayerIsKickedOnJoin() {
        // The ban is set before Steve ever joins, so his join is refused and he is never online.
        run("corebound deathban set Steve true");
        assertTrue(run("join Steve").contains("[Steve] kicked: You have been death banned!"));
        assertNull(server.getPlayer("Steve"));
    }

    @Test
    void quitTakesMarkerAndEffectAndSaves() {
        Player p = join("Steve");
        run("corebound element set Steve air");
        profile(p).setMana(2);
        // Quitting removes the marker and the element effect, saves the mana set only on the
        // profile, and unloads the profile.
        run("quit Steve");
        assertEquals(0, markers(p));
        assertFalse(p.hasPotionEffect(PotionEffectType.SPEED));
        assertEquals(2, saved(p, "mana"));
        assertTrue(plugin.getProfileManager().getProfiles().isEmpty());
    }

    @Test
    void abilitiesDoNothingWhileDisabled() {
        run("corebound enable set false");
        // With CoreBound disabled the first ability sets no cooldown and does not move the player.
        Player p = ready("Steve", "air");
        run("click Steve right");
        assertEquals(0, profile(p).getFirstCooldown());
        assertEquals(0, p.getVelocity().getZ());
    }

    @Test
    void tasksLowerCooldownsRaiseEnergyAndBatchSave() {
        Player p = join("Steve");
        // Over 99 ticks the first cooldown falls from 10 to 6, the second from 1 to 0 without
        // going below, and energy 98 reaches the cap of 100.
        run("corebound cooldown set first Steve 10", "corebound cooldown set second Steve 1", "corebound energy set Steve 98", "tick 99");
        assertEquals(6, profile(p).getFirstCooldown());
        assertEquals(0, profile(p).getSecondCooldown());
        assertEquals(100, profile(p).getEnergy());
        // The file still holds 10 after 99 ticks; two ticks later the batch save writes 5 and the
        // capped energy.
        assertEquals(10, saved(p, "firstCooldown"));
        run("tick 2");
        assertEquals(5, saved(p, "firstCooldown"));
        assertEquals(100, saved(p, "energy"));
    }

    @Test
    void actionBarShowsIconNameCooldownsManaEnergy() {
        join("Steve");
        // After setting cooldown 90, nine ticks show no action bar; the tenth shows the Air icon,
        // 90 seconds as 1:30, the second cooldown, mana and energy.
        assertFalse(run("corebound element set Steve air", "corebound cooldown set first Steve 90", "tick 9").contains("action bar"));
        assertTrue(run("tick").contains("[Steve] action bar: \uE000 [Air] | 1:30 | 0:00 | 0 | 0"));
    }

    @Test
    void profilesAndFlagSurviveRestart() throws Exception {
        Player p = join("Steve");
        // The disabled flag, mana and element are checked after a shutdown and a fresh load on the
        // same folder.
        run("corebound element set Steve fire", "corebound mana set Steve 3", "corebound enable set false");
        server.shutdown();
        // Reassigning server and plugin lets the @AfterEach shutdown stop the new instance.
        server = new Server(folder, new PrintStream(out));
        plugin = (CoreBound) server.loadPlugin(getClass().getClassLoader());
        assertTrue(run("corebound enable get").contains("Corebound is false"));
        assertTrue(run("corebound mana get Steve").contains("Mana for Steve is 3"));
        assertEquals("Fire", saved(p, "element"));

        ConfigSystem config = plugin.getConfigSystem();
        File file = config.getSaveFile();
        // Editing save.yml on disk and calling reloadConfig makes loadProfile read mana 9, and
        // removeProfile then deletes the entry so loadProfile returns null and the key is gone
        // from the file.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("mana: 3", "mana: 9"));
        config.reloadConfig();
        assertEquals(9, config.loadProfile(p).getMana());
        config.removeProfile(p);
        assertNull(config.loadProfile(p));
        assertNull(saved(p, "mana"));
    }
}
