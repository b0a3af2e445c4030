// Stand-in for the Bukkit API type FoodLevelChangeEvent, for the stand-in server; not the real API.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
    private int foodLevel;

    public FoodLevelChangeEvent(HumanEntity what, int foodLevel) {
        super(what);
        this.foodLevel = foodLevel;
    }

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    @Override
    public HumanEntity getEntity() { return (HumanEntity) super.getEntity(); }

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
