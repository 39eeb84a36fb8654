// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_HAT, ENTITY_CREEPER_PRIMED
}
