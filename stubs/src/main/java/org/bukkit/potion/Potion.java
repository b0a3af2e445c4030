// Stand-in for the Bukkit API type Potion, for the stand-in server; not the real API.
package org.bukkit.potion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Legacy (before 1.9) potion data of a potion item. */
public class Potion {
    private final boolean splash;

    public Potion(boolean splash) { this.splash = splash; }

    public boolean isSplash() { return splash; }

    public static Potion fromItemStack(ItemStack item) {
        if (item == null || (item.getType() != Material.POTION && item.getType() != Material.SPLASH_POTION))
            throw new IllegalArgumentException("item is not a potion");
        return new Potion(item.getType() == Material.SPLASH_POTION || (item.getDurability() & 0x4000) != 0);
    }
}
