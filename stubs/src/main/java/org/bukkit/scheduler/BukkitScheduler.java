/*
 * Stand-in for Bukkit's scheduler (stubs/): runs each task on the server thread once its ticks (20 a second)
 * have passed.
 */
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Returns no task to cancel, unlike Bukkit's BukkitTask.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        serverThread.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, delayTicks * 50, TimeUnit.MILLISECONDS);
    }
}
