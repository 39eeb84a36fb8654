// Stand-in Minecraft server: a flat world (ground at y 64) with its border.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;

/**
 * Acts as its own border, and the highest block is always at y 64; timed setSize ignores the
 * seconds and resizes at once, unlike Bukkit's gradual border change.
 */
public class StandinWorld implements World, WorldBorder {
    private final String name;
    private final Environment environment;
    private double size = 59999968;
    private Location center;
    private boolean autoSave = true;

    public StandinWorld(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
        center = getSpawnLocation();
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public WorldBorder getWorldBorder() { return this; }
    public Location getSpawnLocation() { return new Location(this, 0.5, 65, 0.5); }
    public int getHighestBlockYAt(int x, int z) { return 64; }
    public Block getHighestBlockAt(int x, int z) { return () -> new Location(this, x, 64, z); }
    public void setAutoSave(boolean value) { autoSave = value; }
    public double getSize() { return size; }
    public void setSize(double newSize) { size = newSize; }
    public void setSize(double newSize, long seconds) { size = newSize; }
    public void setCenter(Location location) { center = location; }

    @Override
    public String toString() {
        return name;
    }

    public String describe() {
        return name + ": border " + size + " around " + center + (autoSave ? "" : ", not saving");
    }
}
