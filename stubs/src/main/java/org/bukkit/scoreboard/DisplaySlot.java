// Stand-in for the Bukkit API type DisplaySlot, for the stand-in server; not the real API.
package org.bukkit.scoreboard;

public enum DisplaySlot { BELOW_NAME, PLAYER_LIST, SIDEBAR }
