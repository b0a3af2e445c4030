// Stand-in for the Bukkit API type MinecraftFont, for the stand-in server; not the real API.
package org.bukkit.map;

public class MinecraftFont extends MapFont {
    public static final MinecraftFont Font = new MinecraftFont();
}
