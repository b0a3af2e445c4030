// Stand-in for the Bukkit API type Location, for the stand-in server; not the real API.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public void setWorld(World world) { this.world = world; }
    public Block getBlock() { return world.getBlockAt(this); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
    /**
     * Adds the coordinates of o whatever its world; the Bukkit API throws IllegalArgumentException
     * when o is null or in another world.
     */
    public Location add(Location o) { return add(o.x, o.y, o.z); }
    public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    /**
     * No world check here either, unlike the Bukkit API, which refuses a null location or one in
     * another world.
     */
    public Location subtract(Location o) { return add(-o.x, -o.y, -o.z); }
    public Location multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Location zero() { x = 0; y = 0; z = 0; return this; }

    public double distanceSquared(Location o) {
        if (o == null) throw new IllegalArgumentException("Cannot measure distance to a null location");
        if (o.world == null || world == null) throw new IllegalArgumentException("Cannot measure distance to a null world");
        if (o.world != world && !o.world.getName().equals(world.getName()))
            throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + o.world.getName());
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }

    public double distance(Location o) { return Math.sqrt(distanceSquared(o)); }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Location)) return false;
        Location l = (Location) o;
        return Objects.equals(world, l.world) && Double.doubleToLongBits(x) == Double.doubleToLongBits(l.x)
                && Double.doubleToLongBits(y) == Double.doubleToLongBits(l.y) && Double.doubleToLongBits(z) == Double.doubleToLongBits(l.z)
                && Float.floatToIntBits(yaw) == Float.floatToIntBits(l.yaw) && Float.floatToIntBits(pitch) == Float.floatToIntBits(l.pitch);
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}
