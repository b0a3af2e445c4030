// Stand-in for the DecentHolograms plug-in, for the stand-in server; not DecentHolograms.
package eu.decentsoftware.holograms.plugin;

import eu.decentsoftware.holograms.api.holograms.Hologram;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Console;

/** Keeps the holograms by name. */
public class DecentHologramsPlugin extends JavaPlugin {

    private final Map<String, Hologram> holograms = new LinkedHashMap<>();

    public Hologram create(String name, Location location, List<String> lines) {
        if (holograms.containsKey(name)) throw new IllegalArgumentException("A hologram named " + name + " already exists");
        Hologram hologram = new Hologram(this, name, location, lines);
        holograms.put(name, hologram);
        return hologram;
    }

    public void remove(Hologram hologram) {
        holograms.remove(hologram.getName(), hologram);
    }

    @Override
    public void onEnable() {
        // holograms: one line per hologram: plug-in, name, location, lines, and who sees it when not everyone does
        Console.registerVerb("holograms", (args, rest) -> {
            if (holograms.isEmpty()) Console.print("[console] DecentHolograms: no holograms");
            for (Hologram hologram : holograms.values()) Console.print("[console] " + hologram);
        });
    }
}
