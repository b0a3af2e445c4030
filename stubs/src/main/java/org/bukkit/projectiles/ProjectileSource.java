// Stand-in for the Bukkit API type ProjectileSource, for the stand-in server; not the real API.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
