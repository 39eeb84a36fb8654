// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGH
}
