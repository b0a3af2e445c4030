package me.midelix.survivalgames;

import com.cryptomorin.xseries.XMaterial;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.midelix.survivalgames.SurvivalGamesAPI.StatType;
import me.midelix.survivalgames.commands.MainCommand;
import me.midelix.survivalgames.custommaps.CombinedMapRenderer;
import me.midelix.survivalgames.custommaps.CustomMapsManager;
import me.midelix.survivalgames.holograms.GeneralizedHologramsManager;
import me.midelix.survivalgames.holograms.GeneralizedHologramsManager.HologramProvider;
import me.midelix.survivalgames.listeners.CarepackageListener;
import me.midelix.survivalgames.listeners.InteractionListener;
import me.midelix.survivalgames.listeners.InventoryListener;
import me.midelix.survivalgames.listeners.JoinListener;
import me.midelix.survivalgames.listeners.SGListener;
import me.midelix.survivalgames.listeners.SignListener;
import me.midelix.survivalgames.managers.AchievementsManager;
import me.midelix.survivalgames.managers.BoostersManager;
import me.midelix.survivalgames.managers.ClickableTextManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.NotificationsManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.managers.RanksManager;
import me.midelix.survivalgames.managers.UpdatesManager;
import me.midelix.survivalgames.utils.Enums.ArenaState;
import me.midelix.survivalgames.utils.ItemStackBuilder;
import me.midelix.survivalgames.utils.MySQL;
import me.midelix.survivalgames.utils.Utils;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.block.data.Directional;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * The plug-in's main class. It owns the state the whole plug-in shares: the player lists, the
 * GUIs and hotbar items, the kits and chest tables, and the hooks into the other plug-ins.
 */
public class SurvivalGames extends JavaPlugin {

	private static SurvivalGames instance;

	public static SurvivalGames getInstance() {
		return instance;
	}

	/**
	 * Block#setTypeIdAndData, found only on servers before 1.13; null elsewhere.
	 */
	public static Method setTypeAndDataMethod;
	public static final String SPECIAL_CHARACTER_HEART = "\u2764";

	//Managers and hooks
	public BungeeMode bungeeMode;
	public MySQL mysql;
	public Economy econ;
	public WorldEditRollback worldEditRollback;
	public GeneralizedHologramsManager hologramsManager;
	public CustomMapsManager customMapsManager;
	public ClickableTextManager clickableTextManager;

	//Kits and parties, keyed by lower-case name
	public HashMap<String, Kit> kits = new HashMap<>();
	public List<String> defaultKits = new ArrayList<>();
	public HashMap<String, Party> parties = new HashMap<>();

	//Players
	public List<UUID> gameList = new ArrayList<>();
	public List<UUID> lobbyList = new ArrayList<>();
	public List<UUID> spectatorList = new ArrayList<>();
	public List<UUID> protectedPlayers = new ArrayList<>();
	public Location globallobby, globaldeathmatch;
	/**
	 * Null where the server has no spectator game mode; spectators then get the spectator items.
	 */
	public GameMode spectatorMode;

	//Items
	public ItemStack vote_itemstack, leave_itemstack, settingsVote_itemstack, kits_itemstack, shop_itemstack, boosters_itemstack,
			teleporter_itemstack, sponsor_itemstack, bounty_itemstack, book, tracker_itemstack, back_itemstack, locked_itemstack;

	//Inventories
	public Inventory arenaJoinGUI, kitsInventory, kitsShopInventory, vipKitsInventory, shopInventory, categories, bountyInventory,
			spectatorMenu, votingOptions;
	public HashMap<ItemStack, Integer> shopPurchases = new HashMap<>();
	public HashMap<ItemStack, Integer> categoriePurchases = new HashMap<>();
	public HashMap<Integer, Inventory> categorieItems = new HashMap<>();

	//Chest tables by chest type. Arenas without their own chest.yml share these maps.
	public HashMap<String, ChestContent> chestItems = new HashMap<>();
	public HashMap<String, ChestContent> tier2Items = new HashMap<>();
	public HashMap<String, ChestContent> carepackageItems = new HashMap<>();

	//Titles, null when off
	public String title_join, title_leave, title_starting, title_start, title_win, title_death, title_exp_earn, title_achievement;

	//Leaderboard updater
	public BukkitTask Updater;
	public long nextUpdate;

