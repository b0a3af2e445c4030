// Stand-in for the WorldEdit API type Region, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;

/** A selected area of blocks. */
public interface Region {

    BlockVector3 getMinimumPoint();

    BlockVector3 getMaximumPoint();
}
