// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.inventory;

public interface InventoryView {
    String getTitle();
}
