/*
 * Bukkit event carrying the player who died, the arena name and the arena's world name.
 * getArenaWorld looks that world up by name on each call, so it returns null if the world is no
 * longer loaded.
 */
package me.midelix.survivalgames.events;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SGPlayerDeathEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    Player deadPlayer;
    String arenaName;
    String arenaWorldName;
    
    @Override
    public HandlerList getHandlers() {return handlers;}

    /**
     * Bukkit finds handlers through this static method; one list serves every instance.
     */
    public static HandlerList getHandlerList() {return handlers;}
    
    public SGPlayerDeathEvent(Player deadPlayer, String arenaName, String arenaWorldName) {
        this.deadPlayer = deadPlayer;
        this.arenaName = arenaName;
        this.arenaWorldName = arenaWorldName;
    }
    
    public Player getPlayer() {return deadPlayer;}
    
    public String getArenaName() {return arenaName;}
    
    public World getArenaWorld() {return Bukkit.getWorld(arenaWorldName);}

}
