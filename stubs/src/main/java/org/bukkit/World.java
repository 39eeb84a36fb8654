// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    Environment getEnvironment();
    WorldBorder getWorldBorder();
    Location getSpawnLocation();
    int getHighestBlockYAt(int x, int z);
    Block getHighestBlockAt(int x, int z);
    void setAutoSave(boolean value);

    enum Environment {
        NORMAL, NETHER, THE_END
    }
}
