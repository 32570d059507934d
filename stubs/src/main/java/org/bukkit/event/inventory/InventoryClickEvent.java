// Stand-in for the Paper server API: a click on a slot of an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;
    private final int hotbarButton;
    private final ItemStack cursor;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, ClickType click, int hotbarButton, ItemStack cursor) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
        this.hotbarButton = hotbarButton;
        this.cursor = cursor;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    /**
     * Read-only here; Bukkit's event also has setCurrentItem to replace the clicked slot's stack.
     */
    public ItemStack getCurrentItem() {
        return clicked == null ? null : clicked.getItem(slot);
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public ClickType getClick() {
        return click;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }
}
