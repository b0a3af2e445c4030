// Stand-in for the Bukkit API type Entity, for the stand-in server; not the real API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.Metadatable;

/**
 * Declares only part of Bukkit's Entity interface, so methods such as getVelocity, getPassengers
 * and getNearbyEntities do not exist here.
 */
public interface Entity extends Metadatable {
    Location getLocation();
    World getWorld();
    Server getServer();
    boolean teleport(Location location);
    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);
    boolean teleport(Entity destination);
    int getEntityId();
    UUID getUniqueId();
    EntityType getType();
    String getName();
    void remove();
    boolean isDead();
    boolean isValid();
    boolean eject();
    Entity getVehicle();
    String getCustomName();
    void setCustomName(String name);
    void setCustomNameVisible(boolean flag);
    void setFallDistance(float distance);
    void setFireTicks(int ticks);
    EntityDamageEvent getLastDamageCause();
}
