// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
