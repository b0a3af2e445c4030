// Stand-in for the WorldEdit API type Operations, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

/** Runs operations. */
public final class Operations {

    private Operations() {
    }

    /** Runs the operation to its end. */
    public static void complete(Operation operation) throws WorldEditException {
        while (operation != null) operation = operation.resume();
    }
}
