// Stand-in for the Bukkit API type Block, for the stand-in server; not the real API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    /** Legacy numeric id of the type. */
    int getTypeId();
    /** Legacy: sets the type by numeric id and its data value. */
    boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);
    byte getData();
    BlockData getBlockData();
    void setBlockData(BlockData data);
    int getX();
    int getY();
    int getZ();
    World getWorld();
    Location getLocation();
    Block getRelative(BlockFace face);
    Block getRelative(BlockFace face, int distance);
    Block getRelative(int modX, int modY, int modZ);
    BlockFace getFace(Block block);
    BlockState getState();
    boolean isEmpty();
    boolean isLiquid();
    boolean breakNaturally();
}
