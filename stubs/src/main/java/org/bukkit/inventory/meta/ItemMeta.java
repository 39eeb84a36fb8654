// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {
    String getDisplayName();
    void setDisplayName(String name);
    void setLore(List<String> lore);
    ItemMeta clone();
}
