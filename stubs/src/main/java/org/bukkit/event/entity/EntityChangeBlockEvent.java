// Stand-in for the Bukkit API type EntityChangeBlockEvent, for the stand-in server; not the real API.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private final Block block;
    private final BlockData blockData;

    public EntityChangeBlockEvent(Entity entity, Block block, BlockData blockData) {
        super(entity);
        this.block = block;
        this.blockData = blockData;
    }

    public Block getBlock() { return block; }
    public BlockData getBlockData() { return blockData; }
    public Material getTo() { return blockData.getMaterial(); }

    private boolean cancel;

    @Override
    public boolean isCancelled() { return cancel; }

    @Override
    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
