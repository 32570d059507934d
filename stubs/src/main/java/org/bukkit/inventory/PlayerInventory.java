// Stand-in for the Paper server API: a player's 36 slots, of which the held hotbar slot is the main hand, and
// the off hand.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private int heldSlot;
    private ItemStack offHand;

    public PlayerInventory() {
        super(InventoryType.PLAYER, 36);
    }

    public ItemStack getItemInMainHand() {
        return getItem(heldSlot);
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    public ItemStack getItemInOffHand() {
        return offHand == null || offHand.getAmount() <= 0 ? null : offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    @Override
    public void clear() {
        super.clear();
        offHand = null;
    }
}
