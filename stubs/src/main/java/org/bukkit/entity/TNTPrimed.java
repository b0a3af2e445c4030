// Stand-in for the Bukkit API type TNTPrimed, for the stand-in server; not the real API.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
    int getFuseTicks();
    void setFuseTicks(int ticks);
    float getYield();
    void setYield(float yield);
}
