// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {
    ItemStack getItemStack();
}
