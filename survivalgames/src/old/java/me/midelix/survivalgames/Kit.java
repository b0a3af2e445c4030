/*
 * Holds one kit's gear, potion effects and shop data, and equips a player with all of them in a
 * single call.
 */
package me.midelix.survivalgames;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

class Kit {

    ItemStack[] armor, items;
    boolean permission, buyable;
    String name, permissionName;
    int price, position;
    ItemStack logo;
    Collection<PotionEffect> potions;

    public Kit(ItemStack[] armor, ItemStack[] items, boolean permission, String permissionName, boolean buyable, int price, int position, Collection<PotionEffect> potions, ItemStack logo, String name) {
        this.armor = armor;
        this.items = items;
        this.permission = permission;
        this.permissionName = permissionName;
        this.buyable = buyable;
        this.price = price;
        this.position = position;
        this.potions = potions;
        this.logo = logo;
        this.name = name;
    }

    /**
     * Replaces the player's whole armor and inventory contents, so anything they carried is gone.
     * It then adds the potion effects on top of any already active.
     */
    public void giveItems(Player p) {
        p.getInventory().setArmorContents(armor);
        p.getInventory().setContents(items);
        p.addPotionEffects(potions);
    }
}
