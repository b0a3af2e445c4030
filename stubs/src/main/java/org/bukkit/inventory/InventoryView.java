// Stand-in for the Bukkit API type InventoryView, for the stand-in server; not the real API.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player has open: a top inventory over the player's own. Raw slots count the top first,
 * then the player's slots 9-35, then the hotbar 0-8.
 */
public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract InventoryType getType();
    public abstract String getTitle();

    public int countSlots() { return getTopInventory().getSize() + 36; }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) return rawSlot;
        int slot = rawSlot - top;
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        ItemStack item = inv == null ? null : inv.getItem(convertSlot(rawSlot));
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }

    public ItemStack getCursor() { return getPlayer().getItemOnCursor(); }
    public void setCursor(ItemStack item) { getPlayer().setItemOnCursor(item); }
    public void close() { getPlayer().closeInventory(); }
}
