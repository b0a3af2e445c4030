// Stand-in for the Bukkit API type Mob, for the stand-in server; not the real API.
package org.bukkit.entity;

public interface Mob extends LivingEntity {
    void setTarget(LivingEntity target);
    LivingEntity getTarget();
}
