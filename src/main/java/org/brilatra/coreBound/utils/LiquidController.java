/*
 * Tracks groups of placed blocks under increasing integer ids, blocks fluid flow from any tracked
 * block, and later turns a group back into air. A caller registers blocks with addList, which
 * returns an id. It may then call scheduleRemove, whose task id is stored so removeList,
 * removeBlocks or clean can cancel it. The constructor publishes itself as the static instance
 * returned by getInstance.
 */
package org.brilatra.coreBound.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockFromToEvent;
import org.brilatra.coreBound.CoreBound;

public class LiquidController {

    private static LiquidController instance;

    /**
     * Maps each group id to its tracked blocks.
     */
    private final Map<Integer, Set<Block>> blocks;
    /**
     * Maps each group id to the scheduler task that will remove it.
     */
    private final Map<Integer, Integer> removeTasks;
    private int currentId;

    public LiquidController(CoreBound plugin) {
        this.blocks = new HashMap<>();
        this.removeTasks = new HashMap<>();
        this.currentId = 0;

        instance = this;
    }

    public void onBlockChange(BlockFromToEvent e) {
        // BlockFromToEvent.getBlock is the block the fluid flows from, so flow out of a tracked
        // block is cancelled.
        Block to = e.getBlock();

        // Scans every group in turn; the first match cancels the event.
        for (Set<Block> set : blocks.values()) {
            if (set.contains(to)) {
                e.setCancelled(true);
                return;
            }
        }
    }

    public int addList(Collection<Block> list) {
        // Pre-increment from 0 makes the first id 1. The set is a copy, so later changes to the
        // caller's collection are not tracked.
        currentId++;
        blocks.put(currentId, new HashSet<>(list));
        return currentId;
    }

    public Set<Block> getList(int id) {
        return blocks.get(id);
    }

    /**
     * Stops tracking and cancels the timer but leaves the blocks in the world.
     */
    public void removeList(int id) {
        blocks.remove(id);
        cancelTask(id);
    }

    public void removeBlocks(int id) {
        // Removing the group first makes a second call for the same id return early.
        Set<Block> set = blocks.remove(id);
        if (set == null) return;

        removeBlocks(set);
        cancelTask(id);
    }

    public void removeBlocks(Set<Block> set) {
        for (Block block : set) {
            block.setType(Material.AIR);
        }
    }

    public void scheduleRemove(int id, int delay) {
        // removeBlocks(id) already drops the group and cancels the task entry, so the two
        // following calls find nothing left to do.
        int taskId = Utilities.runAt(delay, () -> {
            removeBlocks(id);
            removeList(id);
            cancelTask(id);
        });

        removeTasks.put(id, taskId);
    }

    private void cancelTask(int id) {
        Integer taskId = removeTasks.remove(id);
        if (taskId != null) {
            Utilities.cancel(taskId);
        }
    }


    public void clean() {
        // Pending tasks are cancelled first so none fires after the groups are cleared; then every
        // tracked block is set to air.
        removeTasks.values().forEach(Utilities::cancel);
        removeTasks.clear();

        for (Set<Block> set : blocks.values()) {
            removeBlocks(set);
        }

        blocks.clear();
    }

    public static LiquidController getInstance() {
        return instance;
    }

    public boolean isLiquid(Block b) {
        return b.getType() == Material.WATER || b.getType() == Material.LAVA;
    }
}
