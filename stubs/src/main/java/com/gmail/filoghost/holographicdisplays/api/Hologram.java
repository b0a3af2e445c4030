// Stand-in for the HolographicDisplays API type Hologram, for the stand-in server; not HolographicDisplays.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;

/** Lines of text shown at a location. */
public interface Hologram {

    TextLine appendTextLine(String text);

    void delete();

    Location getLocation();

    VisibilityManager getVisibilityManager();

    void teleport(Location location);
}
