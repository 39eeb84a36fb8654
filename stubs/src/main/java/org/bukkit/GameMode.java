// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, SPECTATOR
}
