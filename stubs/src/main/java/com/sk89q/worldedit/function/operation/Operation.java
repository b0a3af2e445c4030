// Stand-in for the WorldEdit API type Operation, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.function.operation;

/** A piece of work; resume does the next step and returns what is left to do, or null. */
public interface Operation {

    Operation resume();
}
