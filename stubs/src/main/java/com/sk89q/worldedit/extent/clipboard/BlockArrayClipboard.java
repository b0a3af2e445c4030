// Stand-in for the WorldEdit API type BlockArrayClipboard, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.math.transform.Transform;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BaseBlock;

import java.io.File;
import java.io.IOException;

import org.bukkit.Material;

/** A clipboard keeping the blocks of a region in an array; the origin starts at the minimum corner. */
public class BlockArrayClipboard implements Clipboard {

    private final BlockVector3 min;
    private final BlockVector3 max;
    private BlockVector3 origin;
    private final BaseBlock[] blocks;

    public BlockArrayClipboard(Region region) {
        min = region.getMinimumPoint();
        max = region.getMaximumPoint();
        origin = min;
        blocks = new BaseBlock[(max.getBlockX() - min.getBlockX() + 1) * (max.getBlockY() - min.getBlockY() + 1)
                * (max.getBlockZ() - min.getBlockZ() + 1)];
    }

    public void setOrigin(BlockVector3 origin) {
        this.origin = origin;
    }

    @Override
    public BlockVector3 getOrigin() {
        return origin;
    }

    @Override
    public BlockVector3 getMinimumPoint() {
        return min;
    }

    @Override
    public BlockVector3 getMaximumPoint() {
        return max;
    }

    private int index(BlockVector3 p) {
        int sizeX = max.getBlockX() - min.getBlockX() + 1, sizeZ = max.getBlockZ() - min.getBlockZ() + 1;
        return ((p.getBlockY() - min.getBlockY()) * sizeZ + p.getBlockZ() - min.getBlockZ()) * sizeX + p.getBlockX() - min.getBlockX();
    }

    @Override
    public BaseBlock getBlock(BlockVector3 position) {
        // A position outside the box is not checked, so it can land in the wrong slot or throw
        // ArrayIndexOutOfBoundsException. WorldEdit's clipboard gives air there.
        return blocks[index(position)];
    }

    @Override
    public void setBlock(BlockVector3 position, BaseBlock block) {
        blocks[index(position)] = block;
    }

    /** Writes the clipboard to a schematic file in the given format. */
    public void save(File file, ClipboardFormat format) throws IOException {
        format.write(this, file);
    }

    /** No history is kept (allowUndo is not used) and only the identity transform (null) is supported. */
    @Override
    public EditSession paste(World world, BlockVector3 to, boolean allowUndo, boolean pasteAir, Transform transform) {
        EditSession session = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, -1);
        for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
            for (int y = min.getBlockY(); y <= max.getBlockY(); y++) {
                for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                    BaseBlock block = getBlock(BlockVector3.at(x, y, z));
                    // A position never set stays null in this array and is skipped even when
                    // pasteAir is true. WorldEdit's clipboard reads such a position as air.
                    if (block == null || (!pasteAir && block.getType() == Material.AIR)) continue;
                    session.setBlock(BlockVector3.at(to.getBlockX() + x - origin.getBlockX(), to.getBlockY() + y - origin.getBlockY(),
                            to.getBlockZ() + z - origin.getBlockZ()), block);
                }
            }
        }
        return session;
    }
}
