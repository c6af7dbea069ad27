// Stand-in for the Paper API.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;
    private long wait;

    /** Runs first after delay ticks (at least one), then every period ticks, until cancelled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        wait = Math.max(1, delay);
        plugin.getServer().schedule(() -> {
            if (!cancelled && --wait == 0) {
                wait = period;
                run();
            }
            return !cancelled;
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
