// Stand-in for the Bukkit API type material.Sign, for the stand-in server; not the real API.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/** Legacy sign data: the way the sign faces. */
public class Sign extends MaterialData implements Directional {
    private BlockFace facing;

    public Sign(Material type, BlockFace facing) {
        super(type);
        this.facing = facing;
    }

    public boolean isWallSign() { return getItemType().name().contains("WALL"); }
    @Override public BlockFace getFacing() { return facing; }
    @Override public void setFacingDirection(BlockFace face) { facing = face; }
}
