// Stand-in for the WorldEdit API type ForwardExtentCopy, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;

/** Copies the blocks of a region of one extent into another, the region's minimum corner landing at `to`. */
public class ForwardExtentCopy implements Operation {

    private final Extent source;
    private final Region region;
    private final Extent destination;
    private final BlockVector3 to;

    public ForwardExtentCopy(Extent source, Region region, Extent destination, BlockVector3 to) {
        this.source = source;
        this.region = region;
        this.destination = destination;
        this.to = to;
    }

    @Override
    public Operation resume() {
        BlockVector3 min = region.getMinimumPoint(), max = region.getMaximumPoint();
        for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
            for (int y = min.getBlockY(); y <= max.getBlockY(); y++) {
                for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                    BlockVector3 target = BlockVector3.at(to.getBlockX() + x - min.getBlockX(), to.getBlockY() + y - min.getBlockY(),
                            to.getBlockZ() + z - min.getBlockZ());
                    destination.setBlock(target, source.getBlock(BlockVector3.at(x, y, z)));
                }
            }
        }
        return null;
    }
}
