// Stand-in for the Bukkit API type BlockPlaceEvent, for the stand-in server; not the real API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final BlockState blockReplacedState;
    private final Block blockAgainst;
    private final ItemStack itemInHand;
    private final Player player;
    private boolean canBuild;

    public BlockPlaceEvent(Block placedBlock, BlockState blockReplacedState, Block blockAgainst, ItemStack itemInHand, Player player, boolean canBuild) {
        super(placedBlock);
        this.blockReplacedState = blockReplacedState;
        this.blockAgainst = blockAgainst;
        this.itemInHand = itemInHand;
        this.player = player;
        this.canBuild = canBuild;
    }

    public BlockState getBlockReplacedState() { return blockReplacedState; }
    public Block getBlockAgainst() { return blockAgainst; }
    public ItemStack getItemInHand() { return itemInHand; }
    public Player getPlayer() { return player; }
    /**
     * Bukkit has no isCanBuild or setCanBuild; it reads and writes this flag only through canBuild
     * and setBuild, which this stub also has.
     */
    public boolean isCanBuild() { return canBuild; }
    public void setCanBuild(boolean canBuild) { this.canBuild = canBuild; }
    public Block getBlockPlaced() { return getBlock(); }
    public boolean canBuild() { return canBuild; }
    public void setBuild(boolean canBuild) { this.canBuild = canBuild; }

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
