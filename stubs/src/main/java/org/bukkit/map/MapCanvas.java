// Stand-in for the Bukkit API type MapCanvas, for the stand-in server; not the real API.
package org.bukkit.map;

import java.awt.Image;

public interface MapCanvas {
    MapView getMapView();
    void setPixel(int x, int y, byte color);
    byte getPixel(int x, int y);
    void drawImage(int x, int y, Image image);
    void drawText(int x, int y, MapFont font, String text);
}
