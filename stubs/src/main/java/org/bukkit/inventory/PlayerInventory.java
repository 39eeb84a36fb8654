// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory extends Inventory {
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
}
