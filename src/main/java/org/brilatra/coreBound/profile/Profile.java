/*
 * Holds one player's game state keyed by UUID: an element, two cooldown counters, mana, a tier
 * count, energy and a death-ban flag. The short constructor starts a new player with a random
 * element and default values. The full constructor rebuilds a profile from values read back from
 * save data. The Bukkit lookups resolve the UUID to a player on every call instead of keeping a
 * Player reference.
 */
package org.brilatra.coreBound.profile;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.brilatra.coreBound.CoreBound;
import org.brilatra.coreBound.elements.ElementInstance;

public class Profile {
    private final UUID uuid;
    private ElementInstance element;
    private int firstCooldown;
    private int secondCooldown;
    private int mana;
    private int tiers;
    private int energy;
    private boolean deathBanned;


    /**
     * Reaches the plugin singleton and its element manager, so both must exist before a fresh
     * profile is built. Tiers start at 1; every other counter starts at 0 and the ban flag at
     * false.
     */
    public Profile(UUID uuid) {
        this.uuid = uuid;
        this.element = CoreBound.getInstance().getElementManager().randomElement();
        this.firstCooldown = 0;
        this.secondCooldown = 0;
        this.mana = 0;
        this.tiers = 1;
        this.energy = 0;
        this.deathBanned = false;
    }

    /**
     * Stores each argument exactly as given. Energy is not passed through the 0..100 clamp in
     * setEnergy.
     */
    public Profile(UUID uuid, ElementInstance element, int firstCooldown, int secondCooldown, int mana, int tiers, int energy, boolean deathBanned) {
        this.uuid = uuid;
        this.element = element;
        this.firstCooldown = firstCooldown;
        this.secondCooldown = secondCooldown;
        this.mana = mana;
        this.tiers = tiers;
        this.energy = energy;
        this.deathBanned = deathBanned;
    }

    /**
     * Bukkit.getPlayer only finds online players, so this returns null while the player is
     * offline.
     */
    public Player getPlayer() {
        return Bukkit.getPlayer(uuid);
    }

    /**
     * Does its own lookup, so a later getPlayer call can still return null if the player leaves in
     * between.
     */
    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) != null;
    }

    /**
     * Compares UUIDs rather than Player objects; a null argument throws NullPointerException.
     */
    public boolean isPlayer(Player player) {
        return player.getUniqueId().equals(uuid);
    }

    public UUID getUuid() {
        return uuid;
    }

    public ElementInstance getElement() {
        return element;
    }

    public void setElement(ElementInstance element) {
        this.element = element;
    }

    public int getFirstCooldown() {
        return firstCooldown;
    }

    public void setFirstCooldown(int firstCooldown) {
        this.firstCooldown = firstCooldown;
    }

    public int getSecondCooldown() {
        return secondCooldown;
    }

    public void setSecondCooldown(int secondCooldown) {
        this.secondCooldown = secondCooldown;
    }

    public int getMana() {
        return mana;
    }

    public void setMana(int mana) {
        this.mana = mana;
    }

    public boolean isDeathBanned() {
        return deathBanned;
    }

    public void setDeathBanned(boolean deathBanned) {
        this.deathBanned = deathBanned;
    }

    public int getTiers() {
        return tiers;
    }

    public void setTiers(int tiers) {
        this.tiers = tiers;
    }

    public int getEnergy() {
        return energy;
    }

    /**
     * Clamps into 0..100: for example 130 is stored as 100 and -5 as 0.
     */
    public void setEnergy(int energy) {
        this.energy = Math.min(Math.max(energy, 0), 100);
    }
}
