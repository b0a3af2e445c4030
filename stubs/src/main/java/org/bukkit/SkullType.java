// Stand-in for the Bukkit API type SkullType, for the stand-in server; not the real API.
package org.bukkit;

public enum SkullType { SKELETON, WITHER, ZOMBIE, PLAYER, CREEPER, DRAGON }
