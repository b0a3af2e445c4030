// Stand-in for the Bukkit API type OfflinePlayer, for the stand-in server; not the real API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    Player getPlayer();
    boolean hasPlayedBefore();
    boolean isOp();
    void setOp(boolean op);
}
