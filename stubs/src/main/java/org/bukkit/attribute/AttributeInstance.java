// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.attribute;

public interface AttributeInstance {
    void setBaseValue(double value);
}
