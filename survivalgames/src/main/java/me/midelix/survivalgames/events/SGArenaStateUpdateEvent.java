/*
 * Bukkit event fired with an arena and its previous and new state, so listeners can react to a
 * state transition. It holds the Arena object itself rather than names, and both states are stored
 * exactly as given.
 */
package me.midelix.survivalgames.events;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.utils.Enums;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SGArenaStateUpdateEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    Arena arena;
    Enums.ArenaState previousState;
    Enums.ArenaState newState;
    
    @Override
    public HandlerList getHandlers() {return handlers;}

    /**
     * Bukkit reads handlers through this static method; the list is shared by every instance of
     * the event.
     */
    public static HandlerList getHandlerList() {return handlers;}
    
    public SGArenaStateUpdateEvent(Arena arena, Enums.ArenaState previousState, Enums.ArenaState newState) {
        this.arena = arena;
        this.previousState = previousState;
        this.newState = newState;
    }
    
    public Arena getArena() {return arena;}
    
    public Enums.ArenaState getPreviousState() {return previousState;}
    
    public Enums.ArenaState getNewState() {return newState;}

}
