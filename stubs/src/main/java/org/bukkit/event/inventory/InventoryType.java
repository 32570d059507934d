// Stand-in for the Paper server API: the kinds of inventory.
package org.bukkit.event.inventory;

public enum InventoryType {
    PLAYER, CRAFTING, WORKBENCH, CHEST, HOPPER
}
