// Stand-in for the WorldEdit API type BukkitWorld, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BaseBlock;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

/** A server world seen through WorldEdit: reads and sets its blocks (type, and a sign's lines). */
public class BukkitWorld implements World {

    private final org.bukkit.World world;

    public BukkitWorld(org.bukkit.World world) {
        this.world = world;
    }

    @Override
    public String getName() {
        return world.getName();
    }

    @Override
    public BaseBlock getBlock(BlockVector3 position) {
        // Only the block's material and a sign's four lines are read here. Other block data and
        // the contents of other block entities are dropped, unlike WorldEdit, whose blocks carry
        // their full state.
        Block block = world.getBlockAt(position.getBlockX(), position.getBlockY(), position.getBlockZ());
        BlockState state = block.getState();
        String[] lines = null;
        if (state instanceof Sign) {
            lines = new String[4];
            for (int i = 0; i < 4; i++) lines[i] = ((Sign) state).getLine(i);
        }
        return new BaseBlock(block.getType(), lines);
    }

    @Override
    public void setBlock(BlockVector3 position, BaseBlock block) {
        Block target = world.getBlockAt(position.getBlockX(), position.getBlockY(), position.getBlockZ());
        target.setType(block.getType());
        if (block.getSignLines() == null) return;
        BlockState state = target.getState();
        if (!(state instanceof Sign)) return;
        for (int i = 0; i < 4; i++) ((Sign) state).setLine(i, block.getSignLines()[i]);
        state.update(true);
    }
}
