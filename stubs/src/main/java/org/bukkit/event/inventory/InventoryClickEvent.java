// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final HumanEntity whoClicked;
    private final ItemStack currentItem;

    public InventoryClickEvent(InventoryView view, int rawSlot, HumanEntity whoClicked, ItemStack currentItem) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
    }

    public InventoryView getView() { return view; }
    public int getRawSlot() { return rawSlot; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    /**
     * Returns the item passed in, whereas Bukkit reads it from the view's clicked slot.
     */
    public ItemStack getCurrentItem() { return currentItem; }
}
