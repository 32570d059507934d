// Stand-in for the Paper server API: an inventory view was closed.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;

public class InventoryCloseEvent extends Event {
}
