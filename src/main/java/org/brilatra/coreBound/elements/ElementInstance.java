/*
 * Defines the base type for an element: it holds a display name, a color and an icon, and declares
 * the per-player lifecycle and event hooks that ElementManager calls for the player whose profile
 * holds the element. Subclasses call useFirst or useSecond before firing an ability. Each checks
 * sneaking, profile, cooldown, mana, tier, energy and that either hand holds the marker item. On
 * success it takes the energy cost, starts that ability's cooldown and saves the profile at once.
 */
package org.brilatra.coreBound.elements;

import lombok.Getter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.brilatra.coreBound.CoreBound;
import org.brilatra.coreBound.animations.Icons;
import org.brilatra.coreBound.profile.Profile;
import org.brilatra.coreBound.profile.ProfileManager;

public abstract class ElementInstance {
    private final String name;
    private final TextColor textColor;
    @Getter
    private final Icons icon;
    /**
     * Taken from the plugin singleton at construction, so the plugin instance must exist before
     * any element is built; ElementManager builds all four in its own constructor.
     */
    protected final ProfileManager profileManager;

    public ElementInstance(String name, TextColor textColor,Icons icon) {
        this.name = name;
        this.textColor = textColor;
        this.icon = icon;
        profileManager = CoreBound.getInstance().getProfileManager();
    }

    public String getName() {
        return this.name;
    }

    public TextColor getTextColor() {
        return this.textColor;
    }

    /**
     * Called by ElementManager.initialize(Player) after the marker item has been given.
     */
    public abstract void initialize(Player p);

    /**
     * Called by ElementManager.clean before the profile is saved and removed.
     */
    public abstract void cleanup(Player p);

    public abstract void onInteract(PlayerInteractEvent e);

    public abstract void onDeath(PlayerDeathEvent e);

    public abstract void onRespawn(PlayerRespawnEvent e);

    public abstract void onDamage(EntityDamageEvent e);

    public abstract void onEntityDamage(EntityDamageByEntityEvent e);

    public abstract void onProjectileHit(ProjectileHitEvent e);

    /**
     * tickCount comes from ElementManager's per-tick task and cycles 0 to 19. The hook runs only
     * for profiles with an online player and an element.
     */
    public abstract void onTick(Player p, int tickCount);

    /**
     * Returns true only if every check passes, and only then charges. Only the tier check tells
     * the player why it failed. The cooldown is counted down by one every 20 ticks, so passing 5
     * blocks the first ability for five countdown runs.
     */
    protected boolean useFirst(Player p, int cooldown) {
        if (!p.isSneaking()) return false;
        Profile pro = CoreBound.getInstance().getProfileManager().getProfile(p);
        if (pro == null) return false;
        if (pro.getFirstCooldown() > 0) return false;
        if (pro.getMana() <= 0) return false;
        if (pro.getTiers() < 1) {
            p.sendMessage(Component.text("You need to be at least tier 1 to use this element!").color(NamedTextColor.RED));
            return false;
        }
        // Energy must cover the whole cost of 25. With 30 energy the use succeeds and leaves 5;
        // with 24 it fails without changing anything.
        if (pro.getEnergy() < 25) return false;
        ItemStack main = p.getInventory().getItemInMainHand();
        ItemStack off = p.getInventory().getItemInOffHand();
        // The marker may be in either hand; the off hand is checked even when the main hand
        // already matched.
        boolean found = ElementManager.isElement(main);
        if (ElementManager.isElement(off)) {
            found = true;
        }
        if (!found) return false;
        pro.setEnergy(pro.getEnergy() - 25);
        pro.setFirstCooldown(cooldown);
        // Saved immediately instead of waiting for ElementManager's batched save.
        CoreBound.getInstance().getConfigSystem().saveProfile(pro);
        return true;
    }

    /**
     * Same as useFirst, but it needs tier 2, costs 50 energy and uses the separate second cooldown
     * counter.
     */
    protected boolean useSecond(Player p, int cooldown) {
        if (!p.isSneaking()) return false;
        Profile pro = CoreBound.getInstance().getProfileManager().getProfile(p);
        if (pro == null) return false;
        if (pro.getSecondCooldown() > 0) return false;
        if (pro.getMana() <= 0) return false;
        if (pro.getTiers() < 2) {
            p.sendMessage(Component.text("You need to be at least tier 2 to use this element!").color(NamedTextColor.RED));
            return false;
        }
        if (pro.getEnergy() < 50) return false;
        ItemStack main = p.getInventory().getItemInMainHand();
        ItemStack off = p.getInventory().getItemInOffHand();
        boolean found = ElementManager.isElement(main);
        if (ElementManager.isElement(off)) {
            found = true;
        }
        if (!found) return false;
        pro.setEnergy(pro.getEnergy() - 50);
        pro.setSecondCooldown(cooldown);
        CoreBound.getInstance().getConfigSystem().saveProfile(pro);
        return true;
    }
}
