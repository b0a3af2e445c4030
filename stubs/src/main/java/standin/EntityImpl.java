// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/** An entity kept in a world's list: where it is, its type, name, metadata; subclasses add the rest. */
class EntityImpl implements Entity {
    private static int nextId = 1;

    final int id = nextId++;
    final UUID uuid = UUID.randomUUID();
    final EntityType type;
    Location location;
    boolean dead;
    int ticksLived, fireTicks;
    float fallDistance;
    String customName;
    boolean customNameVisible;
    EntityDamageEvent lastDamageCause;
    private final java.util.Map<String, List<MetadataValue>> metadata = new java.util.HashMap<>();

    EntityImpl(WorldImpl world, Location location, EntityType type) {
        this.type = type;
        this.location = location.clone();
        this.location.setWorld(world);
    }

    /** Called each tick while the entity is in its world. */
    void tick() {
        ticksLived++;
        if (fireTicks > 0) fireTicks--;
    }

    WorldImpl world() { return (WorldImpl) location.getWorld(); }

    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Server getServer() { return world().server; }
    @Override public boolean teleport(Location l) { return teleport(l, TeleportCause.PLUGIN); }

    @Override
    public boolean teleport(Location l, TeleportCause cause) {
        if (dead) return false;
        WorldImpl from = world();
        location = l.clone();
        if (location.getWorld() != from && !(this instanceof PlayerImpl)) {
            from.entities.remove(this);
            ((WorldImpl) location.getWorld()).add(this);
        }
        return true;
    }

    @Override public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }
    @Override public int getEntityId() { return id; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public EntityType getType() { return type; }
    @Override public String getName() { return customName != null ? customName : type.getName(); }
    @Override public void remove() { dead = true; }
    @Override public boolean isDead() { return dead; }
    @Override public boolean isValid() { return !dead && world().loaded; }

    /**
     * No vehicles or passengers exist in this stub, so eject always gives false and getVehicle
     * always gives null.
     */
    @Override public boolean eject() { return false; }
    @Override public Entity getVehicle() { return null; }
    @Override public String getCustomName() { return customName; }
    @Override public void setCustomName(String name) { customName = name; }
    @Override public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }
    @Override public void setFallDistance(float d) { fallDistance = d; }
    @Override public void setFireTicks(int ticks) { fireTicks = ticks; }
    @Override public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    @Override public boolean hasMetadata(String key) { return metadata.containsKey(key) && !metadata.get(key).isEmpty(); }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{id=" + id + ",type=" + type + "}"; }
}
