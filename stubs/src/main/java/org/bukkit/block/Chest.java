// Stand-in for the Bukkit API type Chest, for the stand-in server; not the real API.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Chest extends Container {
    Inventory getBlockInventory();
}
