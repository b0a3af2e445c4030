// Stand-in for the Bukkit API type Skull, for the stand-in server; not the real API.
package org.bukkit.block;

import org.bukkit.OfflinePlayer;
import org.bukkit.SkullType;

public interface Skull extends BlockState {
    boolean hasOwner();
    String getOwner();
    boolean setOwner(String name);
    OfflinePlayer getOwningPlayer();
    void setOwningPlayer(OfflinePlayer player);
    SkullType getSkullType();
    void setSkullType(SkullType type);
}
