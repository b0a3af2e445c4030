// Stand-in for the WorldEdit API type ClipboardFormats, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.File;

/** Finds the format of a schematic file. */
public class ClipboardFormats {

    /** The format the file is written in, or null when none matches. */
    public static ClipboardFormat findByFile(File file) {
        for (BuiltInClipboardFormat format : BuiltInClipboardFormat.values()) {
            if (format.isFormat(file)) return format;
        }
        return null;
    }
}
