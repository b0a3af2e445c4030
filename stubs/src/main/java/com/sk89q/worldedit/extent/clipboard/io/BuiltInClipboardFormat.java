// Stand-in for the WorldEdit API type BuiltInClipboardFormat, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BaseBlock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Material;

/**
 * The stand-in's one schematic format (a plain format of its own, not Sponge's): gzip of a header
 * line, the minimum and maximum corners and the origin, then for each block in x, y, z order its
 * type name ("" for none) and, for a sign, a 1 and its four lines (else a 0).
 */
public enum BuiltInClipboardFormat implements ClipboardFormat {
    SPONGE_SCHEMATIC;

    private static final String HEADER = "stand-in schematic 1";

    @Override
    public boolean isFormat(File file) {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            return in.readUTF().equals(HEADER);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void write(Clipboard clipboard, File file) throws IOException {
        BlockVector3 min = clipboard.getMinimumPoint(), max = clipboard.getMaximumPoint();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            out.writeUTF(HEADER);
            for (BlockVector3 v : new BlockVector3[] {min, max, clipboard.getOrigin()}) {
                out.writeInt(v.getBlockX());
                out.writeInt(v.getBlockY());
                out.writeInt(v.getBlockZ());
            }
            for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
                for (int y = min.getBlockY(); y <= max.getBlockY(); y++) {
                    for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                        BaseBlock block = clipboard.getBlock(BlockVector3.at(x, y, z));
                        // Only the material name is written, so block data beyond the type and
                        // sign lines does not survive a save and load. A Sponge schematic also
                        // keeps block states and block entities.
                        out.writeUTF(block == null ? "" : block.getType().name());
                        String[] lines = block == null ? null : block.getSignLines();
                        out.writeBoolean(lines != null);
                        if (lines != null) for (String line : lines) out.writeUTF(line == null ? "" : line);
                    }
                }
            }
        }
    }

    @Override
    public Clipboard load(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            // A real Sponge schematic written by WorldEdit fails here with this IOException,
            // because its content is not this header and layout.
            if (!in.readUTF().equals(HEADER)) throw new IOException(file + " is not a stand-in schematic");
            BlockVector3 min = BlockVector3.at(in.readInt(), in.readInt(), in.readInt());
            BlockVector3 max = BlockVector3.at(in.readInt(), in.readInt(), in.readInt());
            BlockArrayClipboard clipboard = new BlockArrayClipboard(new CuboidRegion(null, min, max));
            clipboard.setOrigin(BlockVector3.at(in.readInt(), in.readInt(), in.readInt()));
            for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
                for (int y = min.getBlockY(); y <= max.getBlockY(); y++) {
                    for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                        String type = in.readUTF();
                        String[] lines = null;
                        if (in.readBoolean()) {
                            lines = new String[4];
                            for (int i = 0; i < 4; i++) lines[i] = in.readUTF();
                        }
                        if (type.isEmpty()) continue;
                        Material material;
                        try {
                            material = Material.valueOf(type);
                        } catch (IllegalArgumentException e) {
                            throw new IOException("Unknown block type " + type + " in " + file);
                        }
                        clipboard.setBlock(BlockVector3.at(x, y, z), new BaseBlock(material, lines));
                    }
                }
            }
            return clipboard;
        }
    }
}
