// Stand-in for the Bukkit API type LeatherArmorMeta, for the stand-in server; not the real API.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {
    Color getColor();
    void setColor(Color color);
    @Override
    LeatherArmorMeta clone();
}
