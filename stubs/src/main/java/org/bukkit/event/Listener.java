// Stand-in for the Bukkit API type Listener, for the stand-in server; not the real API.
package org.bukkit.event;

public interface Listener {
}
