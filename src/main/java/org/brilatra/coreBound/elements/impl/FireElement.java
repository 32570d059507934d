/*
 * Gives the Fire holder permanent hidden Fire Resistance, a right-click chain of explosions along
 * a traced path, and a left-click delayed blast at the caster. The players list links the
 * left-click ability to onDamage. A caster is added when casting, every damage event on a listed
 * entity is cancelled, and entries leave on death or through a scheduled removal. Both abilities
 * act only when useFirst or useSecond returns true.
 */
package org.brilatra.coreBound.elements.impl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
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
import org.bukkit.util.Vector;
import org.brilatra.coreBound.animations.Icons;
import org.brilatra.coreBound.elements.ElementInstance;
import org.brilatra.coreBound.utils.Utilities;

public class FireElement extends ElementInstance {
    /**
     * Can hold duplicates: casting twice adds the player twice, and each remove drops one entry,
     * so immunity lasts until every entry is gone.
     */
    private final List<Player> players = new ArrayList<>();

    public FireElement() {
        super("Fire", TextColor.color(255, 101, 56), Icons.FIRE);
    }

    @Override
    public void initialize(Player p) {
        p.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, -1, 0, true, false, false));
    }

    @Override
    public void cleanup(Player p) {
        p.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
    }

    @Override
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Action action = e.getAction();
        World world = p.getWorld();

        if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
            // An empty trace returns before useFirst is called, so there is no path and no charge.
            List<Vector> trace = Utilities.getTrace(p, 80);
            if (trace.isEmpty()) return;

            if (!useFirst(p, 120)) return;

            Location last = null;
            // dist sums only horizontal distance between consecutive points, and next is the
            // threshold for the next blast. With points 1 block apart on flat ground, blasts fall
            // at indexes 5, 10 and 15. A purely vertical trace blasts only at its end.
            double next = 5D;
            double dist = 0;
            for (int i = 0; i < trace.size(); i++) {
                Location loc = trace.get(i).toLocation(world);
                if (last != null)
                    dist += Utilities.distXZ(last, loc);
                last = loc;
                world.spawnParticle(Particle.FLAME, loc, 3);

                if (dist >= next) {
                    next += 5D;
                    world.spawnParticle(Particle.EXPLOSION_EMITTER, loc, 1);
                    world.playSound(loc, Sound.ENTITY_CREEPER_PRIMED, 1, 1);
                    // Power 3 with fire; the false flag keeps blocks from breaking.
                    world.createExplosion(loc, 3, true, false);
                }


                // The last point always gets a power-8 blast too, even if a 5-block blast just
                // fired there.
                if (i == trace.size() - 1) {
                    world.createExplosion(loc, 8, true, false);
                }
            }
        } else if (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK) {
            if (!useSecond(p, 180)) return;

            world.playSound(p.getLocation(), Sound.ENTITY_CREEPER_PRIMED, 1, 1);

            // The caster is listed before any scheduled work, so onDamage protects them from the
            // start.
            players.add(p);
            Utilities.runAt(20, () -> {
                // The 10-block area, its effects and the title targets come from where the caster
                // stands when this task runs, not where they cast.
                List<LivingEntity> entities = Utilities.getEntities(p.getLocation(), 10);

                // TITLE
                Component mainTitle = Component.text("Fire is an uncontrollable entity...").color(TextColor.color(0xCF8F75));
                Component fire = Component.text("And now you watch as your world engulfes in flames").color(TextColor.color(0xCF4D41));

                for (LivingEntity ent : entities) {
                    // Each entity gets hidden Darkness V, Blindness V and Slowness XXI for 120
                    // ticks.
                    ent.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 120, 4, true, false, false));
                    ent.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 120, 4, true, false, false));
                    ent.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 120, 20, true, false, false));
                }

                List<Player> playersTitle = new ArrayList<>();
                for (LivingEntity ent : entities) {
                    if (ent instanceof Player targetPlayer) playersTitle.add(targetPlayer);
                }

                Title.Times times = Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(2000), Duration.ofMillis(500));

                for (Player targetPlayer : playersTitle) {
                    targetPlayer.showTitle(Title.title(mainTitle, Component.empty(), times));
                }

                Utilities.runAt(2 * 20, () -> {
                    for (Player targetPlayer : playersTitle) {
                        targetPlayer.showTitle(Title.title(mainTitle, fire, times));
                    }
                });

                Utilities.runFor(60, 10, () -> {
                    world.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1, 1);
                });

                Utilities.runAt(80, () -> {
                    // p.getLocation() is read when this runs, so the power-24 fire blast lands on
                    // the caster's current spot, and it breaks no blocks.
                    world.createExplosion(p.getLocation(), 24f, true, false);
                });

                // Removes one entry for the caster; onDeath removes one sooner if they die first.
                Utilities.runAt(6 * 20, () -> players.remove(p));
            });
        }
    }

    @Override
    public void onDeath(PlayerDeathEvent e) {
        players.remove(e.getEntity());
    }

    @Override
    public void onRespawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();
        Utilities.runAt(60, () -> {
            p.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, -1, 0, true, false, false));
        });
    }

    @Override
    public void onTick(Player p, int tick) {


    }

    @Override
    public void onDamage(EntityDamageEvent e) {
        // Cancels every damage cause, not only explosions, for listed entities.
        if (players.contains(e.getEntity())) {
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
