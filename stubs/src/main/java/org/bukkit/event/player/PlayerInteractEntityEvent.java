// Stand-in for the Paper server API: a player right-clicked an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEntityEvent extends PlayerEvent {
    public PlayerInteractEntityEvent(Player player) {
        super(player);
    }
}
