/*
 * Bukkit event that reports a finished arena, carrying its name, world name, player list and
 * winner list. The lists are kept as passed. getWorld resolves the world by name on each call, so
 * it returns null when no world of that name is loaded.
 */
package me.midelix.survivalgames.events;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SGArenaFinishEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    String name;
    String worldName;
    List<Player> players;
    List<Player> winners;
    
    @Override
    public HandlerList getHandlers() {return handlers;}

    /**
     * Bukkit finds handlers through this static method, and every instance shares the single
     * static list.
     */
    public static HandlerList getHandlerList() {return handlers;}
    
    public SGArenaFinishEvent(String name, String worldName, List<Player> players, List<Player> winners) {
        this.name = name;
        this.worldName = worldName;
        this.players = players;
        this.winners = winners;
    }
    
    public String getName() {return name;}
    
    public World getWorld() {return Bukkit.getWorld(worldName);}
    
    public List<Player> getPlayers() {return players;}
    
    public List<Player> getWinners() {return winners;}

}