	@Override
	public void onEnable() {
		instance = this;
		if (!XMaterial.supports(13)) {
			try {
				setTypeAndDataMethod = Block.class.getMethod("setTypeIdAndData", int.class, byte.class, boolean.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		try {
			spectatorMode = GameMode.valueOf("SPECTATOR");
		} catch (IllegalArgumentException e) {
			spectatorMode = null;
		}

		//Files
		new FilesManager();
		new Customization(FilesManager.getInstance().getConfig("messages.yml"));
		new Config().loadConfig();

		//Hooks
		PluginManager pm = getServer().getPluginManager();
		bungeeMode = new BungeeMode(this);
		customMapsManager = new CustomMapsManager();
		if (Config.getInstance().usemysql) {
			FileConfiguration config = getConfig();
			mysql = new MySQL(config.getString("mysql-host"), config.getString("mysql-port"), config.getString("mysql-database"),
					config.getString("mysql-username"), config.getString("mysql-password"), config.getString("table-prefix"));
			mysql.setupTable();
		}
		if (Config.getInstance().useVault && pm.getPlugin("Vault") != null) {
			RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
			if (provider != null)
				econ = provider.getProvider();
		}
		if (pm.getPlugin("WorldEdit") != null) {
			// WorldEdit 7 has BlockVector3; older WorldEdit and FAWE are driven by reflection.
			boolean newAPI = true;
			try {
				Class.forName("com.sk89q.worldedit.math.BlockVector3");
			} catch (ClassNotFoundException e) {
				newAPI = false;
			}
			worldEditRollback = new WorldEditRollback(newAPI);
		}
		if (pm.getPlugin("DecentHolograms") != null)
			hologramsManager = new GeneralizedHologramsManager(HologramProvider.DecentHolograms);
		else if (pm.getPlugin("HolographicDisplays") != null)
			hologramsManager = new GeneralizedHologramsManager(HologramProvider.HolographicDisplays);
		try {
			clickableTextManager = new ClickableTextManager();
		} catch (Exception e) {
			// No Bungee chat API on this server
			clickableTextManager = null;
		}

		setupAll();

		//Arenas, one folder each; an arena's world and its join sign's world are loaded first
		File[] arenaFolders = new File(getDataFolder(), "arenas").listFiles();
		if (arenaFolders != null) {
			for (File folder : arenaFolders) {
				File data = new File(folder, "data.yml");
				if (data.exists()) {
					loadWorld(YamlConfiguration.loadConfiguration(data).getString("world"));
					loadWorld(FilesManager.getInstance().getConfig("signs.yml").getString("Signs.Join." + folder.getName() + ".world"));
					new Arena(folder.getName());
				}
			}
		}
		// Shows each arena in the join menu and on its sign
		for (Arena arena : Arena.arenaObjects)
			arena.updateDisplayedState();

		//Command
		MainCommand mainCommand = new MainCommand();
		PluginCommand command = getCommand("survivalgames");
		command.setExecutor(mainCommand);
		command.setTabCompleter(mainCommand);

		//Listeners
		pm.registerEvents(new SGListener(this), this);
		pm.registerEvents(new CarepackageListener(), this);
		pm.registerEvents(new InteractionListener(), this);
		pm.registerEvents(new InventoryListener(), this);
		pm.registerEvents(new JoinListener(), this);
		pm.registerEvents(new SignListener(), this);

		//Managers
		new AchievementsManager();
		new BoostersManager();
		new RanksManager();
		new NotificationsManager();
		new UpdatesManager();
		if (Config.getInstance().checkForUpdates)
			UpdatesManager.getInstance().globalCheck();
		if (pm.getPlugin("PlaceholderAPI") != null)
			new PlaceholderHooks(this).register();

		//Players already online (a reload)
		PlayerDataManager.loadAll();

		//Bungee mode
		getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		if (Config.getInstance().BungeeMode) {
			for (Arena arena : Arena.arenaObjects)
				bungeeMode.arenasVotes.put(arena.name, 0);
			bungeeMode.createScoreboard();
			bungeeMode.rejoin();
		}

		// The global deathmatch world is put back from its backup once the server runs
		if (globaldeathmatch != null)
			getServer().getScheduler().scheduleSyncDelayedTask(this, new RestoreGlobalDeathmatchTask(this));

		startLeaderboardUpdater();
	}

	@Override
	public void onDisable() {
		// Players of an arena get their saved state back, and a game in progress is rolled back
		for (Arena arena : Arena.arenaObjects) {
			if (!arena.playersList.isEmpty() || !arena.spectatorsList.isEmpty()
					|| arena.state != ArenaState.WAITING && arena.state != ArenaState.DISABLED && arena.state != ArenaState.ROLLBACKING)
				arena.stop(true, true);
		}
		// No task can be scheduled while disabling, so the saver runs here once for each player
		List<Player> online = Utils.getOnlinePlayers();
		PlayerSaver saver = new PlayerSaver(new SavePlayersTask(this), online);
		for (int i = 0; i < online.size(); i++)
			saver.run();
		BoostersManager.getInstance().save();
		if (hologramsManager != null)
			hologramsManager.deleteAllLeaderboards();
	}

	/**
	 * Builds everything that comes from the files: items, titles, kits, shop, sponsor and bounty
	 * menus, chest tables, the winner map and the global lobby and deathmatch. Runs at start and on
	 * /sg reload, after the files, Customization and Config are loaded.
	 */
	public void setupAll() {
		Customization c = Customization.getInstance();
		FilesManager files = FilesManager.getInstance();
		HashMap<String, Integer> hotbar = Config.getInstance().hotbarItems;

		//Items
		vote_itemstack = c.items.get("Map-Voting");
		leave_itemstack = c.items.get("Leave");
		settingsVote_itemstack = c.items.get("Settings-Voting");
		kits_itemstack = c.items.get("Kits");
		shop_itemstack = c.items.get("Shop");
		boosters_itemstack = c.items.get("Boosters");
		teleporter_itemstack = c.items.get("Teleporter");
		sponsor_itemstack = c.items.get("Sponsor");
		bounty_itemstack = c.items.get("Bounty");
		book = c.items.get("Book");
		tracker_itemstack = c.items.get("Tracker");
		back_itemstack = c.items.get("Back");
		locked_itemstack = c.items.get("Locked");

		//Titles
		FileConfiguration messages = files.getConfig("messages.yml");
		title_join = getTitle(messages, "join");
		title_leave = getTitle(messages, "leave");
		title_starting = getTitle(messages, "starting");
		title_start = getTitle(messages, "start");
		title_win = getTitle(messages, "win");
		title_death = getTitle(messages, "death");
		title_exp_earn = getTitle(messages, "exp-earn");
		title_achievement = getTitle(messages, "achievement");

		//Kits
		kits.clear();
		defaultKits.clear();
		FileConfiguration kitsFile = files.getConfig("kits.yml");
		List<Kit> shopKits = new ArrayList<>(), vipKits = new ArrayList<>();
		for (String name : kitsFile.getConfigurationSection("Kits").getKeys(false)) {
			String path = "Kits." + name + ".";
			List<ItemStack> items = new ArrayList<>();
			for (String item : kitsFile.getStringList(path + "items"))
				items.add(Utils.getItemStack(item, true, true));
			// Bukkit's armour order: boots, leggings, chestplate, helmet
			ItemStack[] armor = {Utils.getItemStack(kitsFile.getString(path + "armor.boots"), false, true),
					Utils.getItemStack(kitsFile.getString(path + "armor.leggings"), false, true),
					Utils.getItemStack(kitsFile.getString(path + "armor.chestplate"), false, true),
					Utils.getItemStack(kitsFile.getString(path + "armor.helmet"), false, true)};
			// "TYPE : seconds : amplifier"
			List<PotionEffect> potions = new ArrayList<>();
			for (String effect : kitsFile.getStringList(path + "potion-effects")) {
				String[] split = effect.split(" : ");
				potions.add(new PotionEffect(PotionEffectType.getByName(split[0].trim()), Integer.parseInt(split[1].trim()) * 20, Integer.parseInt(split[2].trim())));
			}
			ItemStackBuilder logo = new ItemStackBuilder(Utils.getItemStack(kitsFile.getString(path + "item"), false, true)).setName(ChatColor.AQUA + name);
			for (String line : kitsFile.getStringList(path + "description"))
				logo.addLore(Utils.colorize(line));
			Kit kit = new Kit(items, armor, kitsFile.getBoolean(path + "permission"), kitsFile.getString(path + "permission-name"),
					kitsFile.getBoolean(path + "buyable"), kitsFile.getInt(path + "price"), kitsFile.getInt(path + "position"), potions,
					logo.build(), name, kitsFile.getStringList(path + "executed-commands"));
			kits.put(ChatColor.stripColor(name.toLowerCase()), kit);
			if (kit.buyable)
				shopKits.add(kit);
			if (kit.permission)
				vipKits.add(kit);
			// Kits that are neither sold nor tied to a permission belong to every player
			if (!kit.buyable && !kit.permission)
				defaultKits.add(ChatColor.stripColor(name.toLowerCase()));
		}
		kitsInventory = Bukkit.createInventory(null, 9, c.inventories.get("Kits-Menu"));
		kitsInventory.setItem(2, c.items.get("My-Kits"));
		kitsInventory.setItem(4, c.items.get("Kits-Shop"));
		kitsInventory.setItem(6, c.items.get("Vip-Kits"));
		kitsShopInventory = createKitsInventory(shopKits, c.inventories.get("Kits-Shop"));
		vipKitsInventory = createKitsInventory(vipKits, c.inventories.get("Vip-Kits"));

		//Item shop: "item :: price"
		shopPurchases.clear();
		shopInventory = Bukkit.createInventory(null, Config.getInstance().ShopInventorySize, c.inventories.get("Items-Shop"));
		for (String entry : files.getConfig("shop.yml").getStringList("Items")) {
			String[] split = entry.split(" :: ");
			ItemStack item = Utils.getItemStack(split[0], true, true);
			shopPurchases.put(item, Integer.parseInt(split[1].trim()));
			shopInventory.addItem(item);
		}

		//Sponsor: a page of items for each category, reached by the category's slot
		categorieItems.clear();
		categoriePurchases.clear();
		FileConfiguration sponsor = files.getConfig("sponsor.yml");
		ConfigurationSection sponsorCategories = sponsor.getConfigurationSection("Categories");
		int size = Utils.getInventorySize(sponsorCategories.getKeys(false).size() + 1);
		categories = Bukkit.createInventory(null, size, c.inventories.get("Sponsor-Category"));
		categories.setItem(size - 1, back_itemstack);
		int slot = 0;
		for (String category : sponsorCategories.getKeys(false)) {
			List<String> entries = sponsor.getStringList("Categories." + category + ".items");
			int pageSize = Utils.getInventorySize(entries.size() + 1);
			Inventory page = Bukkit.createInventory(null, pageSize, c.inventories.get("Sponsor") + ": " + category);
			for (String entry : entries) {
				String[] split = entry.split(" :: ");
				ItemStack item = Utils.getItemStack(split[0], true, true);
				categoriePurchases.put(item, Integer.parseInt(split[1].trim()));
				page.addItem(item);
			}
			page.setItem(pageSize - 1, back_itemstack);
			categories.setItem(slot, new ItemStackBuilder(Utils.getItemStack(sponsor.getString("Categories." + category + ".item"), false, true))
					.setName(ChatColor.GOLD + category).build());
			categorieItems.put(slot++, page);
		}

		//Bounty amounts, named "$<amount>"; no amounts means no bounties
		List<Integer> amounts = getConfig().getIntegerList("Bounty-Amounts");
		bountyInventory = null;
		if (!amounts.isEmpty()) {
			size = Utils.getInventorySize(amounts.size() + 1);
			bountyInventory = Bukkit.createInventory(null, size, c.inventories.get("Bounty"));
			for (int amount : amounts)
				bountyInventory.addItem(new ItemStackBuilder(Material.GOLD_INGOT).setName(ChatColor.GOLD + "$" + amount).build());
			bountyInventory.setItem(size - 1, back_itemstack);
		}

		//Spectator menu, laid out like the spectator hotbar
		spectatorMenu = Bukkit.createInventory(null, 9, c.inventories.get("Spectator-Menu"));
		if (hotbar.containsKey("Teleporter"))
			spectatorMenu.setItem(hotbar.get("Teleporter"), teleporter_itemstack);
		if (hotbar.containsKey("Sponsor"))
			spectatorMenu.setItem(hotbar.get("Sponsor"), sponsor_itemstack);
		if (hotbar.containsKey("Bounty"))
			spectatorMenu.setItem(hotbar.get("Bounty"), bounty_itemstack);
		if (hotbar.containsKey("Leave"))
			spectatorMenu.setItem(hotbar.get("Leave"), leave_itemstack);

		//Arena settings vote: the options VotesManager knows
		votingOptions = Bukkit.createInventory(null, 9, c.inventories.get("Arena-Settings"));
		votingOptions.setItem(2, new ItemStackBuilder(XMaterial.CHEST.parseItem()).setName(ChatColor.AQUA + "Items").build());
		votingOptions.setItem(4, new ItemStackBuilder(XMaterial.CLOCK.parseItem()).setName(ChatColor.AQUA + "Time").build());
		votingOptions.setItem(6, new ItemStackBuilder(XMaterial.GOLDEN_APPLE.parseItem()).setName(ChatColor.AQUA + "Health").build());

		//Arena join menu, with room for every arena folder
		arenaJoinGUI = null;
		if (Config.getInstance().ArenaJoinGUIEnabled) {
			String[] arenaFolders = new File(getDataFolder(), "arenas").list();
			int arenas = Math.max(Arena.arenaObjects.size(), arenaFolders == null ? 0 : arenaFolders.length);
			arenaJoinGUI = Bukkit.createInventory(null, Utils.getInventorySize(arenas), c.inventories.get("Arena-Join-GUI"));
			for (Arena arena : Arena.arenaObjects)
				arena.updateDisplayedState();
		}

		//Chest tables
		chestItems.clear();
		tier2Items.clear();
		carepackageItems.clear();
		loadChestItems(files.getConfig("chest.yml"), chestItems, tier2Items, carepackageItems);

		//Winner map
		customMapsManager.clear();
		if (getConfig().getBoolean("Give-Winner-Map")) {
			String imageUrl = getConfig().getBoolean("Display-Image-On-Winner-Map") ? getConfig().getString("Image-URL") : null;
			customMapsManager.registerMap("winnerMap", new CombinedMapRenderer(this, messages.getStringList("Winner-Map-Text"), imageUrl, true));
		}

		//Global lobby and deathmatch
		globallobby = null;
		if (getConfig().contains("Global-Lobby.world"))
			new GlobalLobbyLoader(this, getConfig()).run();
		globaldeathmatch = null;
		if (getConfig().contains("Global-Deathmatch.world")) {
			FileConfiguration config = getConfig();
			globaldeathmatch = new Location(loadWorld(config.getString("Global-Deathmatch.world")), config.getInt("Global-Deathmatch.x"),
					config.getInt("Global-Deathmatch.y"), config.getInt("Global-Deathmatch.z"), config.getInt("Global-Deathmatch.yaw"),
					config.getInt("Global-Deathmatch.pitch"));
		}
	}

	/**
	 * The named world, loaded from its folder when the server has not loaded it.
	 */
	World loadWorld(String name) {
		if (name == null)
			return null;
		World world = Bukkit.getWorld(name);
		return world != null ? world : Bukkit.createWorld(new WorldCreator(name));
	}

	/**
	 * Titles.<type>.enabled and .text of the messages file; null when the title is off.
	 */
	private String getTitle(FileConfiguration messages, String type) {
		return messages.getBoolean("Titles." + type + ".enabled") ? Utils.colorize(messages.getString("Titles." + type + ".text")) : null;
	}

	/**
	 * A kit page with the back item in the last slot; a kit with a position above 0 takes that
	 * slot (1 is the first). Null when there are no such kits.
	 */
	private Inventory createKitsInventory(List<Kit> kitsList, String title) {
		if (kitsList.isEmpty())
			return null;
		Inventory inventory = Bukkit.createInventory(null, 54, title);
		inventory.setItem(53, back_itemstack);
		for (Kit kit : kitsList) {
			if (kit.position > 0)
				inventory.setItem(kit.position - 1, kit.logo);
		}
		for (Kit kit : kitsList) {
			if (kit.position < 1)
				inventory.addItem(kit.logo);
		}
		return inventory;
	}

	/**
	 * Fills the three maps from a chest file: one section for each chest type, with the lists
	 * Chest, Tier-2 and Carepackage of "item :: weight".
	 */
	public void loadChestItems(FileConfiguration chestYml, HashMap<String, ChestContent> chestItems, HashMap<String, ChestContent> tier2Items,
			HashMap<String, ChestContent> carepackageItems) {
		for (String type : chestYml.getKeys(false)) {
			chestItems.put(type, new ChestContent(getWeights(chestYml.getStringList(type + ".Chest"))));
			tier2Items.put(type, new ChestContent(getWeights(chestYml.getStringList(type + ".Tier-2"))));
			carepackageItems.put(type, new ChestContent(getWeights(chestYml.getStringList(type + ".Carepackage"))));
		}
	}

	private HashMap<ItemStack, Integer> getWeights(List<String> entries) {
		HashMap<ItemStack, Integer> weights = new HashMap<>();
		for (String entry : entries) {
			String[] split = entry.split(" :: ");
			weights.put(Utils.getItemStack(split[0], true, true), Integer.parseInt(split[1].trim()));
		}
		return weights;
	}

	/**
	 * Wipes what PlayerData.savePlayerData keeps, so the player enters the game empty-handed; the
	 * scoreboard is left alone.
	 */
	public void clearPlayerData(Player player) {
		player.getInventory().clear();
		player.getInventory().setArmorContents(new ItemStack[4]);
		player.setGameMode(GameMode.SURVIVAL);
		player.setHealth(player.getMaxHealth());
		player.setFoodLevel(20);
		player.setLevel(0);
		player.setExp(0);
		player.setFlying(false);
		player.setAllowFlight(false);
		for (PotionEffect effect : player.getActivePotionEffects())
			player.removePotionEffect(effect.getType());
		player.setFallDistance(0);
		player.setFireTicks(0);
	}

	/**
	 * Removes what a game leaves in a world (drops, arrows, mobs, TNT...); players stay. Only when
	 * Clear-Entities-On-Game-End is on.
	 */
	public void clearEntities(World world) {
		if (!Config.getInstance().ClearEntitiesOnGameEnd)
			return;
		for (Entity entity : world.getEntities()) {
			if (!(entity instanceof Player))
				entity.remove();
		}
	}

	/**
	 * Puts the global deathmatch world back from its backup in the data folder. Nothing can be
	 * scheduled while the plug-in is disabling; the world is then restored at the next start.
	 */
	public void restoreGlobalDeathmatch() {
		if (!isEnabled())
			return;
		new GlobalDeathmatchCopyTask(this, getConfig().getString("Global-Deathmatch.world")).runTask(this);
	}

	/**
	 * (Re)starts the refresh of the top signs and the leaderboard holograms, now and then every
	 * Load-Top-Leaders-Minutes.
	 */
	public void startLeaderboardUpdater() {
		if (Updater != null)
			Updater.cancel();
		Updater = new LeaderboardUpdater().runTaskTimerAsynchronously(this, 0L, Config.getInstance().LoadTopLeadersMinutes * 60L * 20L);
	}

	private class LeaderboardUpdater extends BukkitRunnable {

		@Override
		public void run() {
			new TopSignsUpdater(SurvivalGames.this).run();
			if (hologramsManager == null || !hologramsManager.anyLeaderboardIsActive())
				return;
			// Each stat is loaded once, as deep as the deepest leaderboard shows it
			HashMap<StatType, Integer> amounts = new HashMap<>();
			for (GeneralizedHologramsManager.LeaderboardHologramData data : hologramsManager.holograms.values()) {
				for (StatType stat : data.stats.keySet())
					amounts.put(stat, Math.max(amounts.getOrDefault(stat, 0), data.stats.get(stat)));
			}
			HashMap<StatType, List<Map.Entry<String, Integer>>> top = new HashMap<>();
			for (StatType stat : amounts.keySet())
				top.put(stat, SurvivalGamesAPI.getTopPlayers(stat, amounts.get(stat)));
			getServer().getScheduler().runTask(SurvivalGames.this, () -> hologramsManager.updateLeaderboards(top));
		}
	}

	static class DeleteArenaTask extends BukkitRunnable {
		final SurvivalGames plugin;
		private final Arena arena;
		private final Player player;

		DeleteArenaTask(SurvivalGames plugin, Arena arena, Player player) {
			this.plugin = plugin;
			this.arena = arena;
			this.player = player;
		}

		@Override
		public void run() {
			// Removes the folder arenas/<arena name> under the data folder, then reports success.
			FilesManager.deleteFile(new File(this.plugin.getDataFolder() + "/arenas", this.arena.name));
			this.player.sendMessage(Customization.getInstance().prefix + "Successfully deleted that arena!");
		}
	}

	/**
	 * Saves the player's current world as the global deathmatch template that the restore task later
	 * copies back.
	 */
	static class GlobalDeathmatchBackupTask extends BukkitRunnable {
		final SurvivalGames plugin;
		private final Player player;

		GlobalDeathmatchBackupTask(SurvivalGames plugin, Player player) {
			this.plugin = plugin;
			this.player = player;
		}

		@Override
		public void run() {
			this.player.sendMessage(Customization.getInstance().prefix + "Creating a backup of the global deathmatch world...");
			// Copies the folder as it is on disk at this moment.
			FilesManager.copyFile(this.player.getWorld().getWorldFolder(), new File(this.plugin.getDataFolder(), "Global-Deathmatch"));
			this.player.sendMessage(Customization.getInstance().prefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "Global deathmatch has been created");
		}
	}

	/**
	 * Backs up an arena world to arenas/<arena name>/<worldName>_Backup. The reported time counts from
	 * before, so it includes any scheduling delay.
	 */
	static class ArenaBackupTask extends BukkitRunnable {
		final SurvivalGames plugin;
		private final World world;
		private final Arena arena;
		private final CommandSender sender;
		private final long before;

		ArenaBackupTask(SurvivalGames plugin, World world, Arena arena, CommandSender sender, long before) {
			this.plugin = plugin;
			this.world = world;
			this.arena = arena;
			this.sender = sender;
			this.before = before;
		}

		@Override
		public void run() {
			FilesManager.copyFile(this.world.getWorldFolder(), new File(this.plugin.getDataFolder() + "/arenas/" + this.arena.name, this.arena.worldName + "_Backup"));
			this.sender.sendMessage(Customization.getInstance().prefix + "The backup has been created! took " + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - this.before) + "ms!");
		}
	}

	static class VoidGenerator extends ChunkGenerator {
		final SurvivalGames plugin;

		VoidGenerator(SurvivalGames plugin) {
			this.plugin = plugin;
		}

		// Every section left null, so generated chunks are empty (void world)
		public byte[][] generateBlockSections(World world, Random random, int chunkX, int chunkZ, ChunkGenerator.BiomeGrid biomes) {
			// One null section per 16-block-high slice, so a 256-high world gives 16 entries.
			return new byte[world.getMaxHeight() / 16][];
		}
	}

	/**
	 * Periodic top-sign refresh. It reads the top lists here and hands the sign edits to a main-thread
	 * task for each stat type.
	 */
	static class TopSignsUpdater extends BukkitRunnable {
		final SurvivalGames plugin;

		TopSignsUpdater(SurvivalGames plugin) {
			this.plugin = plugin;
		}

		public void run() {
			// Next refresh time in ms. For example, 5 minutes gives now + 300000.
			this.plugin.nextUpdate = (System.currentTimeMillis() + Config.getInstance().LoadTopLeadersMinutes * 60000);
			this.plugin.getLogger().info("Updating top signs!");
			FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");
			for (StatType type : StatType.values()) {
				String path = "Signs.Top." + type.name();

				if (signs.getConfigurationSection(path) != null) {
					// The highest sign position decides how many top players are loaded
					int highest = 0;
					for (String key : signs.getConfigurationSection(path).getKeys(false)) {
						// Sign keys must be integers; any other key throws NumberFormatException.
						int position = Integer.parseInt(key);
						if (position > highest)
							highest = position;
					}
					if (highest > 0) {
						try {
							List<Map.Entry<String, Integer>> top = SurvivalGamesAPI.getTopPlayers(type, highest);

							new TopSignsWriter(this, signs, path, type, top).runTask(SurvivalGames.getInstance());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the loaded top list onto the stored top signs and their skulls. It is started with
	 * runTask, so the block changes run on the main thread.
	 */
	static class TopSignsWriter extends BukkitRunnable {
		final TopSignsUpdater parent;
		private final FileConfiguration file;
		private final String path;
		private final StatType stat;
		private final List<Map.Entry<String, Integer>> top;

		TopSignsWriter(TopSignsUpdater parent, FileConfiguration file, String path, StatType stat, List<Map.Entry<String, Integer>> top) {
			this.parent = parent;
			this.file = file;
			this.path = path;
			this.stat = stat;
			this.top = top;
		}

		public void run() {
			// Each key is a 1-based rank, so rank 3 reads top entry index 2.
			for (String position : this.file.getConfigurationSection(this.path).getKeys(false)) {
				String signPath = "Signs.Top." + this.stat.name() + "." + position;
				World world = this.parent.plugin.loadWorld(this.file.getString(signPath + ".world"));
				Block signBlock = world.getBlockAt(this.file.getInt(signPath + ".x"), this.file.getInt(signPath + ".y"), this.file.getInt(signPath + ".z"));

				if ((signBlock != null) && (signBlock.getState() instanceof Sign)) {
					Sign sign = (Sign)signBlock.getState();
					// Only signs that still show the prefix, a "Top" line and a number on line 2 are changed.
					// For example, "#3 name" yields "3".
					if ((sign.getLine(0).equals(Customization.getInstance().signsHeader)) && (sign.getLine(1).startsWith("Top")) && (Utils.checkNumbers(sign.getLine(2).replace("#", "").split(" ")[0]))) {
						String name = this.top.get(Integer.parseInt(position) - 1).getKey();
						// Entries containing NO_PLAYER are shown as that bare text, and their skull then uses
						// MHF_Question.
						if (name.contains("NO_PLAYER")) {
							name = "NO_PLAYER";
						}
						sign.setLine(2, "#" + position + " " + name);
						sign.setLine(3, "(" + this.top.get(Integer.parseInt(position) - 1).getValue() + ")");
						sign.update(true);

						if (name.equals("NO_PLAYER")) {
							name = "MHF_Question";
						}
						// The skull sits either right above the sign or above the block the sign is attached to
						Block skullBlock = null;
						Location location = sign.getLocation().add(0.0D, 1.0D, 0.0D);
						if (location.getBlock().getState() instanceof Skull) {
							skullBlock = location.getBlock();
						} else {
							BlockFace facing = !XMaterial.supports(13) ? ((org.bukkit.material.Sign)sign.getData()).getFacing() : sign.getBlockData() instanceof Directional ? ((Directional)sign.getBlockData()).getFacing() : BlockFace.SELF;
							// The offset runs opposite to the facing, one block back. A WEST-facing sign checks x
							// + 1.
							if (facing.equals(BlockFace.WEST)) {
								location.add(1.0D, 0.0D, 0.0D);
							}
							if (facing.equals(BlockFace.SOUTH)) {
								location.add(0.0D, 0.0D, -1.0D);
							}
							if (facing.equals(BlockFace.EAST)) {
								location.add(-1.0D, 0.0D, 0.0D);
							}
							if (facing.equals(BlockFace.NORTH)) {
								location.add(0.0D, 0.0D, 1.0D);
							}
							if (location.getBlock().getState() instanceof Skull) {
								skullBlock = location.getBlock();
							}
						}
						if (skullBlock != null) {
							Skull skull = (Skull)skullBlock.getState();
							if (!XMaterial.supports(13)) skull.setSkullType(SkullType.PLAYER);
							skull.setOwner(name);
							skull.update();
						}
					}
				}
			}
		}
	}

	static class FireworkSoundTask extends BukkitRunnable {
		int x = 0;

		final SurvivalGames plugin;
		private final Player player;

		FireworkSoundTask(SurvivalGames plugin, Player player) {
			this.plugin = plugin;
			this.player = player;
		}

		public void run() {
			// cancel() does not end the current run, so the sound plays eight times, while x goes from 0
			// to 7.
			if (this.x == 7)
				cancel();
			if (this.player != null)
				this.player.playSound(this.player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1.0F, 1.0F);
			this.x += 1;
		}
	}

	static class GlobalLobbyLoader implements Runnable {
		final SurvivalGames plugin;
		private final FileConfiguration file;

		GlobalLobbyLoader(SurvivalGames plugin, FileConfiguration file) {
			this.plugin = plugin;
			this.file = file;
		}

		public void run() {
			String world = this.file.getString("Global-Lobby.world");
			int x = this.file.getInt("Global-Lobby.x");
			int y = this.file.getInt("Global-Lobby.y");
			int z = this.file.getInt("Global-Lobby.z");
			int yaw = this.file.getInt("Global-Lobby.yaw");
			int pitch = this.file.getInt("Global-Lobby.pitch");
			// Coordinates, yaw and pitch are read as whole numbers. The world is loaded if the server has
			// not loaded it.
			this.plugin.globallobby = new Location(this.plugin.loadWorld(world), x, y, z, yaw, pitch);
		}
	}

	/**
	 * Runs restoreGlobalDeathmatch when scheduled and holds no state of its own.
	 */
	static class RestoreGlobalDeathmatchTask implements Runnable {
		final SurvivalGames plugin;

		RestoreGlobalDeathmatchTask(SurvivalGames plugin) {
			this.plugin = plugin;
		}

		public void run() {
			this.plugin.restoreGlobalDeathmatch();
		}
	}

	static class SavePlayersTask extends BukkitRunnable {
		final SurvivalGames plugin;

		SavePlayersTask(SurvivalGames plugin) {
			this.plugin = plugin;
		}

		public void run() {
			// The list is taken once, so players who join later are not saved in this pass.
			List<Player> online = Utils.getOnlinePlayers();
			// Saves one player per tick
			new PlayerSaver(this, online)
			.runTaskTimerAsynchronously(SurvivalGames.getInstance(), 0L, 1L);
		}
	}

	/**
	 * Saves one player per run from a fixed list. It cancels and logs once the index passes the end.
	 */
	static class PlayerSaver extends BukkitRunnable {
		int currentPlayer = 0;

		final SavePlayersTask parent;
		private final List<Player> online;

		PlayerSaver(SavePlayersTask parent, List<Player> online) {
			this.parent = parent;
			this.online = online;
		}

		public void run() {
			if (this.currentPlayer >= this.online.size()) {
				cancel();
				this.parent.plugin.getLogger().info("Players stats have been saved!");
				return;
			}
			Player player = this.online.get(this.currentPlayer);
			// Players who went offline after the list was taken are skipped.
			if ((player != null) && (player.isOnline()))
				PlayerDataManager.get(player).save(player);
			this.currentPlayer += 1;
		}
	}

	static class GlobalDeathmatchCopyTask extends BukkitRunnable {
		final SurvivalGames plugin;
		private final String world;

		GlobalDeathmatchCopyTask(SurvivalGames plugin, String world) {
			this.plugin = plugin;
			this.world = world;
		}

		@Override
		public void run() {
			// The start time is passed on so the second stage can log the total restore duration.
			long before = System.currentTimeMillis();
			File folder = Bukkit.getWorld(this.world).getWorldFolder();
			// Folder and environment are read before unloading, while getWorld can still find the world.
			World.Environment environment = Bukkit.getWorld(this.world).getEnvironment();
			// false means the world is not saved, so its current state is discarded before the folder is
			// replaced.
			Bukkit.unloadWorld(this.world, false);
			FilesManager.deleteFile(folder);
			FilesManager.copyFile(new File(this.plugin.getDataFolder(), "Global-Deathmatch"), folder);
			new GlobalDeathmatchLoadTask(this, this.world, environment, before).runTask(SurvivalGames.getInstance());
		}
	}

	/**
	 * Second stage of the global deathmatch restore, scheduled with runTask so the world is loaded
	 * again on the server thread.
	 */
	static class GlobalDeathmatchLoadTask extends BukkitRunnable {
		final GlobalDeathmatchCopyTask copyTask;
		private final String world;
		private final World.Environment environment;
		private final long before;

		GlobalDeathmatchLoadTask(GlobalDeathmatchCopyTask copyTask, String world, World.Environment environment, long before) {
			this.copyTask = copyTask;
			this.world = world;
			this.environment = environment;
			this.before = before;
		}

		@Override
		public void run() {
			Bukkit.createWorld(new WorldCreator(this.world).environment(this.environment));
			this.copyTask.plugin.getLogger().info("The global deathmatch world has been restored sucessfully! took " + (System.currentTimeMillis() - this.before) + "ms");
			// The old Location still refers to the unloaded World object, so only its coordinates and
			// angles are carried over.
			Location location = this.copyTask.plugin.globaldeathmatch;
			// Re-bind the stored location to the freshly loaded world instance
			this.copyTask.plugin.globaldeathmatch = new Location(Bukkit.getWorld(this.world), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
		}
	}
}
