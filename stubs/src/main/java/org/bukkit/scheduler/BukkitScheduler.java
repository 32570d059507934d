// Stand-in for the Paper server API: tasks that run when the server ticks, after a delay and then every period
// ticks. A delay below 1 runs on the next tick; asynchronous tasks run on the next tick too.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private int schedule(Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(task, currentTick + Math.max(delay, 1), period));
        return nextId++;
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        schedule(task, 1, 0);
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /**
     * Host side: one server tick runs every task that is due, in the order they were scheduled.
     */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (tasks.get(entry.getKey()) != task || task.due > currentTick) continue;
            if (task.period > 0) task.due += task.period;
            else tasks.remove(entry.getKey());
            task.runnable.run();
        }
    }
}
