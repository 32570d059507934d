/*
 * Registers the four elements and passes Bukkit events to the element in the acting player's
 * profile. It runs five repeating main-thread tasks: a per-tick element hook, a cooldown
 * countdown, energy regeneration, a batched asynchronous save and an action bar refresh. It also
 * keeps the marker item, an echo shard tagged under CoreBound.KEY, from being dropped, interacted
 * with, or moved or placed into other inventories. Profiles changed by the cooldown and energy
 * tasks are collected in changedProfiles and written every 100 ticks, while ability use and deaths
 * save directly through the config system. Call initialize() to start the tasks and cleanup() to
 * cancel them.
 */
package org.brilatra.coreBound.elements;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.resource.ResourcePackRequest;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.brilatra.coreBound.CoreBound;
import org.brilatra.coreBound.elements.impl.AirElement;
import org.brilatra.coreBound.elements.impl.EarthElement;
import org.brilatra.coreBound.elements.impl.FireElement;
import org.brilatra.coreBound.elements.impl.WaterElement;
import org.brilatra.coreBound.profile.Profile;
import org.brilatra.coreBound.profile.ProfileManager;
import org.brilatra.coreBound.utils.Utilities;

public class ElementManager {
    private final List<ElementInstance> elements;
    private final CoreBound plugin;
    private final ProfileManager profileManager;
    /**
     * Profiles changed since the last batch save. Because it is a set, a profile changed by both
     * the cooldown and energy tasks is saved only once per flush.
     */
    private final Set<Profile> changedProfiles;
    /**
     * Scheduler task ids used by cleanup to cancel the tasks; 0 while not running.
     */
    private int tickId;
    private int cooldownId;
    private int actionBarId;
    private int batchSaveId;
    private int energyId;
    /**
     * Tick counter handed to onTick, kept in 0 to 19.
     */
    private int tickNum;
    private int energyNum;
    /**
     * A shared static marker template. Every ElementManager construction rewrites its meta, and
     * initInv hands copies of it out.
     */
    public static final ItemStack item = new ItemStack(Material.ECHO_SHARD);

    public ElementManager(CoreBound plugin) {
        this.plugin = plugin;
        this.profileManager = plugin.getProfileManager();
        this.changedProfiles = ConcurrentHashMap.newKeySet();
        this.tickId = 0;
        this.cooldownId = 0;
        this.actionBarId = 0;
        this.batchSaveId = 0;
        tickNum = 0;
        energyNum = 0;
        this.elements = new ArrayList<>();
        this.addElement(new AirElement());
        this.addElement(new WaterElement());
        this.addElement(new FireElement());
        this.addElement(new EarthElement());
        ItemMeta meta = item.getItemMeta();
        // isElement checks only that a string exists under KEY, so any item tagged under that key
        // counts as a marker, whatever its value.
        meta.getPersistentDataContainer().set(CoreBound.KEY, PersistentDataType.STRING, "Element");
        meta.setDisplayName("Element");
        item.setItemMeta(meta);
    }

