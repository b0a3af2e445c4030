// Stand-in for the Bukkit API type BlockCanBuildEvent, for the stand-in server; not the real API.
package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class BlockCanBuildEvent extends BlockEvent {
    private final Player player;
    private final BlockData blockData;
    private boolean buildable;

    public BlockCanBuildEvent(Block block, Player player, BlockData blockData, boolean buildable) {
        super(block);
        this.player = player;
        this.blockData = blockData;
        this.buildable = buildable;
    }

    public Player getPlayer() { return player; }
    public BlockData getBlockData() { return blockData; }
    public boolean isBuildable() { return buildable; }
    public void setBuildable(boolean buildable) { this.buildable = buildable; }
    public Material getMaterial() { return blockData.getMaterial(); }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
