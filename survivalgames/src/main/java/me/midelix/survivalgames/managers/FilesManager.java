/*
 * Loads and maintains the plugin's YAML configuration files, and offers static helpers that copy
 * or delete files recursively. The constructor must run first. It sets the shared instance and
 * refreshes the main config. It then loads each named file from the plugin's data folder into the
 * configurations map, layers any bundled resource of the same name underneath as defaults, and
 * writes the merged result back to disk. Last, it seeds default kits and sponsor categories when
 * those sections are empty. Other code then reads a file through getConfig and persists edits with
 * saveConfig, both keyed by the exact file name.
 */
package me.midelix.survivalgames.managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.midelix.survivalgames.SurvivalGames;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FilesManager {

	/**
	 * Keyed by file name, such as "kits.yml"; getConfig returns null for a name that was never
	 * registered here.
	 */
	private HashMap<String, FileConfiguration> configurations = new HashMap<String, FileConfiguration>();
	/**
	 * Set by the constructor, so getInstance returns null until a FilesManager has been built.
	 */
	private static FilesManager instance;
	
	public static FilesManager getInstance() {
		return instance;
	}
	
	public FilesManager() {
		instance = this;
		// Reloading before copyDefaults and saveConfig means keys present in the bundled
		// config.yml but missing from the disk copy get written into it.
		SurvivalGames.getInstance().reloadConfig();
		SurvivalGames.getInstance().getConfig().options().copyDefaults(true);
		SurvivalGames.getInstance().saveConfig();
		registerConfig("players.yml");
		registerConfig("kits.yml");
		registerConfig("shop.yml");
		registerConfig("chest.yml");
		registerConfig("signs.yml");
		registerConfig("messages.yml");
		registerConfig("sponsor.yml");
		registerConfig("holographic-leaderboards.yml");
		registerConfig("achievements.yml");
		// Per file, reloadConfig must attach the defaults before copyDefaults is turned on; only
		// then does the save write the bundled keys that the disk file lacks.
		for (String c : configurations.keySet()) {
			reloadConfig(c);
			configurations.get(c).options().copyDefaults(true);
			saveConfig(c);
		}
		setupAll();
	}
	
	private void registerConfig(String fileName) {
		configurations.put(fileName, YamlConfiguration.loadConfiguration(new File(SurvivalGames.getInstance().getDataFolder(), fileName)));
	}
	
	public FileConfiguration getConfig(String fileName) {
		return configurations.get(fileName);
	}
	
	@SuppressWarnings("deprecation")
	private void reloadConfig(String fileName) {
		// A file with no bundled resource of that name keeps only what was read from disk, with no
		// defaults attached.
		InputStream defConfigStream = SurvivalGames.getInstance().getResource(fileName);
	    if (defConfigStream != null) {
	      InputStreamReader reader = new InputStreamReader(defConfigStream);
	      YamlConfiguration config = YamlConfiguration.loadConfiguration(reader);
	      configurations.get(fileName).setDefaults(config);
	      try {
			reader.close();
			defConfigStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    }
	}
	
	public void saveConfig(String fileName) {
		try {
			// Any exception, not just an I/O one, is reported as a console line naming the file
			// rather than thrown.
			configurations.get(fileName).save(new File(SurvivalGames.getInstance().getDataFolder(), fileName));
		}
		catch (Exception e) {
			Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Couldn't save " + fileName + "!");
		}
	}
	
	private void setupAll() {
		FileConfiguration conf = getConfig("kits.yml");
		// Seeding happens only when the Kits section is absent or has no child keys, so existing
		// kits are never overwritten; removing every kit brings the four defaults back on the next
		// construction.
		if (conf.getConfigurationSection("Kits") == null || conf.getConfigurationSection("Kits").getKeys(false).isEmpty()) {
			HashMap<String, String> kits = new HashMap<String, String>();
			HashMap<String, List<String>> desc = new HashMap<String, List<String>>();
			HashMap<String, List<String>> items = new HashMap<String, List<String>>();
			HashMap<String, List<String>> effects = new HashMap<String, List<String>>();
			// Each kit line holds ten fields separated by " :: "; a single " : " inside a field,
			// as in "WOODEN_SWORD : enchant:DURABILITY:1", stays part of that one field's text.
			kits.put("pvp", "false :: sg.kits.pvp :: false :: 0 :: -1 :: WOODEN_SWORD : enchant:DURABILITY:1 :: AIR :: LEATHER_CHESTPLATE : enchant:DURABILITY:1 : lore:&bTime to PvP! : name:&bFighter! :: AIR :: AIR");
			desc.put("pvp", Arrays.asList("&7Start with an unbreaking leather chestplate and an unbreaking wooden sword!"));
			items.put("pvp", Arrays.asList("WOODEN_SWORD : 1 : name:&bPvP Sword : enchant:DURABILITY:1", "COOKED_PORKCHOP : 2"));
			effects.put("pvp", Arrays.asList());
			
			kits.put("archer", "false :: sg.kits.archer :: false :: 0 :: -1 :: BOW : enchant:ARROW_DAMAGE:1 :: LEATHER_HELMET :: LEATHER_CHESTPLATE : enchant:PROTECTION_ENVIRONMENTAL:1 : dye:RED :: AIR :: AIR");
			desc.put("archer", Arrays.asList("&7Start with a protection leather chestplate", "&7and a none enchanted helmet and a power 1 bow with 10 arrows and some food!"));
			items.put("archer", Arrays.asList("BOW : 1 : enchant:ARROW_DAMAGE:1", "ARROW : 10", "COOKED_PORKCHOP : 2"));
			effects.put("archer", Arrays.asList());
			
			kits.put("pro", "false :: sg.kits.pro :: true :: 400 :: 1 :: IRON_CHESTPLATE :: AIR :: IRON_CHESTPLATE :: AIR :: AIR");
			desc.put("pro", Arrays.asList("&7Start with an iron chestplate and 1 cooked porkchop"));
			items.put("pro", Arrays.asList("COOKED_PORKCHOP : 1"));
			effects.put("pro", Arrays.asList());
			
			kits.put("beast", "true :: sg.kits.beast :: false :: 0 :: 1 :: IRON_SWORD :: AIR :: AIR :: IRON_LEGGINGS :: AIR");
			desc.put("beast", Arrays.asList("&7Start with many goodies"));
			items.put("beast", Arrays.asList("IRON_SWORD : 1", "BOW : 1", "ARROW : 5", "TNT : 2", "COOKED_PORKCHOP : 2"));
			effects.put("beast", Arrays.asList("SPEED : 99999 : 1"));
			for (String k : kits.keySet()) {
				// For "pro" the split yields false, sg.kits.pro, true, 400, 1, IRON_CHESTPLATE,
				// AIR, IRON_CHESTPLATE, AIR, AIR, written below in that order. Every line must
				// have all ten fields, because args[9] is read for boots.
				String[] args = kits.get(k).split(" :: ");
				String path = "Kits." + k + ".";
				// Boolean.valueOf yields true only for the text "true", ignoring case;
				// Integer.valueOf throws on non-numeric price or position text.
				conf.set(path + "permission", Boolean.valueOf(args[0]));
				conf.set(path + "permission-name", args[1]);
				conf.set(path + "buyable", Boolean.valueOf(args[2]));
				conf.set(path + "price", Integer.valueOf(args[3]));
				conf.set(path + "position", Integer.valueOf(args[4]));
				conf.set(path + "item", args[5]);
				conf.set(path + "armor.helmet", args[6]);
				conf.set(path + "armor.chestplate", args[7]);
				conf.set(path + "armor.leggings", args[8]);
				conf.set(path + "armor.boots", args[9]);
				conf.set(path + "description", desc.get(k));
				conf.set(path + "items", items.get(k));
				conf.set(path + "potion-effects", effects.get(k));
				conf.set(path + "executed-commands", Arrays.asList());
			}
			saveConfig("kits.yml");
		}
		conf = getConfig("sponsor.yml");
		// Same missing-or-empty rule as for kits; each category gets a display item and a list of
		// entries stored as literal strings.
		if (conf.getConfigurationSection("Categories") == null || conf.getConfigurationSection("Categories").getKeys(false).isEmpty()) {
			conf.set("Categories.food.item", "GOLDEN_APPLE");
			conf.set("Categories.food.items", Arrays.asList("GOLDEN_APPLE : 1 :: 100", "COOKED_BEEF : 3 :: 35", "BREAD : 2 :: 30", "MUSHROOM_STEW : 1 :: 30", "APPLE : 1 :: 25"));
			conf.set("Categories.weapons.item", "WOODEN_AXE");
			conf.set("Categories.weapons.items", Arrays.asList("IRON_AXE : 1 :: 120", "WOODEN_SWORD : 1 :: 80", "GOLDEN_SWORD : 1 :: 60", "STONE_PICKAXE : 1 :: 40"));
			conf.set("Categories.tools.item", "ENDER_PEARL");
			conf.set("Categories.tools.items", Arrays.asList("ENDER_PEARL : 2 :: 150", "FLINT_AND_STEEL : 1 :: 120", "EXPERIENCE_BOTTLE : 2 :: 100", "ARROW : 15 :: 80", "IRON_INGOT : 1 :: 60"));
			saveConfig("sponsor.yml");
		}
	}
	
	/**
	 * Recursively mirrors a file or directory tree into dest. Missing destination directories are
	 * made with mkdirs, and an existing destination file is overwritten. I/O errors end in a
	 * console message about copying a world plus a stack trace, not an exception.
	 */
	public static void copyFile(File source, File dest) {
		try {
			if (source.isDirectory()) {
				if (!dest.exists()) {
					dest.mkdirs();
				}
				// Each child keeps its name under dest, so the tree is copied one level per
				// recursive call.
				for (String aux : source.list()) {
					File fSourceChild = new File(source, aux);
					File fDestChild = new File(dest, aux);
					copyFile(fSourceChild, fDestChild);
				}
			} else {
				FileInputStream fileInputStream = new FileInputStream(source);
				FileOutputStream fileOutputStream;
				try {
					fileOutputStream = new FileOutputStream(dest);
				} catch (IOException e) {
					// The input stream is already open, so it is closed before the failure is logged.
					fileInputStream.close();
					throw e;
				}
				FileChannel src = fileInputStream.getChannel();
			    FileChannel dst = fileOutputStream.getChannel();
				 try {
					 // Copies from position 0 through the channel's size in a single transferTo
					 // call.
					 src.transferTo(0, src.size(), dst);
				 } catch (IOException e1) {
						e1.printStackTrace();
				 }
				 finally {
					 // Runs whether or not the transfer failed, so both files are closed before
					 // the method returns.
					 if (src != null) src.close();
					 if (dst != null) dst.close();
					 fileInputStream.close();
					 fileOutputStream.close();
				 }
			}
		}
		catch (IOException ex) {
			Bukkit.getConsoleSender().sendMessage("[SurvivalGames] Failed to copy and paste a world!");
			ex.printStackTrace();
		}
	}

	/**
	 * File.delete only removes empty directories, so children are cleared first: nested
	 * directories recursively, plain files directly, and the directory itself last.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
			    for (File c : file.listFiles()) {
			       if (c.isDirectory()) {
			    	   deleteFile(c);
			       }
			       else {
			    	   c.delete();
			       }
			    }
			}
		}
		// Also reached when the file does not exist; delete then just returns false.
		file.delete();
	}
	
}
