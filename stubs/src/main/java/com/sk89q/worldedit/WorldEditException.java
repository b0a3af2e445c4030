// Stand-in for the WorldEdit API type WorldEditException, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit;

/** Base of the stand-in's WorldEdit errors; unchecked, so callers need no handler. */
public class WorldEditException extends RuntimeException {

    public WorldEditException(String message) {
        super(message);
    }
}
