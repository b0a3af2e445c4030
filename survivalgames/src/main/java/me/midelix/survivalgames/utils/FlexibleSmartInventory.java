package me.midelix.survivalgames.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A menu of one or more inventories, each holding as many items as it needs on pages of 27 items.
 * When an inventory has several pages, each page gets a bottom row with the scroll items that turn
 * to the page before or after it. Every page's title starts with the menu title.
 */
public class FlexibleSmartInventory {

	private static final int PAGE_ITEMS = 27;
	private static final ItemStack previousPage = new ItemStackBuilder(Material.ARROW).setName(ChatColor.YELLOW + "Previous page").build();
	private static final ItemStack nextPage = new ItemStackBuilder(Material.ARROW).setName(ChatColor.YELLOW + "Next page").build();

	private final String title;
	private final List<String> names = new ArrayList<>();
	// The pages of each inventory, by inventory id
	private final List<List<Inventory>> pages = new ArrayList<>();
	// How many positions of each inventory prepareForItems has handed out
	private final List<Integer> prepared = new ArrayList<>();

	public FlexibleSmartInventory(String title) {
		this.title = title;
	}

	/**
	 * Adds an inventory with room for itemCount items, named after the title. The filler, when not
	 * null, is put in every item slot until an item takes it.
	 */
	public void addInventory(String name, int itemCount, ItemStack filler) {
		int count = Math.max(1, (itemCount + PAGE_ITEMS - 1) / PAGE_ITEMS);
		List<Inventory> list = new ArrayList<>();
		for (int p = 0; p < count; p++) {
			Inventory page = createPage(name, p, count, count == 1 ? Utils.getInventorySize(itemCount) : PAGE_ITEMS + 9);
			for (int slot = 0; filler != null && slot < Math.min(PAGE_ITEMS, page.getSize()); slot++) page.setItem(slot, filler.clone());
			list.add(page);
		}
		names.add(name);
		pages.add(list);
		prepared.add(0);
	}

	private Inventory createPage(String name, int page, int count, int size) {
		Inventory inventory = Bukkit.createInventory(null, size, title + name + (count > 1 ? " (" + (page + 1) + "/" + count + ")" : ""));
		if (page > 0) inventory.setItem(PAGE_ITEMS, previousPage);
		if (page < count - 1) inventory.setItem(PAGE_ITEMS + 8, nextPage);
		return inventory;
	}

	/**
	 * Hands out the next count free positions of the inventory, page after page.
	 */
	public List<PositionData> prepareForItems(int id, int count) {
		List<PositionData> positions = new ArrayList<>();
		int next = prepared.get(id);
		for (int i = 0; i < count; i++, next++) {
			positions.add(new PositionData(id, next / PAGE_ITEMS, next % PAGE_ITEMS));
		}
		prepared.set(id, next);
		return positions;
	}

	/**
	 * A copy with pages of its own, so items set on it leave this one unchanged.
	 */
	@Override
	public FlexibleSmartInventory clone() {
		FlexibleSmartInventory copy = new FlexibleSmartInventory(title);
		for (int id = 0; id < pages.size(); id++) {
			List<Inventory> list = new ArrayList<>();
			for (int p = 0; p < pages.get(id).size(); p++) {
				Inventory original = pages.get(id).get(p);
				Inventory page = createPage(names.get(id), p, pages.get(id).size(), original.getSize());
				for (int slot = 0; slot < original.getSize(); slot++) {
					ItemStack item = original.getItem(slot);
					if (item != null) page.setItem(slot, item.clone());
				}
				list.add(page);
			}
			copy.names.add(names.get(id));
			copy.pages.add(list);
			copy.prepared.add(prepared.get(id));
		}
		return copy;
	}

	public void setItem(int id, int subId, int slot, ItemStack item) {
		pages.get(id).get(subId).setItem(slot, item);
	}

	/**
	 * Opens the first page of the first inventory.
	 */
	public void open(Player player) {
		player.openInventory(pages.get(0).get(0));
	}

	/**
	 * Turns the page when the clicked item is a scroll item of one of these pages. True when the
	 * click turned a page.
	 */
	public boolean handleScroll(Player player, ItemStack item, Inventory inventory) {
		for (List<Inventory> list : pages) {
			int page = list.indexOf(inventory);
			if (page == -1) continue;
			if (item.equals(nextPage) && page < list.size() - 1) {
				player.openInventory(list.get(page + 1));
				return true;
			}
			if (item.equals(previousPage) && page > 0) {
				player.openInventory(list.get(page - 1));
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Where an item goes: the inventory id, the page (subId) and the slot on that page.
	 */
	public static class PositionData {
		public int id;
		public int subId;
		public int slot;

		public PositionData(int id, int subId, int slot) {
			this.id = id;
			this.subId = subId;
			this.slot = slot;
		}
	}
}
