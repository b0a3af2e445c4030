/*
 * Hologram backed by the DecentHolograms API, created with a name, location and initial lines.
 * Each operation forwards to the wrapped API hologram.
 */
package me.midelix.survivalgames.holograms;

import eu.decentsoftware.holograms.api.DHAPI;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class DecentHologramsHologram extends Hologram {
    
    eu.decentsoftware.holograms.api.holograms.Hologram hologram;
    
    public DecentHologramsHologram(String name, Location location, List<String> lines) {
        hologram = DHAPI.createHologram(name, location, false, lines);
    }
    
    @Override
    void delete() {hologram.delete();}

    @Override
    void teleport(Location location) {DHAPI.moveHologram(hologram, location);}

    @Override
    void showToOnePlayer(Player p) {
        // Default visibility is turned off first so that the one player added next is the only
        // viewer.
        hologram.setDefaultVisibleState(false);
        hologram.setShowPlayer(p);
    }

    @Override
    void updateLines(List<String> lines) {DHAPI.setHologramLines(hologram, lines);}
    
}
