/*
 * Holds one kit's contents and shop settings and applies the contents to a player.
 */
package me.midelix.survivalgames;

import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class Kit {

	List<ItemStack> items;
	ItemStack[] armor;
	/**
	 * The permission, purchase, price, position and logo fields are stored here but not read in
	 * this class.
	 */
	public boolean permission;
	public String permissionName;
	boolean buyable; 
	public int price;
	int position;
	Collection<PotionEffect> potions;
	public ItemStack logo;
	public String name;
	List<String> commands;
	
	public Kit(List<ItemStack> items, ItemStack[] armor, boolean permission, String permissionName, boolean buyable, int price, int position, Collection<PotionEffect> potions, ItemStack logo, String name, List<String> commands) {
		this.items = items;
		this.armor = armor;
		this.permission = permission;
		this.permissionName = permissionName;
		this.buyable = buyable;
		this.price = price;
		this.position = position;
		this.potions = potions;
		this.logo = logo;
		this.name = name;
		this.commands = commands;
	}
	/**
	 * Replaces the player's armour slots with the kit armour, adds each item through addItem,
	 * which stacks into matching slots where possible, applies the potion effects, and runs each
	 * command from the console with %player% replaced by the player's name.
	 */
	public void giveItems(Player player) {
		player.getInventory().setArmorContents(this.armor);
		for (ItemStack item : this.items) {
			player.getInventory().addItem(item);
		}
		player.addPotionEffects(this.potions);
		if(!this.commands.isEmpty()) {
			for(String command : this.commands) {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
			}
		}
	}
}
