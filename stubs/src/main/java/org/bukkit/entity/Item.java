// Stand-in for the Paper server API: an item stack lying in the world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack item;

    public Item(Location location, ItemStack item) {
        super(location, UUID.randomUUID());
        this.item = item;
    }

    public ItemStack getItemStack() {
        return item;
    }
}
