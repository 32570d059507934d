/*
 * Defines the Earth element with only a name, the RGB colour 35, 183, 44 and its icon. Every hook
 * it overrides is empty, so holding Earth gives no potion effect and no click ability, and it
 * changes nothing on damage, death, respawn or tick.
 */
package org.brilatra.coreBound.elements.impl;

import net.kyori.adventure.text.format.TextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.brilatra.coreBound.animations.Icons;
import org.brilatra.coreBound.elements.ElementInstance;

public class EarthElement extends ElementInstance {
    public EarthElement() {
        super("Earth", TextColor.color(35, 183, 44), Icons.EARTH);
    }

    /**
     * Nothing is applied here, so cleanup has nothing to undo.
     */
    @Override
    public void initialize(Player p) {
    }

    @Override
    public void cleanup(Player p) {
    }

    @Override
    public void onInteract(PlayerInteractEvent e) {
    }

    @Override
    public void onDeath(PlayerDeathEvent e) {
    }

    @Override
    public void onRespawn(PlayerRespawnEvent e) {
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
