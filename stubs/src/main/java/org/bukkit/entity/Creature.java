// Stand-in for the Bukkit API type Creature, for the stand-in server; not the real API.
package org.bukkit.entity;

public interface Creature extends Mob {
}
