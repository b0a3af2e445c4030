// Stand-in for the Bukkit API type material.Directional, for the stand-in server; not the real API.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public interface Directional {
    void setFacingDirection(BlockFace face);
    BlockFace getFacing();
}
