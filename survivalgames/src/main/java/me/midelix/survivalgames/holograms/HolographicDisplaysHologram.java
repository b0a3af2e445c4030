/*
 * Hologram backed by the HolographicDisplays API, registered under the plugin instance and filled
 * by appending one text line per entry.
 */
package me.midelix.survivalgames.holograms;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.List;

import me.midelix.survivalgames.SurvivalGames;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HolographicDisplaysHologram extends Hologram {
    
    com.gmail.filoghost.holographicdisplays.api.Hologram hologram;
    
    public HolographicDisplaysHologram(Location location, List<String> lines) {
        hologram = HologramsAPI.createHologram(SurvivalGames.getInstance(), location);
        for(String line : lines) hologram.appendTextLine(line);
    }
    
    @Override
    void delete() {hologram.delete();}

    @Override
    void teleport(Location l) {hologram.teleport(l);}

    @Override
    void showToOnePlayer(Player p) {
        hologram.getVisibilityManager().showTo(p);
        // Setting default visibility to false after showTo leaves the given player as the only
        // viewer.
        hologram.getVisibilityManager().setVisibleByDefault(false);
    }

    @Override
    void updateLines(List<String> lines) {
        Location l = hologram.getLocation();
        // Lines are replaced by deleting the hologram and creating a new one at the saved
        // location; visibility set on the old instance is not reapplied to the new one.
        hologram.delete();
        hologram = HologramsAPI.createHologram(SurvivalGames.getInstance(), l);
        for(String line : lines) hologram.appendTextLine(line);
    }
    
}
