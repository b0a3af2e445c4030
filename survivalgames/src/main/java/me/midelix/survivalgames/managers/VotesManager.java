package me.midelix.survivalgames.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.utils.ItemStackBuilder;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The lobby vote of one arena on its game settings. The options are Items (the chest type, a key
 * of the arena's chest tables), Time (of day) and Health (hearts; the first word is the number).
 * Each player has one vote per option and may change it.
 */
public class VotesManager {

	private final SurvivalGames plugin;
	private final Arena arena;
	// Option -> the selection each player voted for
	private final HashMap<String, HashMap<UUID, String>> votes = new HashMap<>();

	public VotesManager(SurvivalGames plugin, Arena arena) {
		this.plugin = plugin;
		this.arena = arena;
	}

	/**
	 * The selections an option offers, in the order they are shown.
	 */
	private List<String> getEntries(String option) {
		if (option.equals("Items")) return new ArrayList<>(arena.chestItems.keySet());
		if (option.equals("Time")) return Arrays.asList("Sunrise", "Noon", "Sunset", "Midnight");
		if (option.equals("Health")) return Arrays.asList("5 Hearts", "10 Hearts", "15 Hearts", "20 Hearts");
		return new ArrayList<>();
	}

	public void vote(Player player, String option, String selection) {
		votes.computeIfAbsent(option, k -> new HashMap<>()).put(player.getUniqueId(), selection);
	}

	public int getVotes(String option, String selection) {
		int count = 0;
		if (votes.containsKey(option)) {
			for (String s : votes.get(option).values()) {
				if (s.equals(selection)) count++;
			}
		}
		return count;
	}

	/**
	 * The selection with the most votes; on a tie the one shown first. The literal "Default" when
	 * nobody voted for any of its selections.
	 */
	public String getVoted(String option) {
		String voted = "Default";
		int max = 0;
		for (String selection : getEntries(option)) {
			int count = getVotes(option, selection);
			if (count > max) {
				max = count;
				voted = selection;
			}
		}
		return voted;
	}

	/**
	 * Opens the page of one option: an item named after each selection, and the back item in the
	 * last slot.
	 */
	public void openEntry(Player player, String option) {
		List<String> entries = getEntries(option);
		Material material = option.equals("Items") ? Material.CHEST : option.equals("Time") ? Material.CLOCK : Material.GOLDEN_APPLE;
		int size = Utils.getInventorySize(entries.size() + 1);
		Inventory inventory = Bukkit.createInventory(null, size, Customization.getInstance().inventories.get("Arena-Settings") + ": " + option);
		for (int i = 0; i < entries.size(); i++) {
			inventory.setItem(i, new ItemStackBuilder(material).setName(ChatColor.GREEN + entries.get(i)).build());
		}
		inventory.setItem(size - 1, plugin.back_itemstack);
		player.openInventory(inventory);
	}

	public void reset() {
		votes.clear();
	}
}
