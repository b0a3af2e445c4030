// Stand-in for the WorldEdit API type BaseBlock, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.world.block;

import org.bukkit.Material;

/** A block's type and, for a sign, its four lines (null otherwise). */
public class BaseBlock {

    private final Material type;
    private final String[] signLines;

    public BaseBlock(Material type, String[] signLines) {
        this.type = type;
        this.signLines = signLines;
    }

    public Material getType() {
        return type;
    }

    public String[] getSignLines() {
        return signLines;
    }
}
