// Stand-in for the HolographicDisplays plug-in, for the stand-in server; not HolographicDisplays.
package com.gmail.filoghost.holographicdisplays;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.VisibilityManager;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Console;

/** Keeps the holograms that plug-ins create, with their lines, location and visibility. */
public class HolographicDisplays extends JavaPlugin {

    private final List<StandInHologram> holograms = new ArrayList<>();

    /** The owner is not kept: the stand-in's holograms live until deleted. */
    public Hologram createHologram(Plugin owner, Location location) {
        StandInHologram hologram = new StandInHologram(location);
        holograms.add(hologram);
        return hologram;
    }

    @Override
    public void onEnable() {
        // holograms: one line per hologram: plug-in, location, lines, and who sees it when not everyone does
        Console.registerVerb("holograms", (args, rest) -> {
            if (holograms.isEmpty()) Console.print("[console] HolographicDisplays: no holograms");
            for (StandInHologram h : holograms) {
                Location l = h.location;
                Console.print("[console] HolographicDisplays " + (l.getWorld() == null ? "?" : l.getWorld().getName()) + " " + l.getX() + ","
                        + l.getY() + "," + l.getZ() + ": " + String.join(" | ", h.lines)
                        + (h.visibleByDefault ? "" : " [visible to " + String.join(", ", h.viewers) + "]"));
            }
        });
    }

    /**
     * StandInHologram only records its lines, location and viewers, which the holograms console
     * verb prints; it puts nothing in the world, unlike HolographicDisplays, which shows the lines
     * to players as floating text.
     */
    private class StandInHologram implements Hologram, VisibilityManager {

        private Location location;
        private final List<String> lines = new ArrayList<>();
        private boolean visibleByDefault = true;
        private final Set<String> viewers = new LinkedHashSet<>();

        StandInHologram(Location location) {
            this.location = location.clone();
        }

        @Override
        public TextLine appendTextLine(String text) {
            lines.add(text);
            return () -> text;
        }

        @Override
        public void delete() {
            holograms.remove(this);
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public VisibilityManager getVisibilityManager() {
            return this;
        }

        @Override
        public void teleport(Location location) {
            this.location = location.clone();
        }

        @Override
        public void setVisibleByDefault(boolean visibleByDefault) {
            this.visibleByDefault = visibleByDefault;
        }

        @Override
        public void showTo(Player player) {
            // Viewers are kept by player name. They only change what the holograms verb prints,
            // since nothing is ever shown to a player.
            viewers.add(player.getName());
        }
    }
}
