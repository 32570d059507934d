package org.brilatra.coreBound.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.brilatra.coreBound.CoreBound;

/**
 * Static helpers shared by the elements: timing on the server scheduler, nearby lookups and
 * shapes.
 */
public final class Utilities {

    private Utilities() {
    }

    /**
     * Seconds as minutes:seconds, for example 90 as 1:30.
     */
    public static String formatTime(int seconds) {
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public static List<Player> getPlayers(Location center, double radius) {
        List<Player> players = new ArrayList<>();
        for (LivingEntity entity : getEntities(center, radius)) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    /**
     * Living entities within radius blocks of the center.
     */
    public static List<LivingEntity> getEntities(Location center, double radius) {
        List<LivingEntity> entities = new ArrayList<>();
        for (Entity entity : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
            if (entity instanceof LivingEntity living && living.getLocation().distance(center) <= radius) entities.add(living);
        }
        return entities;
    }

    /**
     * Runs the task once after delay ticks and returns its task id.
     */
    public static int runAt(int delay, Runnable task) {
        return Bukkit.getScheduler().scheduleSyncDelayedTask(CoreBound.getInstance(), task, delay);
    }

    /**
     * Runs the task every period ticks, starting on the next tick, until duration ticks have passed.
     */
    public static void runFor(int duration, int period, Runnable task) {
        int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(CoreBound.getInstance(), task, 0, period);
        runAt(duration, () -> cancel(taskId));
    }

    public static void cancel(int taskId) {
        Bukkit.getScheduler().cancelTask(taskId);
    }

    /**
     * Points one block apart along the player's line of sight, up to maxDistance blocks. The trace
     * stops before the first solid block, so it is empty when one is right in front.
     */
    public static List<Vector> getTrace(Player p, int maxDistance) {
        List<Vector> trace = new ArrayList<>();
        Location eye = p.getEyeLocation();
        Vector direction = eye.getDirection();
        for (int i = 1; i <= maxDistance; i++) {
            Location point = eye.clone().add(direction.clone().multiply(i));
            if (point.getBlock().getType().isSolid()) break;
            trace.add(point.toVector());
        }
        return trace;
    }

    public static double distXZ(Location a, Location b) {
        double dx = a.getX() - b.getX();
        double dz = a.getZ() - b.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * A filled horizontal disc: the center, then rings every step blocks out to radius, each with
     * the given number of points.
     */
    public static List<Location> getCircleFilled(Location center, double radius, int points, double step) {
        List<Location> locations = new ArrayList<>();
        locations.add(center.clone());
        for (double r = step; r <= radius; r += step) {
            for (int i = 0; i < points; i++) {
                double angle = 2 * Math.PI * i / points;
                locations.add(center.clone().add(Math.cos(angle) * r, 0, Math.sin(angle) * r));
            }
        }
        return locations;
    }
}
