/*
 * Common operations the leaderboard manager uses on holograms from either provider.
 */
package me.midelix.survivalgames.holograms;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class Hologram {
    
    abstract void delete();
    
    abstract void teleport(Location l);
    
    abstract void showToOnePlayer(Player p);
    
    abstract void updateLines(List<String> lines);

}
