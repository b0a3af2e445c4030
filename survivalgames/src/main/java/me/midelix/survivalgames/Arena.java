/*
 * Models one survival-games arena, from loading its settings to running a match and resetting the
 * map afterwards. The constructor merges the arena's data.yml with the bundled arena-settings.yml
 * defaults, builds teams, spawn points and GUIs, and adds the arena to a static registry. A match
 * moves through states: startLobbyTimer sets STARTING, start sets INGAME and launches the game
 * timer, grace timer and compass updater, then startDeathMatchTimer (SDEATHMATCH), startDeathmatch
 * (DEATHMATCH), finish (FINISHING) and stop, which rolls back through ROLLBACKING to WAITING or
 * DISABLED. The methods share playersList and spectatorsList, the teams map, the tasks slots, the
 * toRollback block snapshots and the plugin-wide player lists, and every state change goes through
 * setState.
 */
package me.midelix.survivalgames;

import com.cryptomorin.xseries.XMaterial;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.midelix.survivalgames.events.SGArenaFinishEvent;
import me.midelix.survivalgames.events.SGArenaStartEvent;
import me.midelix.survivalgames.events.SGArenaStateUpdateEvent;
import me.midelix.survivalgames.events.SGArenaStopEvent;
import me.midelix.survivalgames.events.SGPlayerLeaveArenaEvent;
import me.midelix.survivalgames.managers.AchievementsManager;
import me.midelix.survivalgames.managers.BoostersManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.managers.TitleManager;
import me.midelix.survivalgames.managers.VotesManager;
import me.midelix.survivalgames.utils.Enums.ArenaState;
import me.midelix.survivalgames.utils.ItemStackBuilder;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.data.Directional;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds one arena's configuration and its live match state; kickPlayer, finish and the timers all
 * read and change the same player and team maps.
 */
public class Arena {
	
	/**
	 * An arena is added only at the very end of a constructor that did not throw, so an arena
	 * whose load failed is absent here and valueOf cannot find it.
	 */
	public static ArrayList<Arena> arenaObjects = new ArrayList<>(); // ArenaId is as their position in this list!
	
	public String name; // Arena name: SG
	String author;
	public int teamSize;
	public int minTeams;
	public String worldName; // World name: SGWorld
	public ArenaState state; // Current arena state
	public int lobbyTime; // Time till game starts
	public int graceTime; //Time where players cant attack each other
	
	/**
	 * Keys are event labels and values are the remaining game-timer seconds at which each event
	 * fires. Because the timer counts down, a notify time is the event time plus the lead time, so
	 * it comes earlier in the match.
	 */
	public HashMap<String,List<Integer>> eventTimes = new HashMap<>();
	public int gameDuration;
	/**
	 * Chosen when a feast is first announced or spawned, kept for later notices, and set back to
	 * null once the feast is built.
	 */
	Location feastLocation;
	public int deathmatchDuration; //Time till deathmatch ends
	public int deathmatchGraceDuration; //Time till when players can attack each other in the deathmatch
	public int teamstilldeathmatch;
	/**
	 * The largest value sets how long the countdown before the deathmatch lasts; every listed
	 * value triggers a message.
	 */
	private List<Integer> deathmatchNotifyTimes;
	public ArrayList<Location> deathmatchLocations;
	
	public int minimumChestItems, maxchestItems, ChestTier2MinItems, ChestTier2MaxItems;
	public boolean FeastEnabled;
	public int FeastRadius;
	public Location sign, sign_behind;
	/**
	 * Maps each living player's UUID to its Team; Team.players must stay in step, so kickPlayer
	 * and stop remove the player from both.
	 */
	public HashMap<UUID, Team> playersList = new HashMap<>(); // players in arena
	public HashMap<Team, Location> teams = new HashMap<>();	// teams in arena and their corresponding location
	/**
	 * A spectator's team may be null, which is why finish checks for null before comparing.
	 */
	public HashMap<UUID, Team> spectatorsList = new HashMap<>();	// spectators in arena
	/**
	 * Block states saved just before feast blocks are overwritten; the fast path in rollback
	 * restores them with update(true).
	 */
	public HashMap<Location, BlockState> toRollback = new HashMap<>();
	/**
	 * Both chest collections are emptied by clearChests at every refill event and again in stop.
	 */
	public ArrayList<Location> openedChests = new ArrayList<>();
	public HashMap<Location, Inventory> openedTier2 = new HashMap<>();
	
	public ItemStack voteItem;
	
	private SurvivalGames plugin;
	
	public Inventory playersInventory, arenaEditor;
	
	/**
	 * Slot 0 is the lobby countdown, 1 the game timer, 2 the countdown before the deathmatch, 3
	 * the deathmatch timer and 4 the compass updater. The grace and firework tasks are not stored
	 * here, so cancelAll does not stop them; the grace task ends itself once the state leaves
	 * INGAME and DEATHMATCH.
	 */
	BukkitTask[] tasks = new BukkitTask[5];
	public boolean ready;
	/**
	 * Epoch milliseconds set in start; kickPlayer and finish subtract it to add whole seconds
	 * played to player stats.
	 */
	public long startTime;
	
	//Chests
	public String chestType = "Default";
	public HashMap<String, ChestContent> chestItems = new HashMap<>(); 
	public HashMap<String, ChestContent> tier2Items = new HashMap<>(); 
	public HashMap<String, ChestContent> carepackageItems = new HashMap<>(); 
	
	//Voting
	public VotesManager votesManager;
	
	//WorldBorder
	public boolean borderEnabled;
	public double borderX;
	public double borderZ;
	public double borderInitialSize;
	public double borderFinalSize;
	public int borderShrinkTotalDuration;
	
	/**
	 * Holds whatever worldEditRollback.getRollbackObject returned, and is passed back unchanged to
	 * its paste method.
	 */
	public Object rollbackSchematic;
	public Location schematicLowerCorner; //Lower corner at which the schematic is pasted
	
	/**
	 * This arena's slot in the join GUI; it equals the arena's index in arenaObjects because it is
	 * read just before the add.
	 */
	int arenaJoinGUI_ID;
	
