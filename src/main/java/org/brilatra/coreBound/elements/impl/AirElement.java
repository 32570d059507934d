/*
 * Gives the Air holder a permanent hidden Speed II, no fall damage, a right-click dash and a
 * left-click tornado. The tornado is two Bukkit timers that share the cast's start point and
 * shape. One redraws a slanted particle cone every tick and flings living entities inside it
 * upward. The other deals damage every 15 ticks. checkTornadoHitboxCuboid is the inside test both
 * timers use, and each ability does nothing when useFirst or useSecond returns false.
 */
package org.brilatra.coreBound.elements.impl;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.title.Title;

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
import org.bukkit.scheduler.BukkitRunnable;
import org.brilatra.coreBound.CoreBound;
import org.brilatra.coreBound.animations.Icons;
import org.brilatra.coreBound.elements.ElementInstance;
import org.brilatra.coreBound.utils.Utilities;

public class AirElement extends ElementInstance {
    public AirElement() {
        super("Air", TextColor.color(154, 167, 172), Icons.AIR);
    }

    @Override
    public void initialize(Player p) {
        // Duration -1 makes the effect last until removed, and amplifier 1 is Speed II. The flags
        // mark it ambient and hide its particles and icon; cleanup removes it.
        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, -1, 1, true, false, false));

    }

    @Override
    public void cleanup(Player p) {
        p.removePotionEffect(PotionEffectType.SPEED);
    }

    @Override
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Action action = e.getAction();
        World world = p.getWorld();

        if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
            // first
            if (!useFirst(p, 30)) return;

            world.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.3f, 1.0f);
            world.spawnParticle(Particle.SWEEP_ATTACK, p.getLocation(), 3, 0, 0, 0, 0);
            // Adds three times the unit look vector to the current velocity, so a player at rest
            // looking level is launched about 3 blocks per tick that way.
            p.setVelocity(p.getVelocity().add(p.getLocation().getDirection().multiply(3)));

        } else if (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK) {
            // second
            if (!useSecond(p, 90)) return;

            // 120 ticks of life, a cone whose top radius is 60 * 0.05 = 3 blocks, 15 blocks tall,
            // leaning toward 75 degrees and drawn with CRIT particles.
            spawnTornado(2 * 60, p.getLocation(), 60, 15, 75.0, p, world, Particle.CRIT);
        }
    }

    private void spawnTornado(int aliveTime, Location start, int degree, int maxHeight, double angle, Player executor, World world, Particle... particles) {
        List<Player> surrounding = Utilities.getPlayers(start, 10);

        for (Player player : surrounding) {
            if (player.equals(executor)) continue;

            Component mainTitle = Component.text("Air is the way of life...").color(TextColor.color(0xCCCFB2));
            Component subtitle = Component.text("Let the wind take you away...").color(TextColor.color(0xCBCDCF));

            // Fade in 0.5 s, stay 2 s, fade out 0.5 s; the title is shown bare first, then again
            // with the subtitle through Utilities.runAt(40, ...).
            Title.Times times = Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(2000), Duration.ofMillis(500));

            for (Player targetPlayer : surrounding) {
                targetPlayer.showTitle(Title.title(mainTitle, Component.empty(), times));
            }
            Utilities.runAt(40, () -> {
                for (Player targetPlayer : surrounding) {
                    targetPlayer.showTitle(Title.title(mainTitle, subtitle, times));
                }
            });
        }

        new BukkitRunnable() {
            int tick = 0;
            @Override
            public void run() {
                // The comparison uses the value before the increment, so frames run for tick 0
                // through aliveTime (121 frames for 120), and the next call cancels.
                if (tick++ > aliveTime) {
                    cancel();
                    return;
                }

                final double radiusMax = degree * 0.05;
                final double turns = degree * 0.1;

                // Each layer shifts 0.1 block per block of height along the angle; at 75 degrees
                // the top at y 15 sits about 0.39 X and 1.45 Z from start.
                double angleRad = Math.toRadians(angle);
                double slantX = Math.cos(angleRad) * 0.1;
                double slantZ = Math.sin(angleRad) * 0.1;

                // Layers every 0.3 blocks; radius grows linearly from 0 at the base to radiusMax
                // at the top, and tick * 0.3 spins the spiral 0.3 radians each tick.
                for (double y = 0; y <= maxHeight; y += 0.3) {
                    double progress = y / maxHeight;
                    double radius = radiusMax * progress;
                    double spiral = turns * y + (tick * 0.3);

                    double x = Math.cos(spiral) * radius;
                    double z = Math.sin(spiral) * radius;

                    double offsetX = slantX * y;
                    double offsetZ = slantZ * y;

                    // start is cloned because Location.add changes the object it is called on, and
                    // changing start would move every later layer and the hitbox.
                    var loc = start.clone().add(x + offsetX, y, z + offsetZ);

                    for (var particle : particles) {
                        world.spawnParticle(particle, loc, 1, 0, 0, 0, 0);
                    }
                }


                // Every tick, each living entity in the box other than the caster has its vertical
                // velocity set to 2, which keeps it lifted while inside.
                checkTornadoHitboxCuboid(start, maxHeight, degree, angle, (e) -> {
                    if (e instanceof LivingEntity livingEntity) {
                        if (e.equals(executor)) return;

                        livingEntity.setVelocity(livingEntity.getVelocity().setY(2));
                    }
                }, world);
            }
        }.runTaskTimer(CoreBound.getInstance(), 0, 1);

        // Starts after 15 ticks and repeats every 15. Its tick counts server ticks, so it ends
        // with the tornado after aliveTime ticks.
        new BukkitRunnable() {
            int tick = 0;
            @Override
            public void run() {
                // The 15-tick step is added before the check: calls at 15, 30 … 120 pass and 135
                // cancels, so a 120-tick tornado deals 2 damage eight times, credited to the
                // caster.
                if ((tick += 15) > aliveTime) {
                    cancel();
                    return;
                }
                checkTornadoHitboxCuboid(start, maxHeight, degree, angle, (e) -> {
                    if (e instanceof LivingEntity livingEntity) {
                        if (e.equals(executor)) return;

                        livingEntity.setVelocity(livingEntity.getVelocity().setY(2));
                        livingEntity.damage(2, executor);
                    }
                }, world);
            }
        }.runTaskTimer(CoreBound.getInstance(), 15, 15);
    }

    /**
     * Bounds the cone with an axis-aligned box: a square of half-width radiusMax at start's
     * height, widened at the top by the slant times maxHeight. For radius 3, height 15 and 75
     * degrees that is X -3..3.39 and Z -3..4.45 relative to start. getNearbyEntities only
     * prefilters, and each entity's own location must fall in the box.
     */
    private void checkTornadoHitboxCuboid(
            Location start,
            int maxHeight,
            double degree,
            double slantAngle,
            Consumer<Entity> onHit,
            World world
    ) {
        if (world == null) return;

        double radiusMax = degree * 0.05;
        double angleRad = Math.toRadians(slantAngle);
        double slantX = Math.cos(angleRad) * 0.1;
        double slantZ = Math.sin(angleRad) * 0.1;

        Location corner1 = start.clone().add(-radiusMax, 0, -radiusMax);
        Location corner2 = start.clone().add(radiusMax, maxHeight, radiusMax);
        corner2.add(slantX * maxHeight, 0, slantZ * maxHeight);

        double minX = Math.min(corner1.getX(), corner2.getX());
        double minY = Math.min(corner1.getY(), corner2.getY());
        double minZ = Math.min(corner1.getZ(), corner2.getZ());
        double maxX = Math.max(corner1.getX(), corner2.getX());
        double maxY = Math.max(corner1.getY(), corner2.getY());
        double maxZ = Math.max(corner1.getZ(), corner2.getZ());

        for (Entity entity : world.getNearbyEntities(start, radiusMax + maxHeight, maxHeight, radiusMax + maxHeight)) {
            Location loc = entity.getLocation();

            double x = loc.getX(), y = loc.getY(), z = loc.getZ();

            if (x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ) {
                onHit.accept(entity);
            }
        }
    }

    @Override
    public void onDeath(PlayerDeathEvent e) {

    }

    @Override
    public void onRespawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();
        // Restores the same permanent Speed II that initialize gives, through Utilities.runAt with
        // 60.
        Utilities.runAt(60, () -> {
            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, -1, 1, true, false, false));
        });
    }

    @Override
    public void onTick(Player p, int tick) {

    }

    @Override
    public void onDamage(EntityDamageEvent e) {
        // Only fall damage is cancelled, so the holder takes no harm from landing after a dash,
        // while other causes still apply.
        if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {
            e.setCancelled(true);
        }
    }

    @Override
    public void onEntityDamage(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onProjectileHit(ProjectileHitEvent e) {

    }
}
