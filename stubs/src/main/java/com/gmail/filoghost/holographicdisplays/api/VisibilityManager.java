// Stand-in for the HolographicDisplays API type VisibilityManager, for the stand-in server; not HolographicDisplays.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.entity.Player;

/** Who sees a hologram: everyone by default, plus the players it is shown to. */
public interface VisibilityManager {

    void setVisibleByDefault(boolean visibleByDefault);

    void showTo(Player player);
}
