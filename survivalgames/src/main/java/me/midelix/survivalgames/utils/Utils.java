package me.midelix.survivalgames.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.midelix.survivalgames.ChestContent;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/**
 * Static helpers shared by the whole plugin.
 */
public class Utils {

	public static Random random = new Random();

	/**
	 * Names of the values handed to sendStatsFromInts, in the order of the array, and last the
	 * play time. Each is looked up in the messages Stats section for its shown name.
	 */
	private static final String[] STATS = {"Kills", "Deaths", "Coins", "Wins", "Gamesplayed", "Modifier", "Exp", "Rank", "Play-Time"};

	public static List<Player> getOnlinePlayers() {
		return new ArrayList<>(Bukkit.getOnlinePlayers());
	}

	/**
	 * Players of the given ids who are online; offline ones are left out.
	 */
	public static List<Player> getPlayers(Collection<UUID> ids) {
		List<Player> players = new ArrayList<>();
		for (UUID id : ids) {
			Player player = Bukkit.getPlayer(id);
			if (player != null) players.add(player);
		}
		return players;
	}

	/**
	 * Plays the sound that config.yml names under Sounds.<key>. A disabled or unknown sound has no
	 * entry, and then nothing is played.
	 */
	public static void playSound(Player player, String key) {
		Sound sound = Config.getInstance().sounds.get(key);
		if (sound != null) player.playSound(player.getLocation(), sound, 1, 1);
	}

	public static String colorize(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	public static void error(String message) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[SurvivalGames] " + message);
	}

	/**
	 * True when every value is a whole number.
	 */
	public static boolean checkNumbers(String... values) {
		try {
			for (String s : values) Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * True when every value is a number, fractions allowed.
	 */
	public static boolean checkDoubles(String... values) {
		try {
			for (String s : values) Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The block locations of a flat circle around center, at its height. Hollow keeps only the
	 * outer ring, one block wide.
	 */
	public static List<Location> circle(Location center, int radius, boolean hollow) {
		List<Location> locations = new ArrayList<>();
		int cx = center.getBlockX(), cy = center.getBlockY(), cz = center.getBlockZ();
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				int distance = x * x + z * z;
				if (distance < radius * radius && !(hollow && distance < (radius - 1) * (radius - 1))) {
					locations.add(new Location(center.getWorld(), cx + x, cy, cz + z));
				}
			}
		}
		return locations;
	}

	/**
	 * Puts min to max (both included) random items of the table into random slots. A slot that is
	 * taken is drawn again up to Chest-Checks.Slot-Overwrite times, and an item already put in up
	 * to Chest-Checks.Item-Duplicate times.
	 */
	public static void randomizeChest(Inventory inventory, int min, int max, ChestContent content) {
		int amount = random.nextInt(max - min + 1) + min;
		List<ItemStack> added = new ArrayList<>();
		for (int x = 0; x < amount; x++) {
			int slot = random.nextInt(inventory.getSize());
			for (int count = 0; count < Config.getInstance().chestChecks_slotOverwrite && inventory.getItem(slot) != null; count++) {
				slot = random.nextInt(inventory.getSize());
			}
			ItemStack item = content.getRandom(random);
			for (int count = 0; count < Config.getInstance().chestChecks_itemDuplicate && added.contains(item); count++) {
				item = content.getRandom(random);
			}
			added.add(item);
			inventory.setItem(slot, item);
		}
	}

	/**
	 * Reads an item written as "MATERIAL : amount : name:&aText : lore:&7Line : enchant:NAME:LEVEL
	 * : dye:COLOR". The amount is there only when withAmount is set, and the modifiers are
	 * optional, in any order; lore may be given more than once. Colorize translates the & codes
	 * of name and lore.
	 */
	public static ItemStack getItemStack(String s, boolean withAmount, boolean colorize) {
		String[] parts = s.split(" : ");
		ItemStack item = new ItemStack(Material.matchMaterial(parts[0].trim()));
		int i = 1;
		if (withAmount) item.setAmount(Integer.parseInt(parts[i++].trim()));
		ItemStackBuilder builder = new ItemStackBuilder(item);
		for (; i < parts.length; i++) {
			String part = parts[i];
			if (part.startsWith("name:")) {
				String name = part.substring(5);
				builder.setName(colorize ? colorize(name) : name);
			} else if (part.startsWith("lore:")) {
				String lore = part.substring(5);
				builder.addLore(colorize ? colorize(lore) : lore);
			} else if (part.startsWith("enchant:")) {
				String[] enchant = part.split(":");
				item.addUnsafeEnchantment(Enchantment.getByName(enchant[1].trim()), Integer.parseInt(enchant[2].trim()));
			} else if (part.startsWith("dye:")) {
				ItemMeta meta = item.getItemMeta();
				((LeatherArmorMeta) meta).setColor(DyeColor.valueOf(part.substring(4).trim()).getColor());
				item.setItemMeta(meta);
			}
		}
		return item;
	}

	/**
	 * The size of a chest inventory that holds count items: whole rows of 9, from 9 to 54.
	 */
	public static int getInventorySize(int count) {
		int size = (count + 8) / 9 * 9;
		return Math.min(Math.max(size, 9), 54);
	}

	public static ChatColor getRandomColor() {
		List<ChatColor> colors = new ArrayList<>();
		for (ChatColor color : ChatColor.values()) {
			if (color.isColor()) colors.add(color);
		}
		return colors.get(random.nextInt(colors.size()));
	}

	/**
	 * Sends a player's stats in the Stats-Command-Style of the messages file: the header, then the
	 * body once for each value in the order of STATS (%stat% the shown name, %value% the value),
	 * then the footer; header and footer take %player%. stats holds kills, deaths, coins, wins,
	 * games played, modifier, exp and rank.
	 */
	public static void sendStatsFromInts(CommandSender to, String playerName, int[] stats, String playTime) {
		Customization customization = Customization.getInstance();
		// A player who never finished a game has no play time stored yet.
		if (playTime == null) playTime = "0D-0H-0M-0S";
		to.sendMessage(customization.statsCommandHeader.replace("%player%", playerName));
		for (int i = 0; i < STATS.length; i++) {
			String value = i < STATS.length - 1 ? String.valueOf(stats[i]) : playTime;
			String name = customization.stats.containsKey(STATS[i]) ? colorize(customization.stats.get(STATS[i])) : STATS[i];
			to.sendMessage(customization.statsCommandBody.replace("%stat%", name).replace("%value%", value).replace("%player%", playerName));
		}
		to.sendMessage(customization.statsCommandFooter.replace("%player%", playerName));
	}
}
