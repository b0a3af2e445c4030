// Stand-in for the Bukkit API type Cancellable, for the stand-in server; not the real API.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
