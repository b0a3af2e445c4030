// Stand-in for the WorldEdit API type CuboidRegion, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

/** The box between two corners, both included. */
public class CuboidRegion implements Region {

    private final BlockVector3 min;
    private final BlockVector3 max;

    /** The world is not kept: copies read the blocks through the extent they are given. */
    public CuboidRegion(World world, BlockVector3 pos1, BlockVector3 pos2) {
        this.min = BlockVector3.at(Math.min(pos1.getBlockX(), pos2.getBlockX()), Math.min(pos1.getBlockY(), pos2.getBlockY()),
                Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
        this.max = BlockVector3.at(Math.max(pos1.getBlockX(), pos2.getBlockX()), Math.max(pos1.getBlockY(), pos2.getBlockY()),
                Math.max(pos1.getBlockZ(), pos2.getBlockZ()));
    }

    @Override
    public BlockVector3 getMinimumPoint() {
        return min;
    }

    @Override
    public BlockVector3 getMaximumPoint() {
        return max;
    }
}
