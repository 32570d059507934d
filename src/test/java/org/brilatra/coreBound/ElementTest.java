/*
 * Checks each element's passive effect and its two abilities by driving clicks, sneaks and ticks
 * on the server and reading health, velocity, effects and printed events. ready from ServerTest
 * gives a sneaking player one mana and full energy, the state the first ability needs, and
 * bystander adds an Earth player, whose element has no effects, as a target. A right click fires
 * the first ability and a left click the second, which needs tier 2, so tests raise tiers before
 * any left click. Numbers such as a 30 cooldown, a 25 energy cost and 16 health lost come straight
 * from the assertions.
 */
package org.brilatra.coreBound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.potion.PotionEffectType;
import org.brilatra.coreBound.elements.ElementManager;
import org.brilatra.coreBound.profile.Profile;
import org.junit.jupiter.api.Test;

class ElementTest extends ServerTest {

    /**
     * A successful Air first ability sets the first cooldown to 30, saves it at once, and takes 25
     * of the 100 energy.
     */
    @Test
    void abilityGateSetsAndSavesCooldown() {
        Player p = ready("Steve", "air");
        run("click Steve right");
        assertEquals(30, saved(p, "firstCooldown"));
        assertEquals(75, profile(p).getEnergy());
    }

    @Test
    void abilityGateRefusals() {
        Player p = ready("Steve", "air");
        Profile pro = profile(p);
        // Each sneak line toggles the state, so this click falls between an unsneak and a re-sneak
        // and does nothing.
        run("sneak Steve", "click Steve right", "sneak Steve");
        assertEquals(0, pro.getFirstCooldown());
        // Each block below removes one condition: an active cooldown leaves energy untouched, no
        // mana blocks use, tier 0 is refused with a message, and the left click asks for tier 2.
        pro.setFirstCooldown(3);
        run("click Steve right");
        assertEquals(100, pro.getEnergy());
        pro.setFirstCooldown(0);
        pro.setMana(0);
        run("click Steve right");
        assertEquals(0, pro.getFirstCooldown());
        pro.setMana(1);
        pro.setTiers(0);
        assertTrue(run("click Steve right").contains("[Steve] You need to be at least tier 1 to use this element!"));
        pro.setTiers(1);
        assertTrue(run("click Steve left").contains("[Steve] You need to be at least tier 2 to use this element!"));
        // 24 energy is one short of the 25 the first ability costs.
        pro.setEnergy(24);
        run("click Steve right");
        assertEquals(0, pro.getFirstCooldown());
        pro.setEnergy(100);
        // The marker sits in slot 0 after join, so clicking with slot 1 held spends neither
        // cooldown nor energy.
        p.getInventory().setHeldItemSlot(1);
        run("click Steve right");
        assertEquals(0, pro.getFirstCooldown());
        assertEquals(100, pro.getEnergy());
    }