	/**
	 * Any exception in the whole load is caught, logged with the arena name and printed, and the
	 * arena is then left out of arenaObjects.
	 */
	public Arena(String name) {
		this.name = name;
		plugin = SurvivalGames.getInstance();
		try {
			File file = new File(plugin.getDataFolder()+"/arenas/" + name, "data.yml");
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			// Obsolete keys are removed before the defaults are merged, so the file saved below
			// holds only the current key layout.
			if(config.contains("deathmatch-grace-time")) config.set("deathmatch-grace-time", null);
			if(config.contains("game-time")) config.set("game-time", null);
			if(config.contains("warn-every-seconds")) config.set("warn-every-seconds", null);
			if(config.contains("time-till-deathmatch-start-after-announce")) config.set("time-till-deathmatch-start-after-announce", null);
			if(config.contains("deathmatch-time")) config.set("deathmatch-time", null);
			if(config.contains("chests-refill-at")) config.set("chests-refill-at", null);
			if(config.contains("feast-radius")) config.set("feast-radius", null);
			if(config.contains("Feast.Warning-Times-From")) config.set("Feast.Warning-Times-From", null);
			if(config.contains("teamstilldeathmatch")) config.set("teamstilldeathmatch", null);
			
			//Load default arena settings
			InputStreamReader defaults = new InputStreamReader(plugin.getResource("arena-settings.yml"));
			config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
			defaults.close();
			// With copyDefaults on, every setting missing from data.yml is written into the file
			// by the save that follows, so admins can see and edit all of them.
			config.options().copyDefaults(true);
			config.save(file);
			
			worldName = config.getString("world");
			this.author = config.getString("author");
			lobbyTime = config.getInt("lobby-time");
			graceTime = config.getInt("grace-time");
			gameDuration = config.getInt("Game-Time.Game-Duration");
			eventTimes.put("Game End Warn", config.getIntegerList("Game-Time.Warn-About-Time-When-Time-Is"));
			
			if(config.getBoolean("Chests-Refill.enabled")){
				List<Integer> refillTimes = config.getIntegerList("Chests-Refill.refill-when-time-is");
				eventTimes.put("Chests Refill", refillTimes);
				List<Integer> refillNotifyTimes = new ArrayList<>();
				for(int j : refillTimes){
					for(int k : config.getIntegerList("Chests-Refill.notify-before-refill-by")) refillNotifyTimes.add(j + k);
				}
				eventTimes.put("Chests Refill Notify", refillNotifyTimes);
			}
			
			//Chests
			minimumChestItems = config.getInt("minimum-chest-items");
			maxchestItems = config.getInt("max-chest-items");
			ChestTier2MinItems = config.getInt("minimum-chest-tier2-items");
			ChestTier2MaxItems = config.getInt("max-chest-tier2-items");
			
			//Team size
			teamSize = config.getInt("teamSize");
			minTeams = config.getInt("minTeams");
			
			//DeathMatch
			teamstilldeathmatch = config.getInt("Deathmatch.also-start-death-match-when-teams-are");
			deathmatchDuration = config.getInt("Deathmatch.deathmatch-duration"); 
			deathmatchGraceDuration = config.getInt("Deathmatch.grace-duration");
			deathmatchNotifyTimes = config.getIntegerList("Deathmatch.notify-before-deathmatch-start-by");
			
			//Feast
			FeastEnabled = config.getBoolean("Feast.Enabled");
			FeastRadius = config.getInt("Feast.Radius");
			// Feast notify times are built in the same way as refill ones: each spawn time plus
			// each lead time.
			if(FeastEnabled){
				List<Integer> feastTimes = config.getIntegerList("Feast.Spawn-Times");
				eventTimes.put("Feast Spawn", feastTimes);
				List<Integer> feastNotifyTimes = new ArrayList<>();
				for(int j : feastTimes){
					for(int k : config.getIntegerList("Feast.Notify-Before-Feast-By")) feastNotifyTimes.add(j + k);
				}
				eventTimes.put("Feast Spawn Notify", feastNotifyTimes);
			}
			
			//Teams
			if(config.getConfigurationSection("spawnpoints") != null) {
				for(String s : config.getConfigurationSection("spawnpoints").getKeys(false)) {
					int x = config.getInt("spawnpoints." + s + ".x"),
						y = config.getInt("spawnpoints." + s + ".y"),
						z = config.getInt("spawnpoints." + s + ".z"),
						yaw = config.getInt("spawnpoints." + s + ".yaw"),
						pitch = config.getInt("spawnpoints." + s + ".pitch");
					// Stored coordinates are whole blocks, y the block the feet were in; +.5
					// centres the player.
					Location loc = new Location(Bukkit.getWorld(worldName), 
							x + .5, y, z + .5, 
							yaw, pitch);
					
					registerTeam(s, loc);
				}
			}
			
			//Teleport deathmatch
			this.deathmatchLocations = new ArrayList<>();
			// Deathmatch points get the half-block centring but no extra height; startDeathmatch
			// adds the block above when it teleports players.
			if(config.getConfigurationSection("deathmatch.spawnpoints") != null) {
				for(String s : config.getConfigurationSection("deathmatch.spawnpoints").getKeys(false)) {
					int x = config.getInt("deathmatch.spawnpoints." + s + ".x"),
						y = config.getInt("deathmatch.spawnpoints." + s + ".y"),
						z = config.getInt("deathmatch.spawnpoints." + s + ".z"),
						yaw = config.getInt("deathmatch.spawnpoints." + s + ".yaw"),
						pitch = config.getInt("deathmatch.spawnpoints." + s + ".pitch");
					Location loc = new Location(Bukkit.getWorld(worldName), 
							x + .5, y, z + .5, 
							yaw, pitch);
					this.deathmatchLocations.add(loc);
				}
			}
			
			//Enabled
			setState(config.getBoolean("enabled") ? ArenaState.WAITING: ArenaState.DISABLED);
			
			//Lobby Join Sign
			FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");
			if(signs.contains("Signs.Join." + name)) {
				sign = new Location(
						Bukkit.getWorld(signs.getString("Signs.Join." + name + ".world")),
						signs.getInt("Signs.Join." + name + ".x"),
						signs.getInt("Signs.Join." + name + ".y"),
						signs.getInt("Signs.Join." + name + ".z"));
				// sign_behind is found only when DisplayArenaStateOnBlock is on;
				// updateDisplayedState uses it to colour the block behind the sign.
				if(Config.getInstance().DisplayArenaStateOnBlock) updateSignBehindLocation();
			}
			
			// Fifty-four slots; start fills the first 53 with player heads and records each
			// player's slot in PlayerData.arenaNumber.
			this.playersInventory = Bukkit.createInventory(null, 54, Customization.getInstance().inventories.get("Player-Selector"));
			
			//Load arena editor
			loadArenaEditor();
			
			//Vote item
			this.voteItem = new ItemStackBuilder(Material.NAME_TAG).setName(ChatColor.AQUA + name)
					.addLore(Customization.getInstance().lores.get("Vote-Add"), " ", Customization.getInstance().lores.get("Vote-Remove"))
					.build();
			
			//Ready state updater
			updateReady();
			
			//Loading Chests.yml
			File arenaFolder = new File(plugin.getDataFolder()+"/arenas/" + name);
			// A per-arena chest.yml fills this arena's own three item maps; otherwise the fields
			// below point at the plugin's maps, which are then the same objects for every arena
			// without its own file.
			String[] files = arenaFolder.list();
			boolean fileExists = false;
			for(String s : files) {
				if(s.equals("chest.yml")) {
					File chest = new File(arenaFolder.getPath(),"chest.yml");
					plugin.loadChestItems(YamlConfiguration.loadConfiguration(chest), chestItems, tier2Items, this.carepackageItems);
					fileExists = true;
					break;
				}
			}
			if(!fileExists){
				chestItems = plugin.chestItems;
				tier2Items = plugin.tier2Items;
				carepackageItems = plugin.carepackageItems;
			}
			
			//Voting
			this.votesManager = new VotesManager(plugin, this);
			
			//World Border
			borderEnabled = config.getBoolean("World-Border.enabled");
			// The border is applied to the world right away at its initial size; the start of the
			// shrink becomes a single-entry event on the game timer.
			if(borderEnabled){
				borderX = config.getDouble("World-Border.center.x");
				borderZ = config.getDouble("World-Border.center.z");
				borderInitialSize = config.getInt("World-Border.initial-size");
				borderFinalSize = config.getInt("World-Border.final-size");
				borderShrinkTotalDuration = config.getInt("World-Border.shrink-total-duration");
				createBorder();
				eventTimes.put("Border Start Shrinking", Arrays.asList(config.getInt("World-Border.start-shrinking-when-time-is")));
			}
			
			// A schematic rollback is prepared only when the WorldEdit rollback helper exists and
			// rollback.schem is present; the paste corner comes from Schematic-Lower-Corner.
			if(plugin.worldEditRollback != null) { //Schematic editor
				file = new File(plugin.getDataFolder()+"/arenas/" + name, "rollback.schem");
				if(file.exists()){
					rollbackSchematic = plugin.worldEditRollback.getRollbackObject(file);
					if(rollbackSchematic == null) Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.RED + "Could not load the arena " + name + " schematic!");
					
					int x = config.getInt("Schematic-Lower-Corner.x");
					int y = config.getInt("Schematic-Lower-Corner.y");
					int z = config.getInt("Schematic-Lower-Corner.z");
					this.schematicLowerCorner = new Location(Bukkit.getWorld(worldName), x, y, z);
				}
			}
			
			// The ID is read before the add, so it matches the index this arena gets in
			// arenaObjects.
			arenaJoinGUI_ID = arenaObjects.size();
			arenaObjects.add(this);
		}catch(Exception e) {
			Utils.error("Could not load the arena " + name + " due to the error below");
			e.printStackTrace();
		}
	}
	
	/**
	 * Centres the world border on borderX and borderZ at the initial size. A damage buffer of 0
	 * means damage starts right at the edge, at 0.5 per block per second, with a 1-second warning.
	 * The arena world must be loaded.
	 */
	public void createBorder(){
		Location border = new Location(Bukkit.getWorld(worldName), borderX, 0, borderZ);
		WorldBorder wb = border.getWorld().getWorldBorder();
		wb.setCenter(border);
		wb.setSize(borderInitialSize);
		wb.setDamageAmount(.5);
		wb.setDamageBuffer(0);
		wb.setWarningTime(1);
	}
	
	/**
	 * Builds the settings editor: each setting paper in slots 9–17 and 36–39 has a "+" pane 9
	 * slots above and a "-" pane 9 slots below it. Emeralds fill 33–35, 42, 44 and 51–53, the
	 * diamond at 43 is the apply button, and slots 31, 32, 40, 41, 49 and 50 stay empty. The shown
	 * values are those held when this runs, so it must be called again to refresh them.
	 */
	public void loadArenaEditor() {
		// Load arenaEditor
		arenaEditor = Bukkit.createInventory(null, 54, ChatColor.RED + "Arena: " + ChatColor.DARK_AQUA + this.name);
		ItemStack upPane = new ItemStackBuilder(XMaterial.LIME_STAINED_GLASS_PANE.parseItem())
				.setName(ChatColor.GREEN + "+").build();
		ItemStack downPane = new ItemStackBuilder(XMaterial.RED_STAINED_GLASS_PANE.parseItem())
				.setName(ChatColor.RED + "-").build();
		
		ItemStack save = new ItemStackBuilder(Material.EMERALD).setName(ChatColor.GREEN + "Dont forget to save!").build();
		
		for(int i=0;i<9;i++) {
			arenaEditor.setItem(i, upPane);
		}
		
		for(int i=18;i<27;i++) {
			arenaEditor.setItem(i, downPane);
		}
		for(int i=27;i<31;i++) {
			arenaEditor.setItem(i, upPane);
		}
		
		for(int i=45;i<49;i++) {
			arenaEditor.setItem(i, downPane);
		}
		
		for(int i : new int[]{33, 34, 35, 42, 44, 51, 52, 53}) arenaEditor.setItem(i, save); 
		
		arenaEditor.setItem(43, new ItemStackBuilder(Material.DIAMOND).setName(ChatColor.AQUA + "Save & Apply").build());
		
		// One builder is reused for every paper and only its name changes before each build.
		ItemStackBuilder paper = new ItemStackBuilder(Material.PAPER);
		arenaEditor.setItem(9, paper.setName(ChatColor.YELLOW + "Team size: " + ChatColor.GOLD + teamSize).build());
		arenaEditor.setItem(10, paper.setName(ChatColor.YELLOW + "Min teams: " + ChatColor.GOLD + minTeams).build());
		arenaEditor.setItem(11, paper.setName(ChatColor.YELLOW + "Lobby wait time: " + ChatColor.GOLD + lobbyTime).build());
		arenaEditor.setItem(12, paper.setName(ChatColor.YELLOW + "Game length: " + ChatColor.GOLD + gameDuration).build());
		arenaEditor.setItem(13, paper.setName(ChatColor.YELLOW + "Grace length: " + ChatColor.GOLD + graceTime).build());
		arenaEditor.setItem(14, paper.setName(ChatColor.YELLOW + "Deathmatch grace length: " + ChatColor.GOLD + deathmatchGraceDuration).build());
		arenaEditor.setItem(15, paper.setName(ChatColor.YELLOW + "Min chest items: " + ChatColor.GOLD + minimumChestItems).build());
		arenaEditor.setItem(16, paper.setName(ChatColor.YELLOW + "Max chest items: " + ChatColor.GOLD + maxchestItems).build());
		arenaEditor.setItem(17, paper.setName(ChatColor.YELLOW + "Teams till deathmatch: " + ChatColor.GOLD + teamstilldeathmatch).build());
		arenaEditor.setItem(36, paper.setName(ChatColor.YELLOW + "Tier 2 min items: " + ChatColor.GOLD + ChestTier2MinItems).build());
		arenaEditor.setItem(37, paper.setName(ChatColor.YELLOW + "Tier 2 max items: " + ChatColor.GOLD + ChestTier2MaxItems).build());
		arenaEditor.setItem(38, paper.setName(ChatColor.YELLOW + "Deathmatch length: " + ChatColor.GOLD + deathmatchDuration).build());
		arenaEditor.setItem(39, paper.setName(ChatColor.YELLOW + "Feast Radius: " + ChatColor.GOLD + FeastRadius).build());
	}
	
	/**
	 * Team does not override equals or hashCode, so each call adds a new key even if the name
	 * repeats, and the teams map compares teams by identity.
	 */
	public void registerTeam(String team, Location location) {
		teams.put(new Team(team), location);
	}
	
	// Player actions
	public void leave(Player player) {
		PlayerData data = PlayerDataManager.get(player);
		
		kickPlayer(player, false);
		updateDisplayedPlayers();
		data.restoreData(player);
		data.warnings = 0;
		if(plugin.title_leave != null) TitleManager.getInstance().sendTitle(player, plugin.title_leave);
		player.updateInventory();
		player.sendMessage(Customization.getInstance().messages.get("Player-Leave-Self-Message"));
	}
	
	
	/**
	 * Removes a player or spectator from this arena and from the plugin-wide lists. With
	 * skipUpdates true it stops after the leave event and skips visibility, scoreboard, messages
	 * and state checks; the Bungee reset loop below uses that for each online player.
	 */
	public void kickPlayer(Player player, boolean skipUpdates) {
		PlayerData data = PlayerDataManager.get(player);
		plugin.lobbyList.remove(player.getUniqueId());
		plugin.gameList.remove(player.getUniqueId());
		plugin.protectedPlayers.remove(player.getUniqueId());
		plugin.spectatorList.remove(player.getUniqueId());
		// Refunds shop items bought but not yet handed out (start clears the list once it gives
		// them). Each purchase is matched to the first shop entry with the same type, amount and
		// meta; for example, purchases priced 50 and 100 refund 150.
		if(!data.purchasedItems.isEmpty()){
			int refund = 0;
			for(ItemStack purchasedItem : data.purchasedItems){
				for(ItemStack shopItem : plugin.shopPurchases.keySet()){
					if(purchasedItem.getType().equals(shopItem.getType())
							&& purchasedItem.getAmount() == shopItem.getAmount()
							&& shopItem.getItemMeta().equals(purchasedItem.getItemMeta())) {
						refund += plugin.shopPurchases.get(shopItem);
						break;
					}
				}
			}
			data.addCoins(player, refund, false);
			player.sendMessage(Customization.getInstance().messages.get("Coins-Restore").replace("%coins%", String.valueOf(refund)));
			data.purchasedItems.clear();
		}
		data.kit = null;
		// Spectators are only removed from spectatorsList, since they are no longer members of a
		// team.
		boolean isPlayer = playersList.containsKey(player.getUniqueId());
		if(isPlayer){
			playersList.get(player.getUniqueId()).remove(player);
			playersList.remove(player.getUniqueId());
		}else{
			spectatorsList.remove(player.getUniqueId());
		}
		
		// arenaNumber is the player's head slot in playersInventory set by start; -1 means the
		// player has none.
		if(data.arenaNumber != -1){
			playersInventory.setItem(data.arenaNumber, new ItemStack(Material.AIR));
			data.arenaNumber = -1;
		}
		
		Bukkit.getPluginManager().callEvent(new SGPlayerLeaveArenaEvent(player, this.name, this.worldName));
		
		if(skipUpdates) return;
		
		for(Player p : getAllPlayers()) {
			if(!Config.getInstance().BungeeMode){
				p.showPlayer(player);
				player.showPlayer(p);
			}
			if(Config.getInstance().ScoreboardEnabled){
				PlayerData d = PlayerDataManager.get(p);
				if(d.arenaScoreboard != null) d.arenaScoreboard.update(isPlayer ? "arena_players" : "arena_viewers",
						isPlayer ? playersList.size() : spectatorsList.size());
			}
		}
		
		//No announcements while finishing or when a spectator leaves
		if(state.equals(ArenaState.FINISHING) || !isPlayer) return;
		
		// During the match the leave can end the game: once only one team still has players,
		// finish runs, otherwise the deathmatch threshold is checked. These checks only run while
		// at least one player remains.
		if(!state.equals(ArenaState.WAITING) && !state.equals(ArenaState.STARTING)) {
			String format = Customization.getInstance().messages.get("Player-Leave-In-Game");
			format = format.replace("%player%", player.getName());
			String remain = Customization.getInstance().messages.get("Players-Remain");
			remain = remain.replace("%arenasize%", String.valueOf(playersList.size()));
			if(playersList.size() > 0) {
				for(Player p : getAllPlayers()) {
					p.sendMessage(format);
					p.sendMessage(remain);
				}
				if(getAliveTeams().size() == 1) {
					finish();
				}else {
					checkDeathMatch();
				}
			}
			// The elapsed milliseconds since start are divided down to whole seconds and added to
			// the player's total play time.
			int secondsLasted = (int)(System.currentTimeMillis() - startTime) / 1000;
			data.seconds += secondsLasted;
			data.fixTime();
			
			//Bounty
			data.restoreBounty();
		}else {
			
			String format = Customization.getInstance().messages.get("Player-Leave-In-Lobby");
			format = format.replace("%player%", player.getName());
			format = format.replace("%arenasize%", String.valueOf(playersList.size()));
			format = format.replace("%arenamax%", String.valueOf(getMaxPlayers()));
			for(Player entry : getPlayers()) {
				entry.sendMessage(format);
			}
			
			// Leaving during the countdown can cancel it. Outside Bungee the minimum is teamSize ×
			// minTeams; for example teamSize 2 and minTeams 2 need 4, so dropping to 3 cancels.
			// tasks[0] is expected to be set here because startLobbyTimer is what sets STARTING.
			if(state == ArenaState.STARTING) {
				
				if(!Config.getInstance().BungeeMode) {
					if(playersList.size() < getMinPlayers()) {
						setState(ArenaState.WAITING);
						tasks[0].cancel();
						tasks[0] = null;
						for(Player p : getPlayers()) {
							p.sendMessage(Customization.getInstance().messages.get("Game-Cancelled-Not-Enough-Players"));
							p.setLevel(lobbyTime);
						}
						updateDisplayedState();
					}
				}else { //BungeeMode
					
					// In Bungee mode the threshold is BungeeModeMinPlayers. Spectators are kicked
					// off the server and every online player is removed without updates and sent
					// through bungeeJoin again.
					if(playersList.size() < Config.getInstance().BungeeModeMinPlayers) {
						setState(ArenaState.WAITING);
						updateDisplayedState();
						tasks[0].cancel();
						tasks[0] = null;
						plugin.bungeeMode.Skipped = false;
						plugin.bungeeMode.selectedArena = null;
						for(Player p : getSpectators()) {
							p.kickPlayer(Customization.getInstance().messages.get("Match-Reset-Kick-Message"));
						}
						
						for(Player p : Utils.getOnlinePlayers()) { 
							kickPlayer(p, true);
							plugin.bungeeMode.bungeeJoin(p, true);
						}

						plugin.bungeeMode.scoreboard.update("players", Utils.getOnlinePlayers().size() - 1);
					}
				}
			}
		}
	}
	
	// Timers
	public void startLobbyTimer() {
		setState(ArenaState.STARTING);
		updateDisplayedState();
		tasks[0] = new BukkitRunnable() {
			private int Seconds = lobbyTime;
			public void run() {
				for(Player player  : getPlayers()) {
					player.setLevel(Seconds);
				}
				
				if(Seconds == lobbyTime || Seconds == 15 || Seconds == 10 || (Seconds < 6 && Seconds > 0)) {
					//Starting
					String title = null;
					if(plugin.title_starting != null){
						title = plugin.title_starting.replace("%time%", String.valueOf(Seconds));
					}
					for(Player player : getPlayers()) {
						player.sendMessage(Customization.getInstance().messages.get("Game-Starting").replace("%seconds%", String.valueOf(Seconds)));
						Utils.playSound(player, "Game-Starting");
						if(title != null) TitleManager.getInstance().sendTitle(player, title);
					}
				}
				if(Seconds == 0) {
					start();
				}
				
				Seconds--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Cancels the lobby countdown if it is still running. startTime and the INGAME state are set
	 * before any timer starts, because the grace task cancels itself on its first run unless the
	 * state is INGAME or DEATHMATCH.
	 */
	public void start() {
		if(tasks[0] != null){
			tasks[0].cancel();
			tasks[0] = null;
		}
		
		startTime = System.currentTimeMillis();
		setState(ArenaState.INGAME);
		
		for(String cmd : Config.getInstance().executedCommands.get("Arena-Start")){
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%world%", worldName));
		}
		
		//Get voted settings
		this.chestType = votesManager.getVoted("Items");
		// The voted time maps to world ticks: Sunrise 0, Noon 2000, Sunset 12000, Midnight 15000;
		// any other value leaves the world time unchanged.
		String time = votesManager.getVoted("Time");
		if(time == "Default") time = "Noon";
		
		World w = Bukkit.getWorld(worldName);
		if(time.equals("Sunrise")) w.setTime(0);
		else if(time.equals("Noon")) w.setTime(2000);
		else if(time.equals("Sunset")) w.setTime(12000);
		else if(time.equals("Midnight")) w.setTime(15000);
		
		//Health
		String healthString = votesManager.getVoted("Health");
		// The first space-separated word of the vote, with colours stripped, is read as hearts and
		// doubled into health points. For example ChatColor.RED + "15 Hearts" gives 15, then 30;
		// "Default" gives 10, then 20. Text that is not a number makes parseInt throw.
		int health = healthString.equals("Default") ? 10 : Integer.parseInt(ChatColor.stripColor(healthString.split(" ")[0]));
		health *= 2; //Convert hearts to health points
		
		//Build Arena Settings message
		ArrayList<String> settingsMsg = new ArrayList<>();
		for(String s : Customization.getInstance().arenaSettingsMessage){
			String msg = s.replace("%votedTime%", time).replace("%votedChest%", chestType).replace("%votedHealth%", healthString);
			// A line holding %mapAuthor% is dropped completely when the author is empty, rather
			// than shown with a blank name.
			if(msg.contains("%mapAuthor%")){
				if(!this.author.isEmpty()) settingsMsg.add(msg.replace("%mapAuthor%", this.author));
				continue;
			}
			settingsMsg.add(msg);
		}
		
		startTimer();
		startGraceTimer();
		startCompassUpdater();
		updateDisplayedState();
		int j = 0;
		
		ItemStack skull = XMaterial.PLAYER_HEAD.parseItem();
		
		List<Player> players = getPlayers();

		for(Player player : players) {
			
			PlayerData data = PlayerDataManager.get(player);
			plugin.lobbyList.remove(player.getUniqueId());

			player.sendMessage(Customization.getInstance().messages.get("Game-Start"));
			for(String s : settingsMsg) player.sendMessage(s);
			player.setMaxHealth(health); //Setting max health
			player.setHealth(player.getMaxHealth());
			Utils.playSound(player, "Game-Start");
			player.setLevel(0);
			player.closeInventory();
			player.getInventory().clear();
			Kit kit = data.kit;
			// With no kit chosen and AutoPickFreeKit on, a random kit is picked among those
			// costing 0 that need no permission or whose permission the player has.
			if(kit == null && Config.getInstance().AutoPickFreeKit){
				ArrayList<Kit> freeKits = new ArrayList<Kit>();
				for(Kit k : plugin.kits.values()){
					if(k.price == 0 && (!k.permission || player.hasPermission(k.permissionName))){
						freeKits.add(k);
					}
				}
				if(!freeKits.isEmpty()){
					data.kit = freeKits.get(Utils.random.nextInt(freeKits.size()));
					kit = data.kit;
				}
			}
			if(kit != null) {
				kit.giveItems(player);
				player.sendMessage(Customization.getInstance().messages.get("Recivied-Kit-Items").replace("%kit%", kit.name));
			}
			
			//Give player compass
			if(Config.getInstance().GiveCompassAtStart) {
				// The tracker compass goes into hotbar slot 8 if it is empty, otherwise into the
				// first free space through addItem.
				if(player.getInventory().getItem(8) == null || player.getInventory().getItem(8).getType().equals(Material.AIR)) {
					player.getInventory().setItem(8, plugin.tracker_itemstack);
				}else {
					player.getInventory().addItem(plugin.tracker_itemstack); 
				}
			}
			
			//Apply purchased items
			if(!data.purchasedItems.isEmpty()) {
				for(ItemStack item : data.purchasedItems) player.getInventory().addItem(item);
				data.purchasedItems.clear();
			}
			
			player.updateInventory();
			
			// One skull stack is reused: its meta is rewritten with this player's name before each
			// addItem.
			SkullMeta sMeta = (SkullMeta) skull.getItemMeta();
			if(Config.getInstance().LoadSkinsOnSkulls) sMeta.setOwner(player.getName());
			sMeta.setDisplayName(player.getName());
			skull.setItemMeta(sMeta);
			
			// j counts the heads added so far; players after the 53rd get no slot and arenaNumber
			// -1. kickPlayer clears a slot by this number.
			if(j < 53){
				data.arenaNumber = j;
				j++;
				playersInventory.addItem(skull);
			}else{
				data.arenaNumber = -1;
			}
			
			if(plugin.title_start != null) TitleManager.getInstance().sendTitle(player, plugin.title_start);
			
		}
		
		//Event
		Bukkit.getPluginManager().callEvent(new SGArenaStartEvent(this.name, this.worldName, players));
	}
	
	/**
	 * Returns the largest event time strictly below currentTime, which is the next event on a
	 * countdown, or 0 when none remains. Example: with times {630, 600, 300} and currentTime 630
	 * it returns 600.
	 */
	private int getNextEventTime(int currentTime){
		int maxTime = 0;
		for(List<Integer> list : eventTimes.values()){
			for(int eventTime : list){
				if(eventTime > maxTime && eventTime < currentTime) maxTime = eventTime;
			}
		}
		return maxTime;
	}
	
	public void startTimer() {
		tasks[1] = new BukkitRunnable() {
			private int time = gameDuration; //Inner of timer
			// Seeded with time + 1 so that an event set exactly at gameDuration still fires on the
			// first tick.
			private int nextEventTime = getNextEventTime(time + 1);

			public void run() {
				if(Config.getInstance().ScoreboardEnabled && Customization.getInstance().scoreboardTimer){
					//Update timer scoreboard
					String arenaTime = String.format("%01d:%02d",time / 60,time % 60);
					for(Player p : getAllPlayers()) if(PlayerDataManager.get(p).arenaScoreboard != null) PlayerDataManager.get(p).arenaScoreboard.update("arena_timer", arenaTime);
				}
				
				// Every label whose list holds the current second is gathered, so several events
				// due on the same second are all handled in this one tick.
				if(time == nextEventTime){
					List<String> events = new ArrayList<>();
					for(Map.Entry<String, List<Integer>> e : eventTimes.entrySet()){
						if(e.getValue().contains(time)) events.add(e.getKey());
					}
					
					if(events.contains("Game End Warn"))
					for(Player player : getAllPlayers()) {
						// Minutes are whole minutes from integer division, so 90 seconds left
						// shows as 1.
						player.sendMessage(Customization.getInstance().messages.get("Game-Ending").replace("%minutes%", String.valueOf(time / 60)));
						Utils.playSound(player, "Game-Timer");
					}
					
					if(events.contains("Chests Refill Notify")){
						List<Integer> list = eventTimes.get("Chests Refill");
						int nearest = 0;
						// The nearest refill at or below the current time is the one being
						// announced; for example a notify at 330 with refills [600, 300] reports
						// 30 seconds.
						for(int i : list) if(i <= time && i > nearest) nearest = i;
						
						int seconds = time - nearest;
						for(Player player : getAllPlayers()) {
							player.sendMessage(Customization.getInstance().messages.get("Chest-Refill-Warn").replace("%seconds%", String.valueOf(seconds)));
						}
					}
					
					if(events.contains("Chests Refill")){
						clearChests();
						for(Player player : getAllPlayers()) {
							player.sendMessage(Customization.getInstance().messages.get("Chest-Refill"));
							player.closeInventory();
						}
					}
					
					if(events.contains("Border Start Shrinking")){
						World world = Bukkit.getWorld(worldName);
						world.getWorldBorder().setSize(borderFinalSize, borderShrinkTotalDuration);
						for(Player player : getAllPlayers()) {
							player.sendMessage(Customization.getInstance().messages.get("Border-Shrink"));
						}
					}
					
					// The block also runs on the spawn second itself when no feast spot has been
					// picked yet, so the spawn always has a location.
					if(events.contains("Feast Spawn Notify") || (events.contains("Feast Spawn") && feastLocation == null)){
						List<Integer> list = eventTimes.get("Feast Spawn");
						int nearest = 0;
						for(int i : list) if(i <= time && i > nearest) nearest = i;
						
						int seconds = time - nearest;
						// The feast spot is picked once at the first notify (or at the spawn
						// itself when no notify came before it), reused by later notifies and
						// the spawn, and reset to null after spawning so the next feast picks
						// again.
						if(feastLocation == null) {
							// A random team spawn is the base point; it is cloned so the team's
							// own Location is not moved.
							feastLocation = ((Location)teams.values().toArray()[Utils.random.nextInt(teams.size())]).clone();
							// Each offset is either FeastRadius − nextInt(FeastRadius), in 1..R,
							// or nextInt(FeastRadius) − FeastRadius, in −R..−1, so it is never 0;
							// with R = 10 it falls in −10..−1 or 1..10. FeastRadius must be above
							// 0 because nextInt needs a positive bound.
							int offsetX = Utils.random.nextBoolean() ? FeastRadius - Utils.random.nextInt(FeastRadius) : Utils.random.nextInt(FeastRadius) - FeastRadius;
							int offsetZ = Utils.random.nextBoolean() ? FeastRadius - Utils.random.nextInt(FeastRadius) : Utils.random.nextInt(FeastRadius) - FeastRadius;
							int initialX = feastLocation.getBlockX(),
								initialY = Config.getInstance().MaxFeastHeight,
								initialZ = feastLocation.getBlockZ(),
								x = initialX + offsetX,
								z = initialZ + offsetZ;
							feastLocation.setX(x);
							feastLocation.setY(initialY);
							feastLocation.setZ(z);
							// The search walks down from MaxFeastHeight until both blocks below
							// are non-air, or until y reaches 1, so the feast sits on the first
							// two solid blocks found from above.
							while(initialY > 1) {
								if(!feastLocation.clone().add(0, -1, 0).getBlock().getType().equals(Material.AIR)
										&& !feastLocation.clone().add(0, -2, 0).getBlock().getType().equals(Material.AIR)) {
									break;
								}
								feastLocation.add(0, -1, 0);
								initialY -= 1;
							}
						}
						String msg = Customization.getInstance().messages.get("Feast-Timer");
						msg = msg.replace("%seconds%", String.valueOf(seconds));
						msg = msg.replace("%x%", String.valueOf(feastLocation.getBlockX()));
						msg = msg.replace("%y%", String.valueOf(feastLocation.getBlockY()));
						msg = msg.replace("%z%", String.valueOf(feastLocation.getBlockZ()));
						for(Player player : getAllPlayers()) {
							player.sendMessage(msg);
							Utils.playSound(player, "Feast-Start-Timer");
						}
					}
					
					// The grass circle of radius 4 and the tier-2 circle of radius 2 have each
					// block's state saved in toRollback before it changes. The 3×3 emerald floor
					// uses the feast height.
					if(events.contains("Feast Spawn")){
						List<Location> circleCache = Utils.circle(feastLocation, 4, false);
						Material grass = XMaterial.GRASS_BLOCK.parseMaterial();
						for(Location l : circleCache) {
							toRollback.put(l, l.getBlock().getState());
							l.getBlock().setType(grass);
						}
						for(int i = feastLocation.getBlockX()-1; i <= feastLocation.getBlockX()+1; i++) {
							for(int j = feastLocation.getBlockZ()-1; j <= feastLocation.getBlockZ()+1; j++) {
								Location l = new Location(feastLocation.getWorld(), i, feastLocation.getY(), j);
								l.getBlock().setType(Material.EMERALD_BLOCK);
							}
						}
						// add changes feastLocation itself, so the tier-2 circle and the beacon
						// end up one block above the emerald floor.
						circleCache = Utils.circle(feastLocation.add(0,1,0), 2, true);
						Material tier2 = Config.getInstance().Tier2;
						for(Location l : circleCache) {
							toRollback.put(l, l.getBlock().getState());
							l.getBlock().setType(tier2);
						}
						toRollback.put(feastLocation.clone(), feastLocation.getBlock().getState());
						feastLocation.getBlock().setType(Material.BEACON);
						feastLocation = null; //Reset
					}
					
					// The next target comes from the current second, so every event time below it
					// is still ahead.
					nextEventTime = getNextEventTime(time);
				}
				
				// At 0 the pre-deathmatch countdown starts and cancels this task through tasks[1];
				// the last decrement does nothing more.
				if(time == 0) {
					startDeathMatchTimer();
				}
				time--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Resets every player and spectator and clears the arena. stopGracetimer gates both cancelAll
	 * and the "Game-Cancelled" message; finish passes false because it has already cancelled the
	 * tasks, while the deathmatch end passes true. rollback chooses between the restore paths
	 * below.
	 */
	public void stop(boolean rollback, boolean stopGracetimer) {
		
		if(stopGracetimer) cancelAll();
		
		List<Player> players = getAllPlayers();
		for(Player player : players) {
			if(stopGracetimer) player.sendMessage(Customization.getInstance().messages.get("Game-Cancelled"));
			PlayerData data = PlayerDataManager.get(player);
			player.setMaxHealth(20.0D);
			data.restoreData(player);
			data.purchasedItems.clear();
			plugin.lobbyList.remove(player.getUniqueId());
			plugin.protectedPlayers.remove(player.getUniqueId());
			plugin.gameList.remove(player.getUniqueId());
			plugin.spectatorList.remove(player.getUniqueId());
			player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			for(Player p : this.getSpectators()) player.showPlayer(p);
			data.kit = null;
			data.arenaNumber = -1;
			data.warnings = 0;
			// Only team membership is dropped here; playersList itself is cleared as a whole after
			// the loop.
			if(playersList.containsKey(player.getUniqueId())) playersList.get(player.getUniqueId()).remove(player);
			
			//Play again feature
			if(!Config.getInstance().BungeeMode && Config.getInstance().playAgainMessage && plugin.clickableTextManager != null){
				player.sendMessage(Config.getInstance().playAgainHeader);
				for(String s : Config.getInstance().playAgainContent){
					if(s.equals(" ")) player.sendMessage(s);
					else plugin.clickableTextManager.sendMessage(player, s, "sg autojoin");
				}
				player.sendMessage(Config.getInstance().playAgainFooter);
			}
		}
		
		Bukkit.getPluginManager().callEvent(new SGArenaStopEvent(this.name, this.worldName, players));
		
		//Clear arena data
		playersInventory.clear();
		playersList.clear();
		spectatorsList.clear();
		votesManager.reset();
		
		//Reset border
		if(borderEnabled){
			Bukkit.getWorld(worldName).getWorldBorder().setSize(borderInitialSize);
		}
		
		//Rollback
		rollback(rollback, state != ArenaState.DISABLED ? ArenaState.WAITING : ArenaState.DISABLED, true);
		
		//Clear chests
		clearChests();
		
		//Update arenas inventory
		updateDisplayedPlayers();
		
		//Reset global deathmatch
		if(plugin.globaldeathmatch != null){
			plugin.clearEntities(plugin.globaldeathmatch.getWorld());
			plugin.restoreGlobalDeathmatch();
		}
		
		//Commands
		for(String cmd : Config.getInstance().executedCommands.get("Arena-End")){
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%world%", worldName));
		}
	}
	
	/**
	 * The arena stays ROLLBACKING until the chosen path finishes. The schematic path clears the
	 * saved snapshots unused, pastes off the main thread, then sets the final state back on the
	 * main thread with runTask. Without a schematic, an advanced rollback reloads the world from
	 * its backup. The fast path forces every saved block state back and sets the state at once.
	 */
	public void rollback(boolean restore, ArenaState finish, boolean doSetState) {
		if(doSetState) {
			setState(ArenaState.ROLLBACKING);
			updateDisplayedState();
		}
		
		if(restore && Config.getInstance().AdvancedRollback) { //Fancy rollback
			toRollback.clear();
			if(rollbackSchematic != null) {
				plugin.clearEntities(Bukkit.getWorld(worldName));
				new BukkitRunnable() {
					public void run() {
						plugin.worldEditRollback.paste(plugin, rollbackSchematic, schematicLowerCorner, Arena.this);
						new BukkitRunnable() {
							public void run() {
								setState(finish);
								updateDisplayedState();
							}
						}.runTask(plugin);
					}
				}.runTaskAsynchronously(plugin);
			}else { //Advanced rollback - fallback
				rollbackWorld(finish);
			}
		}else { //Fast rollback - saved blocks
			for(BlockState block : toRollback.values()) block.update(true);
			toRollback.clear();
			
			//Clear remaining entities
			plugin.clearEntities(Bukkit.getWorld(worldName));
			
			setState(finish);
			updateDisplayedState();
		}
	}
	
	/**
	 * Reloads the arena world from the worldName_Backup folder. The world must be empty, so
	 * players are moved to the main world's spawn first; if that world is missing or players
	 * remain, the reload is dropped and only the state is set.
	 */
	public void rollbackWorld(ArenaState finish){
		if(!Bukkit.getWorld(worldName).getPlayers().isEmpty()){
			Bukkit.getConsoleSender().sendMessage("[SurvivalGames] The arena " + name + " world contains players, which disables the rollback. attempting to move these players to the main world!");
			World MainWorld = Bukkit.getWorld(Config.getInstance().MainWorld);
			if(MainWorld == null){
				Bukkit.getConsoleSender().sendMessage("[SurvivalGames] Main world is unloaded or not set correctly, due to that the arena will not rollback, please check config.yml and make sure the correct Main world is set");
				setState(finish);
				updateDisplayedState();
				return;
			}
			for(Player p : Bukkit.getWorld(worldName).getPlayers()){
				p.teleport(MainWorld.getSpawnLocation());
			}
			if(!Bukkit.getWorld(worldName).getPlayers().isEmpty()){
				Bukkit.getConsoleSender().sendMessage("[SurvivalGames] Plugin attempted to move players, but it seems like there are still players there, rollback will be stopped");
				setState(finish);
				updateDisplayedState();
				return;
			}
			Bukkit.getConsoleSender().sendMessage("[SurvivalGames] World have been cleared and is ready to rollback!");
		}
		
		long ms = System.currentTimeMillis();
		
		World world = Bukkit.getWorld(worldName);
		// The WorldCreator copies its settings from the loaded world, so it must be built before
		// the unload below.
		WorldCreator generator = new WorldCreator(worldName).copy(world);

		Bukkit.unloadWorld(worldName, false);
		
		new BukkitRunnable(){
			public void run(){
				// The unloaded World object is only used here for its folder path; the copy runs
				// on an async thread.
				File worldFolder = world.getWorldFolder(); //Folder of the unloaded world
				File copyFrom = new File(plugin.getDataFolder()+"/arenas/" + name, worldName + "_Backup");
				FilesManager.copyFile(copyFrom, worldFolder);
				
				// Ten ticks later, back on the main thread, the world is created again. Team and
				// deathmatch Locations are then rebuilt so they point at the new World object
				// instead of the unloaded one.
				new BukkitRunnable(){
					public void run(){
						generator.createWorld();
						
						Bukkit.unloadWorld(worldName, false);
						
						generator.createWorld();
						
						//Reset teams
						HashMap<Team, Location> newTeams = new HashMap<>();
						for(Team team : teams.keySet()){
							Location l = teams.get(team);
							newTeams.put(team, new Location(Bukkit.getWorld(worldName), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()));
						}
						teams = newTeams;
						
						//Deathmatch locations
						ArrayList<Location> deathmatch = new ArrayList<>();
						for(Location l : deathmatchLocations) {
							deathmatch.add(new Location(Bukkit.getWorld(worldName), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()));
						}
						deathmatchLocations = deathmatch;
						
						setState(finish);
						updateDisplayedState();
						
						//World border
						if(borderEnabled) createBorder();
						
						Bukkit.getConsoleSender().sendMessage("[SurvivalGames] The arena " + name + " world has been restored sucessfully! took " + (System.currentTimeMillis()-ms) + "ms");
					}
				}.runTaskLater(plugin, 10);
			}
		}.runTaskAsynchronously(plugin);
	}
	
	public void clearChests(){
		openedChests.clear();
		openedTier2.clear();
	}
	
	/**
	 * The length is fixed when the task is created: deathmatchGraceDuration if the state is
	 * already DEATHMATCH, otherwise graceTime. With graceTime 30 it announces at 30 and 5 down to
	 * 1; on the 31st run it removes protection and cancels itself.
	 */
	public void startGraceTimer() { 
		new BukkitRunnable() {
			final int actualTime = state.equals(ArenaState.DEATHMATCH) ? deathmatchGraceDuration : graceTime;
			int Grace = actualTime;
			public void run() {
				if(!state.equals(ArenaState.INGAME) && !state.equals(ArenaState.DEATHMATCH)) {
					cancel();
					return;
				}
				if(Grace == actualTime || (Grace < 6 && Grace > 0)) {
					for(Player player : getPlayers()) {
						player.sendMessage(Customization.getInstance().messages.get("Grace-Ending").replace("%seconds%", String.valueOf(Grace)));
						Utils.playSound(player, "Grace-Timer");
					}
				}
				if(Grace < 1) {
					for(Player player : getPlayers()) {
						player.sendMessage(Customization.getInstance().messages.get("Grace-End"));
						plugin.protectedPlayers.remove(player.getUniqueId());
					}
					cancel();
				}
				Grace--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Needs at least one team with players, since get(0) is read at once; kickPlayer calls it when
	 * exactly one team is left. Winners are the members of that team who are still playing, plus
	 * any teammates who are now spectating.
	 */
	public void finish() {
		cancelAll();
		setState(ArenaState.FINISHING);
		updateDisplayedState();
		
		final List<Player> alivePlayers = new ArrayList<>();
		final Team aliveTeam = getAliveTeams().get(0);
		for(UUID u : playersList.keySet()) {
			if(playersList.get(u).equals(aliveTeam)) {
				if(Bukkit.getPlayer(u) != null) {
					alivePlayers.add(Bukkit.getPlayer(u));
				}
			}
		}
		for(UUID u : spectatorsList.keySet()) {
			if(spectatorsList.get(u) != null && spectatorsList.get(u).equals(aliveTeam)) {
				if(Bukkit.getPlayer(u) != null) alivePlayers.add(Bukkit.getPlayer(u));
			}
		}
		
		//Event
		Bukkit.getPluginManager().callEvent(new SGArenaFinishEvent(this.name, this.worldName, getPlayers(), alivePlayers));
		
		for(final Player player : alivePlayers) {
			final PlayerData data = PlayerDataManager.get(player);
			data.wins += 1;
			// Only winners still in playersList get a game counted here.
			if(playersList.containsKey(player.getUniqueId())) data.gamesPlayed += 1;
			data.warnings = 0;
			int secondsLasted = (int)(System.currentTimeMillis() - startTime) / 1000;
			data.seconds += secondsLasted;
			data.fixTime();
			player.sendMessage(Customization.getInstance().messages.get("Winner-Grats"));
			if(plugin.title_win != null) TitleManager.getInstance().sendTitle(player, plugin.title_win);
			
			// The larger of the personal and the global booster multiplier applies; for example
			// WinCoins 10 with modifier 2 pays 20 and adds "(x2)" to the message.
			int currentModifier = Math.max(data.modifier, BoostersManager.getInstance().getCurrentModifier());
			
			for(String c : Config.getInstance().executedCommands.get("Player-Win")){
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), c.replace("%player%", player.getName()).replace("%world%", worldName));
			}
			int earnedCoins = Config.getInstance().WinCoins * currentModifier;
			data.addCoins(player, earnedCoins, true);
			player.sendMessage(Customization.getInstance().messages.get("Normal-Player-Win-Earn-Tokens").replace("%coins%", String.valueOf(earnedCoins)) + (currentModifier > 1 ? " " + "(x" + currentModifier + ")" : ""));
			
			//Bounty
			if(!data.bounty.isEmpty()) {
				int bountySum = 0;
				for(Integer i : data.bounty.values()) bountySum += i;
				data.addCoins(player, bountySum, true);
				data.bounty.clear();
				String bMsg = Customization.getInstance().messages.get("Bounty-Win")
						.replace("%player%", player.getName())
						.replace("%bounty%", String.valueOf(bountySum));
				for(Player p : getAllPlayers()) p.sendMessage(bMsg);
			}
			
			//Achievements
			AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.WINS, data.wins);
			AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.GAMES_PLAYED, data.gamesPlayed);
			
			//Scoreboard
			if(data.arenaScoreboard != null){
				data.arenaScoreboard.update("wins", data.wins);
				data.arenaScoreboard.update("gamesplayed", data.gamesPlayed);
			}
			
			//Keep winners protected until the arena stops
			plugin.protectedPlayers.add(player.getUniqueId());
			
			//Winner map
			if(plugin.customMapsManager.isRegistered("winnerMap")){
				player.setItemInHand(plugin.customMapsManager.getItemStack("winnerMap"));
			}
			
		}
		
		if(Config.getInstance().BroadcastWinner) {
			String winners = alivePlayers.get(0).getName();
			for(int i=1;i<alivePlayers.size();i++) winners += ", " + alivePlayers.get(i).getName();
			Bukkit.broadcastMessage(Customization.getInstance().messages.get("Player-Win-Arena-Broadcast")
					.replace("%arena%", name).replace("%player%", winners));
		}
		
		// Counts down from WinningFireworksTime once per second. A firework is spawned when
		// Seconds reaches nextFirework, which then drops by DelayInBetweenFireworks; with 10 and 2
		// that gives fireworks at 10, 8, 6, 4, 2 and 0. Winners who are spectating are skipped.
		new BukkitRunnable(){
			int Seconds = Config.getInstance().WinningFireworksTime;
			int nextFirework = Seconds;
			public void run() {
				if(Seconds == nextFirework) {
					for(Player player : alivePlayers) {
						if(spectatorsList.containsKey(player.getUniqueId())) continue;
						Firework firework = player.getWorld().spawn(player.getLocation(), Firework.class);
						FireworkMeta meta = firework.getFireworkMeta();
						meta.addEffect(
								FireworkEffect.builder()
		    								.flicker(Utils.random.nextBoolean())
		    								.withColor(Color.fromBGR(Utils.random.nextInt(256),Utils.random.nextInt(256),Utils.random.nextInt(256)))
		    								.withFade(Color.fromBGR(Utils.random.nextInt(256),Utils.random.nextInt(256),Utils.random.nextInt(256)))
		    								.with(FireworkEffect.Type.values()[Utils.random.nextInt(FireworkEffect.Type.values().length)])
		    								.trail(Utils.random.nextBoolean()).build());
						firework.setFireworkMeta(meta);
					}
					
					nextFirework -= Config.getInstance().DelayInBetweenFireworks;
				}
				
				//Stopping/Rollbacking/Resetting
				if(Seconds == 0) {
					plugin.bungeeMode.Games++;
					if(plugin.bungeeMode.scoreboard != null) plugin.bungeeMode.scoreboard.update("game", plugin.bungeeMode.Games + 1);
					playersInventory.clear();
					
					//Update player selector
					for(Player player : getPlayers()){
						PlayerDataManager.get(player).arenaNumber = -1;
					}
					
					if(Config.getInstance().BungeeMode && plugin.bungeeMode.Games == Config.getInstance().BungeeModeGamesTillEnd){
						plugin.bungeeMode.shutDown();
					}else{
						cancel();
						stop(true, false);
						if(Config.getInstance().BungeeMode) plugin.bungeeMode.rejoin();
					}
				}
				Seconds--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Cancels the main game timer and counts down from the largest notify time, with a message at
	 * each listed second. For example [60, 30, 10] counts from 60 and warns at 60, 30 and 10; an
	 * empty list starts the deathmatch on the first tick.
	 */
	public void startDeathMatchTimer() {
		setState(ArenaState.SDEATHMATCH);
		if(tasks[1] != null) {
			tasks[1].cancel();
			tasks[1] = null;
		}
		
		int biggest = 0;
		for(int i : deathmatchNotifyTimes) if(biggest < i) biggest = i;
		
		final int startTimer = biggest;
		tasks[2] = new BukkitRunnable() { 
			int timer = startTimer;
			public void run() {
				
				if(deathmatchNotifyTimes.contains(timer)) {
					for(Player p : getAllPlayers()) {
						p.sendMessage(Customization.getInstance().messages.get("DeathMatch-Starting").replace("%seconds%", String.valueOf(timer)));
					}
				}
				if(timer == 0) {
					startDeathmatch();
				}
				timer--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * tasks[2] must be set, so this runs only from the pre-deathmatch countdown. DEATHMATCH is set
	 * before startGraceTimer so the deathmatch grace length is used.
	 */
	public void startDeathmatch() {
		tasks[2].cancel();
		tasks[2] = null;
		setState(ArenaState.DEATHMATCH);
		
		//Custom commands
		for(String s : Config.getInstance().executedCommands.get("Death-Match-Start")){
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replace("%arena%", name).replace("%world%", worldName));
		}
		
		boolean globalTeleport = false;
		// With a global deathmatch location set, everyone, spectators included, goes there and is
		// made protected, and the per-arena points are ignored.
		if(plugin.globaldeathmatch != null){
			for(Player p : this.getAllPlayers()) {
				if(p.getVehicle() != null) p.getVehicle().eject();
				p.teleport(plugin.globaldeathmatch);
				plugin.protectedPlayers.add(p.getUniqueId());
			}
			globalTeleport = true;
		}
		if(!globalTeleport){
			Iterator<Location> it = deathmatchLocations.iterator();
			for(Player player : getPlayers()) {
				// Players take the points in order; once they run out, everyone else shares the
				// first point. This needs at least one point, which updateReady also requires.
				Location loc = it.hasNext() ? it.next() : deathmatchLocations.get(0);
				if(player.getVehicle() != null) player.getVehicle().eject(); //Eject player out of boat
				
				// Deathmatch points are stored at block height, so the extra
				// block is added here.
				player.teleport(loc.clone().add(0,1,0));
				plugin.protectedPlayers.add(player.getUniqueId());
			}
			for(Player player : this.getSpectators()) {
				player.teleport(deathmatchLocations.get(0));
			}
		}
		startGraceTimer();
		
		// Warns every 30 seconds, starting 30 seconds in. With a duration of 120 it warns at 90,
		// 60 and 30, and after 120 runs Seconds reaches 0 and the match ends.
		tasks[3] = new BukkitRunnable() {
			private int Seconds = deathmatchDuration;
			private int nextWarn = Seconds-30;
			public void run() {
				if(Seconds == nextWarn) {
					for(Player player : getAllPlayers()) {
						player.sendMessage(Customization.getInstance().messages.get("Game-Ending-In-DeathMatch").replaceAll("%seconds%", Seconds + ""));
						Utils.playSound(player, "Deathmatch-Start-Timer");
					}
					nextWarn = Seconds-30;
				}
				Seconds--;
				
				if(Seconds == 0) {
					plugin.bungeeMode.Games++;
					if(plugin.bungeeMode.scoreboard != null) plugin.bungeeMode.scoreboard.update("game", plugin.bungeeMode.Games + 1);
					
					if(Config.getInstance().BungeeMode && plugin.bungeeMode.Games == Config.getInstance().BungeeModeGamesTillEnd){
						plugin.bungeeMode.shutDown();
					}else{
						stop(true, true);
						if(Config.getInstance().BungeeMode) plugin.bungeeMode.rejoin();
					}
				}
			}
		}.runTaskTimer(plugin, 0, 20);
		
		updateDisplayedState();
	}
	
	private String scanning = ChatColor.RED + " Scanning... ";
	/**
	 * Runs every 30 ticks. For each player holding a compass it finds the nearest player outside
	 * their team whose distance, cut down to a whole number, is below CompassMaxRadius. It points
	 * the compass at that player and names the compass with the distance. With no target, the name
	 * cycles through the scanning marks "<", "<<", "<<<" and a plain form.
	 */
	public void startCompassUpdater() {
		tasks[4] = new BukkitRunnable(){
			public void run(){
				for(Player player : getPlayers()){
					if(player.getItemInHand().getType().equals(Material.COMPASS)) {
						Player target = null;
						int searchingRadius = Config.getInstance().CompassMaxRadius;
						final Team playerTeam = playersList.get(player.getUniqueId());
						for(Player comparing : getEnemies(playerTeam)) {
							if(player == comparing) continue;
							int distance = (int)player.getLocation().distance(comparing.getLocation());
							if(distance < searchingRadius) {
								searchingRadius = distance;
								target = comparing;
							}
						}
						
						ItemStackBuilder builder = new ItemStackBuilder(player.getItemInHand());
						
						if(target != null) {
							player.setCompassTarget(target.getLocation());
							builder.setName(ChatColor.WHITE + "" + ChatColor.BOLD + "Tracking: " 
									+ ChatColor.RED + target.getName() + ChatColor.WHITE + ChatColor.BOLD + " - DISTANCE: " + ChatColor.RED 
									+ searchingRadius + ".0");
						}else {
							String currentDisplayName = player.getItemInHand().getItemMeta().getDisplayName();
							
							if(currentDisplayName != null && currentDisplayName.contains("<")) {
								if(!currentDisplayName.contains("<<")) {
									builder.setName(ChatColor.DARK_RED + "<<" + scanning + ChatColor.DARK_RED + ">>");
								}else if(!currentDisplayName.contains("<<<")){
									builder.setName(ChatColor.DARK_RED + "<<<" + scanning + ChatColor.DARK_RED + ">>>");
								}else {
									builder.setName(scanning);
								}
							}else{
								builder.setName(ChatColor.DARK_RED + "<" + scanning + ChatColor.DARK_RED + ">");
							}
						}
						
						builder.build();
					}
				}
			}
		}.runTaskTimer(plugin, 0, 30);
	}
	
	public void updateDisplayedState(){
		// The stained-glass data value is 5 for WAITING, 4 for STARTING and 14 for every other
		// state; it is used both for the block behind the sign and for the join GUI icon.
		int data = state.equals(ArenaState.WAITING) ? 5 : state.equals(ArenaState.STARTING) ? 4 : 14;
		XMaterial type = XMaterial.matchXMaterial("STAINED_GLASS:" + data).get();
		if(sign != null){
			Block b = sign.getWorld().getBlockAt(sign);
			if(b.getState() instanceof Sign){
				Sign s = (Sign) b.getState();
				// Sign lines are zero-based, so index 2 is the third line.
				s.setLine(2, state.getText());
				s.update();
				
				if(sign_behind != null){
					// When XMaterial.supports(13) is true the block is set by material; otherwise
					// the reflective legacy setter gets the numeric block id and data value.
					if(XMaterial.supports(13)){
						sign_behind.getBlock().setType(type.parseMaterial());
					}else{
						try {
							SurvivalGames.setTypeAndDataMethod.invoke(sign_behind.getBlock(), 95, (byte) data, false);
						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | SecurityException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// The join GUI item is replaced with a new glass item showing the player count;
		// updateDisplayedPlayers keeps this item and only renames it.
		if(plugin.arenaJoinGUI != null && arenaJoinGUI_ID < plugin.arenaJoinGUI.getSize()) plugin.arenaJoinGUI.setItem(arenaJoinGUI_ID,
				new ItemStackBuilder(type.parseItem()).setName(ChatColor.GOLD + name + " " + ChatColor.GRAY + "(" + ChatColor.YELLOW + playersList.size() + "/" + getMaxPlayers() + ChatColor.GRAY + ")").build());
	}
	
	/**
	 * Writes "players/max" on the fourth sign line and in the join GUI name; an empty GUI slot is
	 * left alone because only updateDisplayedState creates the item.
	 */
	public void updateDisplayedPlayers(){
		if(sign != null){
			if(sign.getBlock().getState() instanceof Sign){
				Sign s = (Sign) sign.getBlock().getState();
				s.setLine(3, Customization.getInstance().joinSignLine4Color + "" + playersList.size() + "/" + getMaxPlayers());
				s.update();
			}
		}
		
		if(plugin.arenaJoinGUI != null && arenaJoinGUI_ID < plugin.arenaJoinGUI.getSize()){
			ItemStack item = plugin.arenaJoinGUI.getItem(arenaJoinGUI_ID);
			if(item == null){
				//Nothing to update in an empty slot
				return;
			}
			plugin.arenaJoinGUI.setItem(arenaJoinGUI_ID,
					new ItemStackBuilder(item).setName(ChatColor.GOLD + name + " " + ChatColor.GRAY + "(" + ChatColor.YELLOW + playersList.size() + "/" + getMaxPlayers() + ChatColor.GRAY + ")").build());
		}
	}
	
	/**
	 * Finds the block opposite the sign's facing. Legacy servers shift by one block by hand, for
	 * example facing WEST gives x + 1; this is only done when the block is still a sign.
	 */
	public void updateSignBehindLocation(){
		if(sign.getBlock().getState() instanceof Sign){
			if(XMaterial.supports(13)){
				sign_behind = sign.getBlock().getRelative(((Directional)sign.getBlock().getBlockData()).getFacing().getOppositeFace()).getLocation();
			}else{
				BlockFace direction = ((org.bukkit.material.Sign)sign.getBlock().getState().getData()).getFacing();
				sign_behind = sign.clone();
				if(direction.equals(BlockFace.WEST)) sign_behind.add(1, 0, 0);
				else if(direction.equals(BlockFace.SOUTH)) sign_behind.add(0, 0, -1);
				else if(direction.equals(BlockFace.EAST)) sign_behind.add(-1, 0, 0);
				else if(direction.equals(BlockFace.NORTH)) sign_behind.add(0, 0, 1);
			}
		}
	}
	
	// Checking stuff
	public void checkDeathMatch() { // Deathmatch starts when the configured number of teams is left
		// The threshold must be matched exactly and only while INGAME, so the deathmatch countdown
		// cannot start twice; with a setting of 3 it starts when the living teams drop to 3.
		if(getAliveTeams().size() == teamstilldeathmatch && state.equals(ArenaState.INGAME)) {
			startDeathMatchTimer();
		}
	}
	
	/**
	 * Returns the first team, in HashMap order, that can take addPlayers more players within
	 * teamSize; for example teamSize 2 with one member takes 1 more. Returns null when none can.
	 */
	public Team getAvailableTeam(int addPlayers) {
		for(Team team : teams.keySet()) if((team.players.size() + addPlayers) <= this.teamSize) return team;
		return null;
	}
	
	/**
	 * Scans from the end of the key array: first for an empty team, then for any team with room;
	 * null if neither exists.
	 */
	public Team getReservedAvailableTeam(int addPlayers) {
		Team team[] = new Team[teams.size()];
		teams.keySet().toArray(team);
		for(int i=teams.size()-1;i>-1;i--) {
			Team t = team[i];
			if(t.players.isEmpty()) return t;
		}
		for(int i=teams.size()-1;i>-1;i--) {
			Team t = team[i];
			if(t.players.size() + addPlayers <= this.teamSize) return t;
		}
		return null;
	}
	
	public List<Team> getAliveTeams(){
		List<Team> aliveTeams = new ArrayList<>();
		for(Team team : teams.keySet()) {
			if(team.players.size() > 0) aliveTeams.add(team);
		}
		return aliveTeams;
	}
	
	/**
	 * The team must not be null; the result is every living arena player who is not in it.
	 */
	public List<Player> getEnemies(Team team) {
		List<Player> enemies = new ArrayList<>();
		for(Player player : getPlayers()) {
			if(!team.players.contains(player.getUniqueId())) enemies.add(player);
		}
		return enemies;
	}
	
	public List<Player> getPlayers() {
		return Utils.getPlayers(playersList.keySet());
	}
	
	public List<Player> getSpectators() {
		return Utils.getPlayers(spectatorsList.keySet());
	}
	
	/**
	 * Players come first, then spectators.
	 */
	public List<Player> getAllPlayers() {
		List<Player> players = getPlayers();
		players.addAll(getSpectators());
		return players;
	}
	
	/**
	 * Keeps only UUIDs, so it holds no reference to a Player object; it relies on Object identity
	 * as the teams map key.
	 */
	public class Team{
		public String name;
		public ArrayList<UUID> players;
		public Team(String name){
			this.name = name;
			this.players = new ArrayList<>();
		}
		public void add(Player player) {
			players.add(player.getUniqueId());
		}
		public void remove(Player player) {
			players.remove(player.getUniqueId());
		}
		public boolean isOnTeam(Player player) {
			return players.contains(player.getUniqueId());
		}
	}
	
	//OTHER STUFF
	public static Arena valueOf(String name) {
		for(Arena a : arenaObjects) if(a.name.equalsIgnoreCase(name)) return a;
		return null;
	}
	
	public void updateReady(){
		// An arena is ready only if it needs at least two teams, is not disabled, has two or more
		// spawn teams and has at least one deathmatch point.
		this.ready = minTeams > 1 && state != ArenaState.DISABLED && teams.size() > 1 && !deathmatchLocations.isEmpty();
	}
	
	public int getMaxPlayers(){
		// For example teamSize 2 with 12 spawn teams gives 24.
		return teamSize * teams.size();
	}
	
	public int getMinPlayers(){
		return teamSize * minTeams;
	}
	
	public void cancelAll(){
		// Each cancelled slot is nulled so later checks such as start's see it as not running.
		for(int i=0;i<tasks.length;i++){
			if(tasks[i] != null){
				tasks[i].cancel();
				tasks[i] = null;
			}
		}
	}
	
	public void setState(ArenaState state){
		// The event is fired before the field changes, so listeners see the previous value in
		// this.state and get both the old and the new state.
		SGArenaStateUpdateEvent event = new SGArenaStateUpdateEvent(this, this.state, state);
		Bukkit.getPluginManager().callEvent(event);
		this.state = state;
	}
}
