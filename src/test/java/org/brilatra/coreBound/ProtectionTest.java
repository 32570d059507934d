/*
 * Checks two guards: the element marker must stay in its owner's inventory, and liquid registered
 * with LiquidController must hold still until its group is released or cleared. Events are built
 * by hand and passed to cancelled, which fires them and reports whether a listener cancelled them.
 */
package org.brilatra.coreBound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.brilatra.coreBound.utils.LiquidController;
import org.junit.jupiter.api.Test;

class ProtectionTest extends ServerTest {

    @Test
    void markerStaysInThePlayersInventory() {
        Player p = join("Steve");
        // Right after join the marker is in hotbar slot 0.
        ItemStack marker = p.getInventory().getItem(0);
        ItemStack stone = new ItemStack(Material.STONE);
        Inventory chest = new Inventory(InventoryType.CHEST, 27);
        Inventory workbench = new Inventory(InventoryType.WORKBENCH, 10);
        InventoryView chestView = new InventoryView(chest, p);
        InventoryView workbenchView = new InventoryView(workbench, p);

        // Dropping a copy of the marker is cancelled, while dropping stone is allowed.
        assertTrue(cancelled(new PlayerDropItemEvent(p, new Item(p.getLocation(), marker.clone()))));
        assertFalse(cancelled(new PlayerDropItemEvent(p, new Item(p.getLocation(), stone))));
        // With a chest open, shift-clicking the marker out of slot 0, number-key swapping it into
        // slot 5 and placing it into the chest are blocked; a workbench takes it, and stone goes
        // into a chest freely.
        assertTrue(cancelled(new InventoryClickEvent(chestView, p.getInventory(), 0, ClickType.SHIFT_LEFT, -1, null)));
        assertTrue(cancelled(new InventoryClickEvent(chestView, p.getInventory(), 5, ClickType.NUMBER_KEY, 0, null)));
        assertTrue(cancelled(new InventoryClickEvent(chestView, chest, 0, ClickType.LEFT, -1, marker)));
        assertFalse(cancelled(new InventoryClickEvent(workbenchView, workbench, 0, ClickType.LEFT, -1, marker)));
        assertFalse(cancelled(new InventoryClickEvent(chestView, chest, 0, ClickType.LEFT, -1, stone)));
        // Dragging the marker over chest slot 3 is cancelled, but raw slot 40, past the chest's 27
        // slots, and a workbench slot are allowed.
        assertTrue(cancelled(new InventoryDragEvent(chestView, marker, Set.of(3))));
        assertFalse(cancelled(new InventoryDragEvent(chestView, marker, Set.of(40))));
        assertFalse(cancelled(new InventoryDragEvent(workbenchView, marker, Set.of(0))));
        // A hopper may not move the marker, while a crafting inventory may.
        assertTrue(cancelled(new InventoryMoveItemEvent(marker, new Inventory(InventoryType.HOPPER, 5))));
        assertFalse(cancelled(new InventoryMoveItemEvent(marker, new Inventory(InventoryType.CRAFTING, 5))));
        // Interacting with an entity is cancelled while the marker is held, and goes through once
        // slot 1 is held.
        assertTrue(cancelled(new PlayerInteractEntityEvent(p)));
        p.getInventory().setHeldItemSlot(1);
        assertFalse(cancelled(new PlayerInteractEntityEvent(p)));
        // With the marker in the off hand, the off-hand swap click is cancelled.
        p.getInventory().setItemInOffHand(marker);
        assertTrue(cancelled(new InventoryClickEvent(chestView, chest, 0, ClickType.SWAP_OFFHAND, -1, null)));
    }

    @Test
    void liquidGroupsHoldAndClear() {
        LiquidController liquids = plugin.getLiquidController();
        Block a = water(0);
        Block b = water(1);
        // addList returns an id for each group; flow from a block in a held group is cancelled,
        // and flow from unregistered water is not.
        int first = liquids.addList(List.of(a));
        int second = liquids.addList(List.of(b));
        assertTrue(cancelled(new BlockFromToEvent(a)));
        assertFalse(cancelled(new BlockFromToEvent(water(2))));

        // removeList only releases the group: the water stays and may flow again.
        liquids.removeList(first);
        assertFalse(cancelled(new BlockFromToEvent(a)));
        assertEquals(Material.WATER, a.getType());

        // scheduleRemove turns the group's blocks to air after the given ticks, so the block is
        // still water after 9 and air after 10.
        liquids.scheduleRemove(second, 10);
        run("tick 9");
        assertEquals(Material.WATER, b.getType());
        run("tick");
        assertEquals(Material.AIR, b.getType());

        // removeBlocks turns a group's blocks to air at once.
        liquids.removeBlocks(liquids.addList(List.of(a)));
        assertEquals(Material.AIR, a.getType());
    }

    /**
     * Places water at height 60 and z 0 along x, as blocks for the tests to register.
     */
    private Block water(int x) {
        Block block = server.getWorld().getBlockAt(x, 60, 0);
        block.setType(Material.WATER);
        return block;
    }
}
