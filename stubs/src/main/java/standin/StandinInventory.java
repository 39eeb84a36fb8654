// Stand-in Minecraft server: a player's 36 slots with the held one, or a chest view with its title.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinInventory implements PlayerInventory, InventoryView {
    private final ItemStack[] items;
    private final String title;
    int held;

    public StandinInventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() { return title; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item; }
    public ItemStack getItemInMainHand() { return items[held]; }
    public void setItemInMainHand(ItemStack item) { items[held] = item; }

    public List<ItemStack> contents() {
        return Arrays.stream(items).filter(Objects::nonNull).toList();
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // Bukkit first merges into matching stacks up to the stack limit; this stub only fills
            // the first empty slot, one per stack.
            int slot = Arrays.asList(items).indexOf(null);
            if (slot < 0) left.put(i, stacks[i]);
            else items[slot] = stacks[i];
        }
        return left;
    }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(", ");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) joiner.add(i + "=" + items[i]);
        }
        return joiner.toString();
    }
}
