// Stand-in for the Bukkit API type BlockBreakEvent, for the stand-in server; not the real API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockBreakEvent extends BlockEvent implements Cancellable {
    private final Player player;
    private boolean dropItems;

    /**
     * Bukkit's constructor takes only the block and the player and starts with dropItems true.
     * This stub needs the flag passed in.
     */
    public BlockBreakEvent(Block block, Player player, boolean dropItems) {
        super(block);
        this.player = player;
        this.dropItems = dropItems;
    }

    public Player getPlayer() { return player; }
    public boolean isDropItems() { return dropItems; }
    public void setDropItems(boolean dropItems) { this.dropItems = dropItems; }
    /**
     * Always 0 here, with no setter. In Bukkit, BlockBreakEvent extends BlockExpEvent, so the
     * experience to drop is set per event and can be changed with setExpToDrop.
     */
    public int getExpToDrop() { return 0; }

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
