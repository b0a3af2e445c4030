// Stand-in for the Bukkit API type InventoryHolder, for the stand-in server; not the real API.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
