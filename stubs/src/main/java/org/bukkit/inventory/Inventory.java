// Stand-in for the Bukkit API type Inventory, for the stand-in server; not the real API.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();
    int getMaxStackSize();
    /** Legacy (before 1.14): the inventory's title. */
    String getName();
    /** Legacy (before 1.14): the inventory's title. */
    String getTitle();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    boolean contains(Material material);
    boolean contains(ItemStack item);
    int first(Material material);
    int firstEmpty();
    boolean isEmpty();
    void clear(int index);
    void clear();
    List<HumanEntity> getViewers();
    InventoryType getType();
    InventoryHolder getHolder();
    @Override
    ListIterator<ItemStack> iterator();
}
