// Stand-in for the Bukkit API type BlockData, for the stand-in server; not the real API.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();
    String getAsString();
    BlockData clone();
}
