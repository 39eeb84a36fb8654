// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}
