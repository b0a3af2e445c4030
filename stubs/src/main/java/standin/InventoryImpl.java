// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Slots of items. Items are copied in (setItem, addItem) and the stored ones are handed out, so a
 * change to an item got from a slot changes the slot, as on a real server.
 */
class InventoryImpl implements Inventory {
    final InventoryType type;
    final String title;
    final ItemStack[] items;
    final List<HumanEntity> viewers = new ArrayList<>();
    InventoryHolder holder;

    InventoryImpl(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    /** A server names its inventory classes by type; plug-ins read the player's own view by it. */
    @Override
    public String toString() { return type == InventoryType.CRAFTING ? "CraftInventoryCrafting" : "CraftInventoryCustom"; }

    /** Slots that addItem, removeItem and first() look at. */
    int storageSize() { return items.length; }

    @Override public int getSize() { return items.length; }
    @Override public int getMaxStackSize() { return 64; }
    @Override public String getName() { return title; }
    @Override public String getTitle() { return title; }
    @Override public ItemStack getItem(int index) { return items[index]; }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i];
            if (item == null) throw new IllegalArgumentException("Item cannot be null");
            int amount = item.getAmount();
            int max = Math.max(1, Math.min(item.getMaxStackSize(), getMaxStackSize()));
            for (int s = 0; s < storageSize() && amount > 0; s++) {
                ItemStack in = items[s];
                if (in != null && in.isSimilar(item) && in.getAmount() < max) {
                    int move = Math.min(max - in.getAmount(), amount);
                    in.setAmount(in.getAmount() + move);
                    amount -= move;
                }
            }
            for (int s = 0; s < storageSize() && amount > 0; s++) {
                if (items[s] == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(max, amount));
                    items[s] = put;
                    amount -= put.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < remove.length; i++) {
            ItemStack item = remove[i];
            if (item == null) continue;
            int amount = item.getAmount();
            for (int s = 0; s < storageSize() && amount > 0; s++) {
                ItemStack in = items[s];
                if (in == null || !in.isSimilar(item)) continue;
                int take = Math.min(in.getAmount(), amount);
                amount -= take;
                if (take == in.getAmount()) items[s] = null;
                else in.setAmount(in.getAmount() - take);
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override public ItemStack[] getContents() { return Arrays.copyOf(items, items.length); }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    @Override public boolean contains(Material material) { return first(material) >= 0; }
    @Override
    public boolean contains(ItemStack item) {
        for (ItemStack i : items) if (i != null && i.equals(item)) return true;
        return false;
    }

    @Override
    public int first(Material material) {
        for (int s = 0; s < storageSize(); s++) if (items[s] != null && items[s].getType() == material) return s;
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int s = 0; s < storageSize(); s++) if (items[s] == null) return s;
        return -1;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack i : items) if (i != null) return false;
        return true;
    }

    @Override public void clear(int index) { items[index] = null; }
    @Override public void clear() { Arrays.fill(items, null); }
    @Override public List<HumanEntity> getViewers() { return new ArrayList<>(viewers); }
    @Override public InventoryType getType() { return type; }
    @Override public InventoryHolder getHolder() { return holder; }
    /**
     * set on this iterator stores the given item itself, not a copy, and keeps an AIR item, where
     * a server's inventory iterator goes through setItem.
     */
    @Override public ListIterator<ItemStack> iterator() { return Arrays.asList(items).listIterator(); }

    /** MATERIAL, then " xN" if not one, then the display name in quotes if it has one. */
    static String describe(ItemStack item) {
        if (item == null) return "AIR";
        String s = item.getType().name() + (item.getAmount() != 1 ? " x" + item.getAmount() : "");
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) s += " \"" + item.getItemMeta().getDisplayName() + "\"";
        return s;
    }
}
