// Stand-in for the WorldEdit API type Clipboard, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.math.transform.Transform;
import com.sk89q.worldedit.world.World;

/** A box of copied blocks with an origin, that can be pasted into a world. */
public interface Clipboard extends Extent {

    BlockVector3 getMinimumPoint();

    BlockVector3 getMaximumPoint();

    BlockVector3 getOrigin();

    /** Pastes the blocks so that the origin lands at `to`; air is pasted only when pasteAir is set. */
    EditSession paste(World world, BlockVector3 to, boolean allowUndo, boolean pasteAir, Transform transform);
}
