// Stand-in for the Bukkit API type Arrow, for the stand-in server; not the real API.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
