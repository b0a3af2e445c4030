// Stand-in for the Bukkit API type Container, for the stand-in server; not the real API.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Container extends BlockState, InventoryHolder {
    Inventory getInventory();
    Inventory getSnapshotInventory();
}
