// Stand-in for the Paper server API: liquid about to flow out of a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockFromToEvent extends Event {
    private final Block block;

    public BlockFromToEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
