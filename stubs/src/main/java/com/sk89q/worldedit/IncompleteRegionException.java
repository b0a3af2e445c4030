// Stand-in for the WorldEdit API type IncompleteRegionException, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit;

/** Thrown when a session has no selection in the asked world. */
public class IncompleteRegionException extends WorldEditException {

    public IncompleteRegionException() {
        super("No region is selected in this world");
    }
}
