// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;

/** A world's border: its settings only (a change of size takes effect at once). */
final class WorldBorderImpl implements WorldBorder {
    private final World world;
    private double size = 6.0E7, centerX, centerZ, buffer = 5, damage = 0.2;
    private int warningTime = 15;

    WorldBorderImpl(World world) { this.world = world; }

    @Override
    public void reset() {
        size = 6.0E7; centerX = 0; centerZ = 0; buffer = 5; damage = 0.2; warningTime = 15;
    }

    @Override public double getSize() { return size; }
    @Override public void setSize(double size) { this.size = size; }
    @Override public void setSize(double size, long seconds) { this.size = size; }
    @Override public Location getCenter() { return new Location(world, centerX, 0, centerZ); }
    @Override public void setCenter(Location l) { centerX = l.getX(); centerZ = l.getZ(); }
    @Override public void setDamageBuffer(double blocks) { buffer = blocks; }
    @Override public void setDamageAmount(double d) { damage = d; }
    @Override public void setWarningTime(int s) { warningTime = s; }

}
