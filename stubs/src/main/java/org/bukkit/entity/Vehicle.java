// Stand-in for the Bukkit API type Vehicle, for the stand-in server; not the real API.
package org.bukkit.entity;

public interface Vehicle extends Entity {
}