    @Test
    void airSpeedNoFallDashAndTornado() {
        Player steve = ready("Steve", "air");
        // Air's passive Speed has amplifier 1, and fall damage to an Air player is cancelled.
        assertEquals(1, steve.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertTrue(cancelled(new EntityDamageEvent(steve, EntityDamageEvent.DamageCause.FALL, 6)));
        // The dash gives a velocity of 3 on the z axis.
        run("click Steve right");
        assertEquals(3, steve.getVelocity().getZ(), 1e-9);

        Player alex = bystander("Alex");
        // After 300 ticks the tornado has thrown Alex up with y velocity 2 and taken 16 health,
        // while Steve as caster is unharmed.
        run("corebound tiers set Steve 2", "click Steve left", "tick 300");
        assertEquals(2, alex.getVelocity().getY());
        assertEquals(20 - 8 * 2, alex.getHealth());
        assertEquals(20, steve.getHealth());

        // After respawn the passive returns only on the 60th tick: absent after 59, present one
        // tick later.
        run("kill Steve", "respawn Steve", "tick 59");
        assertFalse(steve.hasPotionEffect(PotionEffectType.SPEED));
        run("tick");
        assertTrue(steve.hasPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void waterBreathingFieldStormAndRespawn() {
        Player steve = ready("Steve", "water");
        Player alex = bystander("Alex");
        assertTrue(steve.hasPotionEffect(PotionEffectType.WATER_BREATHING));
        // Over 120 ticks the first ability's field leaves Alex at 4 health and spares Steve.
        run("click Steve right", "tick 120");
        assertEquals(20 - 8 * 2, alex.getHealth());
        assertEquals(20, steve.getHealth());
        run("corebound tiers set Steve 2");
        // The storm plays a thunder sound to nearby players on the tick after the left click.
        assertTrue(run("click Steve left", "tick").contains("[Alex] sound: ENTITY_LIGHTNING_BOLT_THUNDER"));
        // Water Breathing is back 60 ticks after respawn, as with Air's Speed.
        run("kill Steve", "respawn Steve", "tick 60");
        assertTrue(steve.hasPotionEffect(PotionEffectType.WATER_BREATHING));
    }

    @Test
    void fireTraceExplodesUnlessBlocked() {
        Player steve = ready("Steve", "fire");
        assertTrue(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        // A stone block right in front of Steve's eye empties the trace, so nothing explodes and
        // no cooldown is spent.
        server.getWorld().getBlockAt(0, 65, 1).setType(Material.STONE);
        assertFalse(run("click Steve right").contains("explosion"));
        assertEquals(0, profile(steve).getFirstCooldown());
        server.getWorld().getBlockAt(0, 65, 1).setType(Material.AIR);
        String shown = run("click Steve right");
        // With the path clear, 15 explosions of power 3 go off along the trace plus one of power 8
        // at z 80.
        assertEquals(15, shown.split("explosion of power 3.0", -1).length - 1);
        assertTrue(shown.contains("explosion of power 8.0 at 0.0 65.6 80.0"));
        // Switching to Earth removes Fire Resistance.
        run("corebound element set Steve earth");
        assertFalse(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
    }

    @Test
    void fireShieldBlindsAroundAndEndsOnDeath() {
        Player steve = ready("Steve", "fire");
        Player alex = bystander("Alex");
        run("corebound tiers set Steve 2", "click Steve left");
        // While the shield is up, 5 damage leaves Steve at full health.
        steve.damage(5);
        assertEquals(20, steve.getHealth());
        // Within 20 ticks nearby players get a title, blindness, darkness and slowness with
        // amplifier 20.
        assertTrue(run("tick 20").contains("[Alex] title: Fire is an uncontrollable entity... / "));
        assertTrue(alex.hasPotionEffect(PotionEffectType.BLINDNESS) && alex.hasPotionEffect(PotionEffectType.DARKNESS));
        assertEquals(20, alex.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        // Within the next 80 ticks the shield ends in an explosion of power 24.
        assertTrue(run("tick 80").contains("explosion of power 24.0"));
        // A death event ends the shield, so the next 5 damage goes through and leaves 15.
        cancelled(new PlayerDeathEvent(steve, new ArrayList<>()));
        steve.damage(5);
        assertEquals(15, steve.getHealth());
    }

    @Test
    void earthHasNameIconAndNoEffects() {
        Player p = join("Steve");
        run("corebound element set Steve earth");
        // Within 10 ticks the action bar opens with Earth's glyph from Icons and its name.
        assertTrue(run("tick 10").contains("[Steve] action bar: \uE003 [Earth] |"));
        assertFalse(p.hasPotionEffect(PotionEffectType.SPEED) || p.hasPotionEffect(PotionEffectType.WATER_BREATHING) || p.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        run("corebound element set Steve air");
        // Rerolls repeat up to 100 times until Earth comes up, showing it can be rolled; the loop
        // stops as soon as it does.
        for (int i = 0; i < 100 && !profile(p).getElement().getName().equals("Earth"); i++) run("corebound reroll Steve");
        assertEquals("Earth", saved(p, "element"));
    }

    @Test
    void playerKillRewardsKillerAndCostsVictim() {
        Player steve = join("Steve");
        Player alex = bystander("Alex");
        run("corebound mana set Steve 2", "corebound energy set Steve 80");
        // Steve kills Alex: Steve gains 50 energy, capped at 100 from 80, a level-up sound and
        // tier 2 as his mana goes from 2 to 5, while Alex's mana drops from 0 to -1.
        String shown = run("kill Alex Steve");
        assertTrue(shown.contains("[Steve] You have been rewarded with 50 energy!"));
        assertTrue(shown.contains("[Steve] sound: ENTITY_PLAYER_LEVELUP"));
        assertTrue(shown.contains("[Steve] Your tier has been promoted to 2!"));
        assertEquals(100, saved(steve, "energy"));
        assertEquals(5, saved(steve, "mana"));
        assertEquals(-1, saved(alex, "mana"));
        // No element marker is left lying in the world after the death.
        assertTrue(server.getWorld().getEntities().stream().noneMatch(e -> e instanceof Item item && ElementManager.isElement(item.getItemStack())));

        run("respawn Alex");
        // From -4 mana the next death bans Alex: he is kicked, the ban is saved and his saved mana
        // is reset to 0.
        profile(alex).setMana(-4);
        assertTrue(run("kill Alex Steve").contains("[Alex] kicked: You have been death banned!"));
        assertEquals(true, saved(alex, "deathBanned"));
        assertEquals(0, saved(alex, "mana"));
        assertFalse(alex.isOnline());
    }
}
