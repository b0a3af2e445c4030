// Stand-in for the WorldEdit API type ClipboardFormat, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.Clipboard;

import java.io.File;
import java.io.IOException;

/** A schematic file format. */
public interface ClipboardFormat {

    /** Whether the file is written in this format. */
    boolean isFormat(File file);

    Clipboard load(File file) throws IOException;

    void write(Clipboard clipboard, File file) throws IOException;
}
