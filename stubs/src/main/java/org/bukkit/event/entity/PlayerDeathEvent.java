// Stand-in for the Bukkit API type PlayerDeathEvent, for the stand-in server; not the real API.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's PlayerDeathEvent, this stub keeps no experience or level for respawn: it has no
 * getNewExp, getNewLevel or getNewTotalExp.
 */
public class PlayerDeathEvent extends EntityDeathEvent {
    private String deathMessage;
    private boolean keepInventory;
    private boolean keepLevel;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage, boolean keepInventory, boolean keepLevel) {
        super(player, drops, droppedExp);
        this.deathMessage = deathMessage;
        this.keepInventory = keepInventory;
        this.keepLevel = keepLevel;
    }

    public String getDeathMessage() { return deathMessage; }
    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }
    public boolean isKeepInventory() { return keepInventory; }
    public void setKeepInventory(boolean keepInventory) { this.keepInventory = keepInventory; }
    public boolean isKeepLevel() { return keepLevel; }
    public void setKeepLevel(boolean keepLevel) { this.keepLevel = keepLevel; }
    @Override
    public Player getEntity() { return (Player) super.getEntity(); }
    public boolean getKeepInventory() { return keepInventory; }
    public boolean getKeepLevel() { return keepLevel; }
}
