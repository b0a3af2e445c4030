// Stand-in for the WorldEdit API type WorldEdit, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit;

/** Entry point that hands out edit sessions. */
public final class WorldEdit {

    private static final WorldEdit INSTANCE = new WorldEdit();
    private final EditSessionFactory editSessionFactory = new EditSessionFactory();

    private WorldEdit() {
    }

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    public EditSessionFactory getEditSessionFactory() {
        return editSessionFactory;
    }
}
