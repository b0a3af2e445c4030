// Stand-in for the Bukkit API type EventPriority, for the stand-in server; not the real API.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
