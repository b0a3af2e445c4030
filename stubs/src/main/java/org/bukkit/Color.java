// Stand-in for the Bukkit API type Color, for the stand-in server; not the real API.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(0xFFFFFF), BLACK = fromRGB(0), RED = fromRGB(0xFF0000),
            GREEN = fromRGB(0x008000), BLUE = fromRGB(0x0000FF), YELLOW = fromRGB(0xFFFF00), AQUA = fromRGB(0x00FFFF),
            ORANGE = fromRGB(0xFFA500), PURPLE = fromRGB(0x800080), LIME = fromRGB(0x00FF00), FUCHSIA = fromRGB(0xFF00FF);

    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) throw new IllegalArgumentException("Colour value out of range");
        this.red = red; this.green = green; this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) { return new Color(red, green, blue); }
    public static Color fromBGR(int blue, int green, int red) { return new Color(red, green, blue); }
    /**
     * Drops the top byte, so 0x1FF0000 gives red here; the Bukkit API throws
     * IllegalArgumentException for any bits above 0xFFFFFF.
     */
    public static Color fromRGB(int rgb) { return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF); }

    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
    public int asRGB() { return red << 16 | green << 8 | blue; }

    @Override public boolean equals(Object o) { return o instanceof Color && ((Color) o).asRGB() == asRGB(); }
    @Override public int hashCode() { return asRGB(); }
    @Override public String toString() { return "Color:[rgb0x" + Integer.toHexString(asRGB()).toUpperCase() + "]"; }
}
