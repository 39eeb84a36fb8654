// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
