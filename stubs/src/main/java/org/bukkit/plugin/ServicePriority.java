// Stand-in for the Bukkit API type ServicePriority, for the stand-in server; not the real API.
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
