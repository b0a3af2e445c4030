// Stand-in for the WorldEdit API type World, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.extent.Extent;

/** A world as WorldEdit sees it. */
public interface World extends Extent {

    String getName();
}
