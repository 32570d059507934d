/*
 * Bukkit listener that passes player, combat, projectile and inventory events to the plugin's
 * element manager, and fluid-flow events to the liquid controller. None of the handlers run until
 * registerEvents has registered this object with the server's plugin manager. Each handler fetches
 * the manager from the plugin at the moment the event arrives, so the managers only need to exist
 * by the time events fire. Two damage handlers filter before forwarding. The command handler is
 * registered but does nothing.
 */
package org.brilatra.coreBound.utils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.brilatra.coreBound.CoreBound;

public class EventSystem implements Listener {

    private final CoreBound plugin;

    public EventSystem(CoreBound plugin) {
        this.plugin = plugin;
    }

    /**
     * Without this call, none of the annotated methods receive events.
     */
    public void registerEvents() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        plugin.getElementManager().initialize(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        plugin.getElementManager().clean(e.getPlayer());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        plugin.getElementManager().onInteract(e);
    }

    @EventHandler
    public void onEntityInteract(PlayerInteractEntityEvent e) {
        plugin.getElementManager().onEntityInteract(e);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        plugin.getElementManager().onDeath(e);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        plugin.getElementManager().onRespawn(e);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        // Only player victims pass. A player hit by another entity fires an
        // EntityDamageByEntityEvent, which is also an EntityDamageEvent, so it reaches this
        // handler and can reach onEntityDamage too.
        if (!(e.getEntity() instanceof Player)) return;

        plugin.getElementManager().onDamage(e);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        // Only the damager is checked, so the victim passed on can be any entity.
        if (!(e.getDamager() instanceof Player)) return;

        plugin.getElementManager().onEntityDamage(e);
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent e) {
        // Unfiltered: every projectile hit is forwarded, whoever fired it.
        plugin.getElementManager().onProjectileHit(e);
    }

    @EventHandler
    public void onBlockChange(BlockFromToEvent e) {
        // Fluid spreading goes to the liquid controller, which may cancel it.
        plugin.getLiquidController().onBlockChange(e);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        plugin.getElementManager().onDropItem(e);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        plugin.getElementManager().onInventoryClick(e);
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent e) {
        plugin.getElementManager().onInventoryDrag(e);
    }

    @EventHandler
    public void onInventoryMoveItem(InventoryMoveItemEvent e) {
        plugin.getElementManager().onInventoryMoveItem(e);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        plugin.getElementManager().onInventoryClose(e);
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
    }

}
