// Stand-in for the Bukkit API type FallingBlock, for the stand-in server; not the real API.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface FallingBlock extends Entity {
    Material getMaterial();
    BlockData getBlockData();
    boolean getDropItem();
    void setDropItem(boolean drop);
}