    /**
     * Returns false for null items and items without meta; otherwise true exactly when the
     * persistent data holds a string under CoreBound.KEY.
     */
    public static boolean isElement(ItemStack item) {
        if (item == null) return false;
        if (!item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(CoreBound.KEY, PersistentDataType.STRING);
    }

    /**
     * Instance twin of isElement so onDeath can pass it as a method reference to removeIf.
     */
    public boolean isElementLocal(ItemStack item) {
        if (item == null) return false;
        if (!item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(CoreBound.KEY, PersistentDataType.STRING);
    }

    public void initialize() {
        // tickNum is raised before use, so the values run 1, 2, ..., 19, then 20 wraps to 0; each
        // element sees a 20-tick cycle.
        tickId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            tickNum++;
            if (tickNum >= 20) tickNum = 0;
            for (Profile pro : profileManager.getProfiles()) {
                Player p = pro.getPlayer();
                if (p == null) continue;
                ElementInstance element = pro.getElement();
                if (element == null) continue;
                element.onTick(p,tickNum);
            }
        }, 0, 1);
        // Every 20 ticks each cooldown above zero drops by one, so cooldowns never go below 0.
        // This needs an element but not an online player, so offline profiles still count down.
        cooldownId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            for (Profile pro : profileManager.getProfiles()) {
                ElementInstance element = pro.getElement();
                if (element == null) continue;
                if (pro.getFirstCooldown() > 0) {
                    pro.setFirstCooldown(pro.getFirstCooldown() - 1);
                    changedProfiles.add(pro);
                }
                if (pro.getSecondCooldown() > 0) {
                    pro.setSecondCooldown(pro.getSecondCooldown() - 1);
                    changedProfiles.add(pro);
                }
            }
        }, 20, 20);
        // Every 15 ticks energy rises by one until it reaches 100; 99 becomes 100 and then is
        // skipped. A kill bonus can push energy above 100, and regeneration then pauses until it
        // falls below 100.
        energyId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            for (Profile pro : profileManager.getProfiles()) {
                if (pro.getEnergy() >= 100) continue;
                pro.setEnergy(pro.getEnergy() + 1);
                changedProfiles.add(pro);
            }
        },15,15);
        batchSaveId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            if (!changedProfiles.isEmpty()) {
                // Set.copyOf snapshots the references, so the asynchronous save iterates a fixed
                // set while clear() and later adds on the main thread change only the live set.
                Set<Profile> save = Set.copyOf(changedProfiles);
                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                    profileManager.saveProfiles(save.stream().toList());
                });
                changedProfiles.clear();
            }
        }, 100, 100);
        // Every 10 ticks it shows the icon glyph, a space, then "[Name] | first | second | mana |
        // energy", with both cooldowns formatted by Utilities.formatTime.
        actionBarId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            for (Profile pro : profileManager.getProfiles()) {
                Player p = pro.getPlayer();
                if (p == null) continue;
                ElementInstance element = pro.getElement();
                if (element == null) continue;
                Component name = Component.text("[" + element.getName() + "]", element.getTextColor());
                Component cooldown = Component.text(Utilities.formatTime(pro.getFirstCooldown()) + " | " + Utilities.formatTime(pro.getSecondCooldown()), NamedTextColor.WHITE);
                Component split = Component.text(" | ", NamedTextColor.WHITE);
                Component manaNdEnergy = Component.text(pro.getMana(), TextColor.color(0x4296FF)).append(split).append(Component.text(pro.getEnergy(), TextColor.color(0xFBE66E)));
                // The glyph uses the "minecraft:custom" font key, while the text part is set back
                // to the default font.
                Component icon = Component.text(element.getIcon().getIcon()).font(Key.key("minecraft:custom"));
                Component sideAction = Component.empty()
                        .append(name)
                        .append(split)
                        .append(cooldown)
                        .append(split)
                        .append(manaNdEnergy)
                        .font(Key.key("minecraft:default"));
                Component actionBar = Component.empty().append(icon).append(Component.text(" ")).append(sideAction);
                p.sendActionBar(actionBar);
            }
        }, 10, 10);
    }

    /**
     * Cancels all five tasks, empties the registry and clears changedProfiles. Entries still
     * pending there are cleared here, not saved.
     */
    public void cleanup() {
        Bukkit.getScheduler().cancelTask(tickId);
        Bukkit.getScheduler().cancelTask(cooldownId);
        Bukkit.getScheduler().cancelTask(actionBarId);
        Bukkit.getScheduler().cancelTask(batchSaveId);
        Bukkit.getScheduler().cancelTask(energyId);
        this.elements.clear();
        this.changedProfiles.clear();
        this.tickId = 0;
        this.cooldownId = 0;
        this.actionBarId = 0;
        this.batchSaveId = 0;
        this.energyId = 0;
        this.tickNum = 0;
    }

    public void addElement(ElementInstance element) {
        this.elements.add(element);
    }

    public void removeElement(ElementInstance element) {
        this.elements.remove(element);
    }

    /**
     * Picks uniformly among registered elements; returns null when none are registered.
     */
    public ElementInstance randomElement() {
        if (this.elements.isEmpty()) return null;
        return elements.get(ThreadLocalRandom.current().nextInt(this.elements.size()));
    }

    /**
     * Removes the first element equal to the exclusion from a copy; a null or unregistered
     * exclusion leaves every element eligible. With four elements and one excluded, each of the
     * other three has a one-in-three chance.
     */
    public ElementInstance randomElement(ElementInstance exclusion) {
        List<ElementInstance> newList = new ArrayList<>(elements);
        newList.remove(exclusion);
        if (newList.isEmpty()) return null;
        return newList.get(ThreadLocalRandom.current().nextInt(newList.size()));
    }

    public List<ElementInstance> getElements() {
        return this.elements;
    }

    /**
     * Matches the name ignoring case, returns the first match, and returns null when nothing
     * matches.
     */
    public ElementInstance getElement(String name) {
        if (this.elements.isEmpty()) return null;
        return elements.stream().filter(el -> el.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Removes every marker stack found in the inventory contents, then clears a marker in the off
     * hand separately by setting its amount to 0.
     */
    public static void cleanupInv(Player p) {
        for (ItemStack item : p.getInventory().getContents()) {
            if (item == null) continue;
            if (item.getItemMeta() == null) continue;
            if (!ElementManager.isElement(item)) continue;
            p.getInventory().remove(item);
        }

        ItemStack off = p.getInventory().getItemInOffHand();
        if (ElementManager.isElement(off)) {
            off.setAmount(0);
        }
    }

    /**
     * Clears old markers first, so repeated calls do not pile up markers.
     */
    public static void initInv(Player p) {
        cleanupInv(p);
        p.give(item);
    }

    /**
     * Kicks death-banned players before anything else. Other players with a profile get the
     * required resource pack, and only those with an element receive the marker and the element's
     * initialize. A player without a profile gets nothing, not even the pack.
     */
    public void initialize(Player p) {
        Profile profile = profileManager.getProfile(p);
        if (profile == null) return;
        if (profile.isDeathBanned()) {
            p.kick(Component.text("You have been death banned!").color(NamedTextColor.RED));
            return;
        }
        ResourcePackRequest request = ResourcePackRequest.resourcePackRequest()
                .packs(CoreBound.PACK_INFO)
                .prompt(Component.text("Please download the resource pack!"))
                .required(true)
                .build();
        p.sendResourcePacks(request);
        ElementInstance element = profile.getElement();
        if (element == null) return;
        initInv(p);
        element.initialize(p);
    }

    /**
     * Saves before removeProfile so the final state is written while the profile is still known. A
     * profile without an element is neither saved nor removed here.
     */
    public void clean(Player p) {
        Profile profile = profileManager.getProfile(p);
        if (profile == null) return;
        ElementInstance element = profile.getElement();
        if (element == null) return;
        ElementManager.cleanupInv(p);
        element.cleanup(p);
        plugin.getConfigSystem().saveProfile(profile);
        profileManager.removeProfile(profile);
    }

    public void onInteract(PlayerInteractEvent e) {
        // Only interact dispatch is gated by the config's enabled flag.
        if (!plugin.getConfigSystem().isEnabled()) return;
        Profile profile = profileManager.getProfile(e.getPlayer());
        if (profile == null) return;
        ElementInstance element = profile.getElement();
        if (element == null) return;
        element.onInteract(e);
    }

    /**
     * Blocks all entity interaction while a marker is in either hand.
     */
    public void onEntityInteract(PlayerInteractEntityEvent e) {
        ItemStack off = e.getPlayer().getInventory().getItemInOffHand();
        if (ElementManager.isElement(off)) {
            e.setCancelled(true);
            return;
        }
        ItemStack main = e.getPlayer().getInventory().getItemInMainHand();
        if (ElementManager.isElement(main)) {
            e.setCancelled(true);
        }
    }


    public void onDeath(PlayerDeathEvent e) {
        // Markers are stripped from the drops before any profile check, so they never drop on
        // death, even for players without a profile.
        e.getDrops().removeIf(this::isElementLocal);
        Profile deadProfile = profileManager.getProfile(e.getPlayer());
        if (deadProfile == null) return;
        ElementInstance element = deadProfile.getElement();
        if (element != null)
            element.onDeath(e);

        // Rewards apply only if the killer has a profile: the killer gains 50 energy, with no 100
        // cap, and 3 mana, and the victim loses 1 mana. A victim going from -4 to -5 is
        // death-banned, reset to zero and kicked.
        Player killer = e.getPlayer().getKiller();
        if (killer == null) return;
        Profile killerProfile = profileManager.getProfile(killer);
        if (killerProfile == null) return;
        killerProfile.setEnergy(killerProfile.getEnergy() + 50);
        killer.sendMessage(Component.text("You have been rewarded with 50 energy!"));
        killer.playSound(killer, Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
        killerProfile.setMana(killerProfile.getMana() + 3);
        deadProfile.setMana(deadProfile.getMana() - 1);
        if (deadProfile.getMana() <= -5) {
            deadProfile.setDeathBanned(true);
            deadProfile.setMana(0);
            deadProfile.setEnergy(0);
            deadProfile.setFirstCooldown(0);
            deadProfile.setSecondCooldown(0);
            e.getPlayer().kick(Component.text("You have been death banned!").color(NamedTextColor.RED));
        }
        // Only the killer's tier is re-evaluated, and only from tier 1 or 2. For example, a tier 1
        // killer with 2 mana reaches 5 and is promoted, while a tier 2 killer who still has under
        // 5 mana after the +3 is demoted.
        if (killerProfile.getMana() >= 5 && killerProfile.getTiers() == 1) {
            killerProfile.setTiers(2);
            killer.sendMessage(Component.text("Your tier has been promoted to 2!").color(NamedTextColor.GREEN));
        } else if (killerProfile.getMana() < 5 && killerProfile.getTiers() == 2) {
            killerProfile.setTiers(1);
            killer.sendMessage(Component.text("Your tier has been demoted to 1!").color(NamedTextColor.RED));
        }
        plugin.getConfigSystem().saveProfile(killerProfile);
        plugin.getConfigSystem().saveProfile(deadProfile);
    }

    public void onRespawn(PlayerRespawnEvent e) {
        Profile profile = profileManager.getProfile(e.getPlayer());
        if (profile == null) return;
        ElementInstance element = profile.getElement();
        if (element == null) return;
        element.onRespawn(e);
    }

    public void onDamage(EntityDamageEvent e) {
        // Expects the damaged entity to be a Player, so callers must pass only player damage
        // events.
        Profile profile = profileManager.getProfile((Player) e.getEntity());
        if (profile == null) return;
        ElementInstance element = profile.getElement();
        if (element == null) return;
        element.onDamage(e);
    }

    public void onEntityDamage(EntityDamageByEntityEvent e) {
        // Dispatches to the attacker's element and expects the damager to be a Player.
        Profile profile = profileManager.getProfile((Player) e.getDamager());
        if (profile == null) return;
        ElementInstance element = profile.getElement();
        if (element == null) return;
        element.onEntityDamage(e);
    }

    public void onProjectileHit(ProjectileHitEvent e) {
        // Every registered element receives each projectile hit, not only the shooter's element,
        // so each one must decide whether the projectile concerns it.
        elements.forEach(el -> el.onProjectileHit(e));
    }

    /**
     * Marker stacks cannot be dropped.
     */
    public void onDropItem(PlayerDropItemEvent e) {
        ItemStack drop = e.getItemDrop().getItemStack();
        if (ElementManager.isElement(drop)) {
            e.setCancelled(true);
        }
    }


    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        Profile pro = profileManager.getProfile(p);
        if (pro == null) return;
        Inventory clicked = e.getClickedInventory();
        ItemStack cursor = e.getCursor();
        ItemStack current = e.getCurrentItem();
        ClickType click = e.getClick();
        // A marker on the cursor, or in the off hand that the swap key trades, can't be placed
        // into any clicked inventory except the player's own, a crafting grid or a workbench.
        if (clicked != null && clicked.getType() != InventoryType.PLAYER && clicked.getType() != InventoryType.WORKBENCH && clicked.getType() != InventoryType.CRAFTING) {
            if (ElementManager.isElement(cursor) || (click == ClickType.SWAP_OFFHAND && ElementManager.isElement(p.getInventory().getItemInOffHand()))) {
                e.setCancelled(true);
                return;
            }
        }
        // Shift-clicking a marker is cancelled in any inventory, since shift-click moves stacks
        // between the top and bottom inventories.
        if (ElementManager.isElement(current)) {
            if (click.isShiftClick()) {
                e.setCancelled(true);
                return;
            }
        }
        // A number-key swap is cancelled when either the clicked slot or the targeted hotbar slot
        // holds a marker.
        if (e.getClick() == ClickType.NUMBER_KEY) {
            ItemStack hotbarItem = p.getInventory().getItem(e.getHotbarButton());
            if (ElementManager.isElement(current) || ElementManager.isElement(hotbarItem)) {
                e.setCancelled(true);
                return;
            }
        }
    }

    public void onInventoryClose(InventoryCloseEvent e) {
    }

    /**
     * Automated transfers may move a marker only into a workbench or crafting inventory; every
     * other destination is cancelled, and air is ignored.
     */
    public void onInventoryMoveItem(InventoryMoveItemEvent e) {
        ItemStack item = e.getItem();
        if (item.getType() == Material.AIR) return;
        if (ElementManager.isElement(item)) {
            if (e.getDestination().getType() == InventoryType.WORKBENCH || e.getDestination().getType() == InventoryType.CRAFTING) {
                return;
            }
            e.setCancelled(true);
        }
    }

    public void onInventoryDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        Profile pro = profileManager.getProfile(p);
        if (pro == null) return;
        // getOldCursor is the stack being spread by the drag, so only marker drags are restricted.
        ItemStack item = e.getOldCursor();
        if (ElementManager.isElement(item)) {
            for (int slot : e.getRawSlots()) {
                // Raw slots below the top inventory's size lie in the top inventory and cancel the
                // whole drag, unless the top inventory is a crafting grid or a workbench.
                if (slot < e.getView().getTopInventory().getSize()) {
                    if (e.getView().getTopInventory().getType() != InventoryType.WORKBENCH && e.getView().getTopInventory().getType() != InventoryType.CRAFTING) {
                        e.setCancelled(true);
                        return;
                    }
                }
            }
        }
    }
}
