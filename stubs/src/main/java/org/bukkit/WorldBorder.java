// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit;

public interface WorldBorder {
    double getSize();
    void setSize(double newSize);
    void setSize(double newSize, long seconds);
    void setCenter(Location location);
}
