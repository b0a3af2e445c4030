// Stand-in for the WorldEdit API type Transform, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.math.transform;

/** A paste transformation; the callers pass none (null), so it declares nothing. */
public interface Transform {
}
