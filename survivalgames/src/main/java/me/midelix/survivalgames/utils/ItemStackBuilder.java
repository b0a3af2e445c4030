package me.midelix.survivalgames.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Names and describes an item. Each call changes the wrapped item at once, so an item handed to
 * the constructor is changed even when build() is never called.
 */
public class ItemStackBuilder {

	private final ItemStack item;

	public ItemStackBuilder(Material material) {
		this(new ItemStack(material));
	}

	public ItemStackBuilder(ItemStack item) {
		this.item = item;
	}

	public ItemStackBuilder setName(String name) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return this;
	}

	/**
	 * Appends the lines below any lore the item already has.
	 */
	public ItemStackBuilder addLore(String... lines) {
		ItemMeta meta = item.getItemMeta();
		List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
		lore.addAll(Arrays.asList(lines));
		meta.setLore(lore);
		item.setItemMeta(meta);
		return this;
	}

	/**
	 * A copy of the item as it is now, so a builder can be reused for several items.
	 */
	public ItemStack build() {
		return item.clone();
	}
}
