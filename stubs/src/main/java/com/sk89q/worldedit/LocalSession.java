// Stand-in for the WorldEdit API type LocalSession, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

/** One player's session: a cuboid selection made in one world. */
public class LocalSession {

    private String selectionWorld;
    private BlockVector3 pos1;
    private BlockVector3 pos2;

    /** Sets the selection, as the console line `select` does. */
    public void select(String worldName, BlockVector3 pos1, BlockVector3 pos2) {
        this.selectionWorld = worldName;
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    public boolean isSelectionDefined(World world) {
        return selectionWorld != null && selectionWorld.equals(world.getName());
    }

    public Region getSelection(World world) {
        if (!isSelectionDefined(world)) throw new IncompleteRegionException();
        return new CuboidRegion(world, pos1, pos2);
    }
}
