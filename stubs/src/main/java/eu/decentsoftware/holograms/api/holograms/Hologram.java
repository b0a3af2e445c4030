// Stand-in for the DecentHolograms API type Hologram, for the stand-in server; not DecentHolograms.
package eu.decentsoftware.holograms.api.holograms;

import eu.decentsoftware.holograms.plugin.DecentHologramsPlugin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** A named hologram: lines at a location, seen by everyone by default or by the players it is shown to. */
public class Hologram {

    private final DecentHologramsPlugin plugin;
    private final String name;
    private Location location;
    private List<String> lines;
    private boolean defaultVisibleState = true;
    private final Set<String> shownTo = new LinkedHashSet<>();

    public Hologram(DecentHologramsPlugin plugin, String name, Location location, List<String> lines) {
        this.plugin = plugin;
        this.name = name;
        this.location = location.clone();
        this.lines = new ArrayList<>(lines);
    }

    public String getName() {
        return name;
    }

    public void setLocation(Location location) {
        this.location = location.clone();
    }

    public void setLines(List<String> lines) {
        this.lines = new ArrayList<>(lines);
    }

    public void delete() {
        plugin.remove(this);
    }

    public void setDefaultVisibleState(boolean defaultVisibleState) {
        this.defaultVisibleState = defaultVisibleState;
    }

    /** Shows the hologram to the player; false when it already was. */
    public boolean setShowPlayer(Player player) {
        return shownTo.add(player.getName());
    }

    @Override
    public String toString() {
        return "DecentHolograms " + name + " " + (location.getWorld() == null ? "?" : location.getWorld().getName()) + " " + location.getX() + ","
                + location.getY() + "," + location.getZ() + ": " + String.join(" | ", lines)
                + (defaultVisibleState ? "" : " [visible to " + String.join(", ", shownTo) + "]");
    }
}
