// Stand-in for the Bukkit API type LightningStrike, for the stand-in server; not the real API.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
    boolean isEffect();
}
