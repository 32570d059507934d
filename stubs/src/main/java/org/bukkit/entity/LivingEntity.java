// Stand-in for the Paper server API: an entity with health and potion effects. Damage goes through
// the damage events first, so a listener can cancel it.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;
    private Player killer;

    public LivingEntity(Location location, UUID uuid) {
        super(location, uuid);
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // There is no range check here, and setting 0 does not kill. Bukkit throws
        // IllegalArgumentException outside 0 to max health, and 0 kills.
        this.health = health;
    }

    public Player getKiller() {
        return killer;
    }

    public void damage(double amount) {
        damage(amount, null);
    }

    public void damage(double amount, Entity source) {
        if (health <= 0) return;
        EntityDamageEvent event = source == null
                ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        // Every hit applies in full, with no no-damage ticks after a hit, unlike the game.
        health = Math.max(0, health - event.getDamage());
        if (health > 0) return;
        // Only a player landing the killing blow counts, where the game also credits a player who
        // hit the entity shortly before.
        killer = source instanceof Player player ? player : null;
        effects.clear();
        die();
    }

    protected void die() {
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    /**
     * Host side, once a tick: timed effects run down and end; a duration of -1 never ends.
     */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> effect.getDuration() < 0 ? effect : new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier(), true, false, false));
        effects.values().removeIf(effect -> effect.getDuration() == 0);
    }
}
