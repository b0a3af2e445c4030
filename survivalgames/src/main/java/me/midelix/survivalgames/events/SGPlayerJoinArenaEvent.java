/*
 * Bukkit event carrying a player joining an arena, with the arena name and the arena's world name.
 * getArenaWorld resolves the world by name on each call and returns null when no world with that
 * name is loaded.
 */
package me.midelix.survivalgames.events;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SGPlayerJoinArenaEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    Player joiningPlayer;
    String arenaName;
    String arenaWorldName;
    
    @Override
    public HandlerList getHandlers() {return handlers;}

    /**
     * Static lookup required by Bukkit's event system, shared by all instances.
     */
    public static HandlerList getHandlerList() {return handlers;}
    
    public SGPlayerJoinArenaEvent(Player joiningPlayer, String arenaName, String arenaWorldName) {
        this.joiningPlayer = joiningPlayer;
        this.arenaName = arenaName;
        this.arenaWorldName = arenaWorldName;
    }
    
    public Player getPlayer() {return joiningPlayer;}
    
    public String getArenaName() {return arenaName;}
    
    public World getArenaWorld() {return Bukkit.getWorld(arenaWorldName);}

}
