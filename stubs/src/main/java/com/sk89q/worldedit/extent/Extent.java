// Stand-in for the WorldEdit API type Extent, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.extent;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;

/** Something holding blocks at positions: a world, an edit session or a clipboard. */
public interface Extent {

    BaseBlock getBlock(BlockVector3 position);

    void setBlock(BlockVector3 position, BaseBlock block);
}
