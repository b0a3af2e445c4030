// Stand-in for the Bukkit API type BlockState, for the stand-in server; not the real API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.material.MaterialData;

/** A copy of a block taken when getState() was called; update() writes it back. */
public interface BlockState {
    Block getBlock();
    Material getType();
    void setType(Material type);
    MaterialData getData();
    void setData(MaterialData data);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    byte getRawData();
    World getWorld();
    Location getLocation();
    int getX();
    int getY();
    int getZ();
    boolean update();
    boolean update(boolean force);
    boolean update(boolean force, boolean applyPhysics);
}
