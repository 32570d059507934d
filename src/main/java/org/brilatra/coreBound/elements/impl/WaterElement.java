/*
 * Gives the Water holder permanent hidden Water Breathing and two area abilities centred 5 blocks
 * above where they stood when casting. Each ability draws a particle disc repeatedly through
 * Utilities.runFor. On each run it damages living entities other than the caster that are within 5
 * blocks horizontally and at or below the centre. Right click uses an 8-block splash disc; left
 * click uses a 15-block cloud disc with thunder and the same 5-block hit radius.
 */
package org.brilatra.coreBound.elements.impl;

import java.util.List;

import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.brilatra.coreBound.animations.Icons;
import org.brilatra.coreBound.elements.ElementInstance;
import org.brilatra.coreBound.utils.Utilities;

public class WaterElement extends ElementInstance {
    public WaterElement() {
        super("Water", TextColor.color(79, 98, 255), Icons.WATER);
    }

    @Override
    public void initialize(Player p) {
        p.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, -1, 0, true, false, false));
    }

    @Override
    public void cleanup(Player p) {
        p.removePotionEffect(PotionEffectType.WATER_BREATHING);
    }

    @Override
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Action action = e.getAction();
        World world = p.getWorld();

        if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
            if (!useFirst(p, 60)) return;

            // getLocation returns a copy, so center stays fixed at the cast point, and the disc
            // positions are computed once from it.
            Location center = p.getLocation().add(0, 5, 0);
            List<Location> locations = Utilities.getCircleFilled(center, 8, 64, 1);
            Utilities.runFor(2 * 60, 15, () -> {
                for (Location loc : locations) {
                    world.spawnParticle(Particle.SPLASH, loc, 4, 0, 0, 0, 0);
                }

                // The vertical half-extent is center's absolute Y, so the search spans world Y 0
                // to twice the centre height (0 to 140 for a centre at 70). The tests below narrow
                // it.
                for (Entity entity : world.getNearbyEntities(center, 8, center.getY(), 8)) {
                    if (entity instanceof LivingEntity livingEntity) {
                        if (livingEntity.equals(p)) continue;

                        Location loc = livingEntity.getLocation();

                        double dx = loc.getX() - center.getX();
                        double dz = loc.getZ() - center.getZ();
                        double distXZ = Math.sqrt(dx * dx + dz * dz);

                        // Horizontal distance of 5 or less and feet no higher than the centre: an
                        // entity 3 blocks out on the caster's level is hit, and one 6 blocks out
                        // is not.
                        if (distXZ <= 5 && loc.getY() <= center.getY()) {
                            world.spawnParticle(Particle.CRIT, livingEntity.getLocation().add(0, 1, 0), 10);
                            world.playSound(livingEntity.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1, 1);
                            // 2 damage per run, with the caster as the source.
                            livingEntity.damage(2, p);
                        }
                    }
                }
            });
        } else if (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK) {
            if (!useSecond(p, 90)) return;

            Location center = p.getLocation().add(0, 5, 0);
            // Disc and search half-width are 15, but the hit test below still uses 5, so only
            // entities under the middle of the cloud take damage.
            List<Location> locations = Utilities.getCircleFilled(center, 15, 64, 1);
            // Thunder runs on its own runFor schedule, with 30 as the second argument, apart from
            // the damage loop's 15.
            Utilities.runFor(2 * 60, 30, () -> world.playSound(center, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1, 1));

            Utilities.runFor(2 * 60, 15, () -> {
                for (Location loc : locations) {
                    world.spawnParticle(Particle.CLOUD, loc, 4, 0, 0, 0, 0);
                }

                for (Entity entity : world.getNearbyEntities(center, 15, center.getY(), 15)) {
                    if (entity instanceof LivingEntity livingEntity) {
                        if (livingEntity.equals(p)) continue;

                        Location loc = livingEntity.getLocation();

                        double dx = loc.getX() - center.getX();
                        double dz = loc.getZ() - center.getZ();
                        double distXZ = Math.sqrt(dx * dx + dz * dz);

                        if (distXZ <= 5 && loc.getY() <= center.getY()) {
                            world.spawnParticle(Particle.CRIT, livingEntity.getLocation().add(0, 1, 0), 10);
                            world.playSound(livingEntity.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1, 1);
                            livingEntity.damage(2, p);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onDeath(PlayerDeathEvent e) {
    }

    @Override
    public void onRespawn(PlayerRespawnEvent e) {
        // Restores the same permanent Water Breathing that initialize gives; the player is read
        // inside the task.
        Utilities.runAt(60, () -> {
            Player p = e.getPlayer();
            p.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, -1, 0, true, false, false));
        });
    }

    @Override
    public void onTick(Player p, int tick) {

    }

    @Override
    public void onDamage(EntityDamageEvent e) {

    }

    @Override
    public void onEntityDamage(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onProjectileHit(ProjectileHitEvent e) {

    }
}
