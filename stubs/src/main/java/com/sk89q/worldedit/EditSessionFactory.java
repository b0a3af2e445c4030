// Stand-in for the WorldEdit API type EditSessionFactory, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

/** Makes edit sessions over a world. */
public class EditSessionFactory {

    /** The stand-in sets no block limit and keeps no undo history, so maxBlocks is not used. */
    public EditSession getEditSession(World world, int maxBlocks) {
        return new EditSession(world);
    }
}
