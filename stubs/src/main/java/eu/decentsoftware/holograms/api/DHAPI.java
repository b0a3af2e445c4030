// Stand-in for the DecentHolograms API type DHAPI, for the stand-in server; not DecentHolograms.
package eu.decentsoftware.holograms.api;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.plugin.DecentHologramsPlugin;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/** Static access to the holograms the DecentHolograms plug-in keeps. */
public final class DHAPI {

    private DHAPI() {
    }

    /** Creates a hologram under a name no other hologram has; the stand-in keeps it in memory only, whatever saveToFile says. */
    public static Hologram createHologram(String name, Location location, boolean saveToFile, List<String> lines) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("DecentHolograms");
        if (!(plugin instanceof DecentHologramsPlugin)) throw new IllegalStateException("DecentHolograms is not enabled");
        return ((DecentHologramsPlugin) plugin).create(name, location, lines);
    }

    public static void moveHologram(Hologram hologram, Location location) {
        hologram.setLocation(location);
    }

    public static void setHologramLines(Hologram hologram, List<String> lines) {
        hologram.setLines(lines);
    }
}
