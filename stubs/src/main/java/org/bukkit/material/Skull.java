// Stand-in for the Bukkit API type material.Skull, for the stand-in server; not the real API.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/** Legacy skull data: the way the skull faces. */
public class Skull extends MaterialData implements Directional {
    private BlockFace facing;

    public Skull(Material type, BlockFace facing) {
        super(type);
        this.facing = facing;
    }

    @Override public BlockFace getFacing() { return facing; }
    @Override public void setFacingDirection(BlockFace face) { facing = face; }
}
