// Stand-in for the WorldEdit API type EditSession, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BaseBlock;

/** Reads and writes the blocks of one world, straight through. */
public class EditSession implements Extent {

    private final World world;

    EditSession(World world) {
        this.world = world;
    }

    @Override
    public BaseBlock getBlock(BlockVector3 position) {
        return world.getBlock(position);
    }

    @Override
    public void setBlock(BlockVector3 position, BaseBlock block) {
        world.setBlock(position, block);
    }
}
