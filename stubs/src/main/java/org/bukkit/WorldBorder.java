// Stand-in for the Bukkit API type WorldBorder, for the stand-in server; not the real API.
package org.bukkit;

public interface WorldBorder {
    void reset();
    double getSize();
    void setSize(double size);
    void setSize(double size, long seconds);
    Location getCenter();
    void setCenter(Location location);
    void setDamageBuffer(double blocks);
    void setDamageAmount(double damage);
    void setWarningTime(int seconds);
}
