// Stand-in for the Bukkit API type MapMeta, for the stand-in server; not the real API.
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public interface MapMeta extends ItemMeta {
    boolean hasMapView();
    MapView getMapView();
    void setMapView(MapView map);
    @Override
    MapMeta clone();
}
