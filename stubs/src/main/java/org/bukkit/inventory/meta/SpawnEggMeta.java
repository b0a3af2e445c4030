// Stand-in for the Bukkit API type SpawnEggMeta, for the stand-in server; not the real API.
package org.bukkit.inventory.meta;

import org.bukkit.entity.EntityType;

public interface SpawnEggMeta extends ItemMeta {
    EntityType getSpawnedType();
    void setSpawnedType(EntityType type);
    @Override
    SpawnEggMeta clone();
}
