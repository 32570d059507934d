// Stand-in for the Paper server API: an item's display name and persistent data.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private String displayName;
    private PersistentDataContainer container = new PersistentDataContainer();

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.container = container.copy();
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        // Compares only name and data here; Bukkit's meta also compares lore, enchantments and
        // other properties.
        return other instanceof ItemMeta meta && Objects.equals(displayName, meta.displayName) && container.equals(meta.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, container);
    }
}
