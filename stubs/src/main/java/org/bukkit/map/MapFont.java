// Stand-in for the Bukkit API type MapFont, for the stand-in server; not the real API.
package org.bukkit.map;

public class MapFont {
    public int getWidth(String text) { return text.length() * 6; }
    public int getHeight() { return 8; }
}
