/*
 * Bukkit event for an arena start, carrying the arena name, the world name and the player list as
 * passed. getWorld looks the world up by name on each call and gives null when no such world is
 * loaded.
 */
package me.midelix.survivalgames.events;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SGArenaStartEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    String name;
    String worldName;
    List<Player> players;
    
    @Override
    public HandlerList getHandlers() {return handlers;}

    /**
     * Static lookup that Bukkit's event system uses; all instances share one handler list.
     */
    public static HandlerList getHandlerList() {return handlers;}
    
    public SGArenaStartEvent(String name, String worldName, List<Player> players) {
        this.name = name;
        this.worldName = worldName;
        this.players = players;
    }
    
    public String getName() {return name;}
    
    public World getWorld() {return Bukkit.getWorld(worldName);}
    
    public List<Player> getPlayers() {return players;}

}
