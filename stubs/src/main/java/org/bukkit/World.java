// Stand-in for the Paper server API: one world with its entities and blocks. There is no renderer,
// so particles are not drawn; sounds reach the players in the world and explosions are printed.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /**
     * Host side: the server adds joining players and dropped items, and removes leaving players.
     */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * Entities inside the box of half-sizes x, y and z around the location.
     */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block());
    }

    public Item dropItem(Location location, ItemStack item) {
        Item drop = new Item(location, item);
        addEntity(drop);
        return drop;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        for (Entity entity : getEntities()) {
            if (entity instanceof Player player) player.playSound(location, sound, volume, pitch);
        }
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        Bukkit.getServer().print("[" + name + "] explosion of power " + power + " at " + location);
        return true;
    }
}
