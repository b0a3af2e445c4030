// Stand-in for the HolographicDisplays API type HologramsAPI, for the stand-in server; not HolographicDisplays.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.HolographicDisplays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/** Creates holograms, kept by the HolographicDisplays plug-in. */
public class HologramsAPI {

    public static Hologram createHologram(Plugin owner, Location location) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("HolographicDisplays");
        if (!(plugin instanceof HolographicDisplays)) throw new IllegalStateException("HolographicDisplays is not enabled");
        return ((HolographicDisplays) plugin).createHologram(owner, location);
    }
}
