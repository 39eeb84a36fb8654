// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public boolean hasItemMeta() { return meta != null; }
    /**
     * Bukkit returns null for air; here every type gets a meta.
     */
    public ItemMeta getItemMeta() { return meta == null ? new Meta() : meta.clone(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // A null meta throws here, while Bukkit's setItemMeta clears the meta.
        meta = itemMeta.clone();
        return true;
    }

    @Override
    public String toString() {
        return type + (meta == null ? "" : " " + meta.getDisplayName());
    }

    private static final class Meta implements ItemMeta {
        private String displayName = "";
        private List<String> lore;

        public String getDisplayName() { return displayName; }
        public void setDisplayName(String name) { displayName = name; }
        public void setLore(List<String> lore) { this.lore = lore; }

        @Override
        public Meta clone() {
            try {
                return (Meta) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
