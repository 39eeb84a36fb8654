// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
    void onEnable();
    void onDisable();
}
