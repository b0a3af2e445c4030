/*
 * Runs one survival-games arena: it holds the arena's settings, its player and spectator name
 * lists and its loot lists, and moves a match through ArenaState values using repeating scheduler
 * tasks. startLobbyTimer counts down to start, which launches the game timer, the grace timer and
 * the compass updater. The game timer reaching zero leads through startDeathMatchTimer to
 * startDeathmatch. A win ends in finish, and both finish and the deathmatch timer end in stop,
 * which restores players, rolls the map back and refreshes the join sign. Timer handles live in
 * the tasks array so that later steps and cancelAll can stop them, and a static list of every
 * constructed arena backs valueOf.
 */
package me.midelix.survivalgames;

import io.puharesource.mc.titlemanager.api.TitleObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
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
 * Each constructed instance appends itself to arenaObjects, so lookups by name work only for
 * arenas built through this constructor.
 */
class Arena {
	
	/**
	 * Each constant carries a mutable text that updateSignState writes to the sign. Every constant
	 * starts with empty text, and since enum constants are shared, setText changes the text for
	 * all arenas at once.
	 */
	public enum ArenaState {
		WAITING (""),STARTING (""),INGAME (""),DEATHMATCH (""),DISABLED (""),ROLLBACKING(""),SDEATHMATCH(""),FINISHING("");
		
		ArenaState(String key) {
			this.key = key;
		}

		String key;
		
		public String getText() {
			return key;
		}

		public void setText(String key) {
			this.key = key;
		}
	}

	/**
	 * Registry searched by valueOf in insertion order. With two arenas whose names differ only by
	 * case, the earlier one is always returned.
	 */
	static ArrayList<Arena> arenaObjects = new ArrayList<Arena>();
	
	/**
	 * Backing YAML file; editor is loaded from it in the constructor and written back by saveFile.
	 */
	File file;
	FileConfiguration editor;
	
	String name;
	
	int minPlayers;
	int maxPlayers;
	
	String worldName;
	ArenaState state;
	/**
	 * spawnpoints is the configured list, while availableSpawnpoints is a separate working list
	 * that stop and rollbackWorld refill from it and kickPlayer pushes locations back onto.
	 */
	ArrayList<Location> spawnpoints;
	ArrayList<Location> availableSpawnpoints;
	int lobbyTime;
	int gameTime;
	int graceTime;
	int warnEvery;
	int deathmatchwarntime;
	int deathmatchTime;
	int chestRefillAt;
	int minimumChestItems;
	int maxchestItems;
	int playerstilldeathmatch;
	
	ArrayList<Location> deathmatchLocations;
	
	/**
	 * Grace length used instead of graceTime when startGraceTimer runs while the state is
	 * DEATHMATCH.
	 */
	int DeathmatchGrace;
	int ChestTier2MinItems;
	int ChestTier2MaxItems;
	
	/**
	 * Location of the join sign; sign_behind is the block behind it, set only by
	 * updateSignBehindLocation and recoloured by updateSignStateBlock.
	 */
	Location sign;
	Location sign_behind;
	/**
	 * Both lists hold player names, not Player objects; getPlayers and getSpectators resolve them
	 * and drop anyone offline.
	 */
	public ArrayList<String> players = new ArrayList<String>();
	public ArrayList<String> spectators = new ArrayList<String>();
	
	/**
	 * Original block states keyed by location, so each block keeps one saved state; simple
	 * rollback forces each one back with update(true).
	 */
	HashMap<Location, BlockState> toRollback = new HashMap<Location, BlockState>();
	/**
	 * Records of opened chests and tier-2 chest inventories; clearChests empties both at the chest
	 * refill time and on stop.
	 */
	ArrayList<Location> openedChests = new ArrayList<Location>();
	HashMap<Location, Inventory> openedTier2 = new HashMap<Location, Inventory>();
	
	ItemStack voteItem;
	
	private main plugin;
	/**
	 * 54-slot selector; start places one head per player and stores that slot index in the
	 * player's arenaNumber.
	 */
	Inventory playersInventory;
	Inventory arenaEditor;
	
	/**
	 * cancelAll cancels and nulls each non-null slot; the grace timer and the winner firework task
	 * are never stored here, so cancelAll does not stop them.
	 */
	BukkitTask[] tasks = new BukkitTask[5];
	//0 - lobby timer
	//1 - game timer
	//2 - deathmatch start timer
	//3 - deathmatch timer
	//4 - compass updater
	
	boolean ready;
	
	/**
	 * Set in start; kickPlayer and finish subtract it from the current time to add seconds played.
	 */
	long startTime;
	
	/**
	 * Per-arena loot lists; when no chest.yml exists they are replaced by references to the
	 * plugin's shared lists.
	 */
	ArrayList<ItemStack> randomItems = new ArrayList<ItemStack>();
	ArrayList<ItemStack> tier2Items = new ArrayList<ItemStack>();
	ArrayList<ItemStack> carepackageItems = new ArrayList<ItemStack>();
	
	/**
	 * Field order matters: sign must be set before updateSignBehindLocation, the numeric fields
	 * before loadArenaEditor prints them, and spawnpoints and deathmatchLocations before
	 * updateReady reads them.
	 */
	public Arena(String name, int minPlayers, int maxPlayers, String worldName, ArenaState state, ArrayList<Location> spawnpoints, int gameTime, int lobbyTime, int graceTime, int warnEvery, int chestRefillAt, int minimumChestItems, int maxchestItems, ArrayList<Location> deathmatchLocations, int deathmatchwarntime, int deathmatchTime, int playerstilldeathmatch, Location sign, int deathmatchGrace, int ChestTier2MinItems, int ChestTier2MaxItems, main plugin, File file) {
		this.name = name;
		this.minPlayers = minPlayers;
		this.maxPlayers = maxPlayers;
		this.graceTime = graceTime;
		this.worldName = worldName;
		this.state = state;
		this.sign = sign;
		// sign_behind is only computed when DisplayArenaStateOnBlock is on; otherwise it stays
		// null and updateSignStateBlock does nothing.
		if(sign != null) {
			if(plugin.config.DisplayArenaStateOnBlock) {
				updateSignBehindLocation();
			}
		}
		this.spawnpoints = spawnpoints;
		// Kept as its own list so that changes to the available spawns never alter the configured
		// spawnpoints.
		this.availableSpawnpoints = new ArrayList<Location>();
		availableSpawnpoints.addAll(spawnpoints);
		this.lobbyTime = lobbyTime;
		this.gameTime = gameTime;
		this.warnEvery = warnEvery;
		this.chestRefillAt = chestRefillAt;
		this.minimumChestItems = minimumChestItems;
		this.maxchestItems = maxchestItems;
		this.deathmatchLocations = deathmatchLocations;
		this.deathmatchTime = deathmatchTime;
		this.deathmatchwarntime = deathmatchwarntime;
		this.playerstilldeathmatch = playerstilldeathmatch;
		this.DeathmatchGrace = deathmatchGrace;
		this.ChestTier2MinItems = ChestTier2MinItems;
		this.ChestTier2MaxItems = ChestTier2MaxItems;
		this.plugin = plugin;
		playersInventory = Bukkit.createInventory(null, 54, plugin.config.PlayerSelectorInventoryName);
		loadArenaEditor();
		voteItem = plugin.setName(new ItemStack(Material.NAME_TAG), ChatColor.AQUA+name);
		plugin.addLore(voteItem, ChatColor.GREEN+"Left Click to add your vote");
		plugin.addLore(voteItem,"     ");
		plugin.addLore(voteItem, ChatColor.RED+"Right Click to remove your vote");
		updateReady();
		
		this.file = file;
		this.editor = YamlConfiguration.loadConfiguration(file);
	
		// An arena folder containing chest.yml overrides the shared loot; the loop stops at the
		// first match.
		File arenaFolder = new File(plugin.getDataFolder()+"/arenas/"+name);
		boolean found = false;
		for(String fileName : arenaFolder.list()) {
			if(fileName.equals("chest.yml")) {
				File chestFile = new File(arenaFolder.getPath(), "chest.yml");
				FileConfiguration editor = YamlConfiguration.loadConfiguration(chestFile);
				plugin.loadChestItems(editor, randomItems, tier2Items, carepackageItems);
				found = true;
				break;
			}	
		}
		//if the chest file wasnt found in the arena folder
		if(!found) {
			// These assignments share the plugin's list objects instead of filling this arena's
			// own lists.
			randomItems = plugin.randomItems;
			tier2Items = plugin.tier2Items;
			carepackageItems = plugin.carepackageItems;
		}
		// Registration comes last, so valueOf only finds the arena once construction has finished.
		arenaObjects.add(this);
	}
	
	/**
	 * Builds a 54-slot editor from the current field values. Each setting sits on a paper item
	 * with a pane named "+" directly above and "-" directly below; for example, min players is
	 * slot 9, with 0 above and 18 below. Calling it again rebuilds the whole inventory, so the
	 * labels reflect any changed fields.
	 */
	public void loadArenaEditor() {
		//interactive arena editor inventory
		arenaEditor = Bukkit.createInventory(null, 6*9, ChatColor.RED+"Arena: "+ChatColor.DARK_AQUA+name);
		ItemStack green = plugin.setName(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5), ChatColor.GREEN+"+");
		ItemStack red = plugin.setName(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14), ChatColor.RED+"-");
		ItemStack reminder = plugin.setName(new ItemStack(Material.EMERALD), ChatColor.GREEN+"Dont forget to save!");
		for(int i = 0; i < 9;i++)arenaEditor.setItem(i, green);
		for(int i = 18; i < 27;i++)arenaEditor.setItem(i, red);
		for(int i = 27; i < 33;i++)arenaEditor.setItem(i, green);
		for(int i = 45; i < 51;i++)arenaEditor.setItem(i, red);
		// The reminder emerald fills the slots around the save diamond at 43.
		for(int i: new int[]{33, 42, 51, 53, 52, 44})arenaEditor.setItem(i, reminder);
		arenaEditor.setItem(43, plugin.setName(new ItemStack(Material.DIAMOND), ChatColor.AQUA+"Save & Apply"));
		arenaEditor.setItem(35, reminder);
		arenaEditor.setItem(34, reminder);
		
		arenaEditor.setItem(9,  plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Min players: "+ChatColor.GOLD+minPlayers));
		arenaEditor.setItem(10, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Max players: "+ChatColor.GOLD+maxPlayers));
		arenaEditor.setItem(11, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Lobby wait time: "+ChatColor.GOLD+lobbyTime));
		arenaEditor.setItem(12, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Game length: "+ChatColor.GOLD+gameTime));
		arenaEditor.setItem(13, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Grace length: "+ChatColor.GOLD+graceTime));
		arenaEditor.setItem(14, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Deathmatch grace length: "+ChatColor.GOLD+DeathmatchGrace));
		arenaEditor.setItem(15, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Min chest items: "+ChatColor.GOLD+minimumChestItems));
		arenaEditor.setItem(16, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Max chest items: "+ChatColor.GOLD+maxchestItems));
		arenaEditor.setItem(17, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Players till deathmatch: "+ChatColor.GOLD+playerstilldeathmatch));
		arenaEditor.setItem(36, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Tier 2 min items: "+ChatColor.GOLD+ChestTier2MinItems));
		arenaEditor.setItem(37, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Tier 2 max items: "+ChatColor.GOLD+ChestTier2MaxItems));
		arenaEditor.setItem(38, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Chests refill at: "+ChatColor.GOLD+chestRefillAt));
		arenaEditor.setItem(39, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Deathmatch length: "+ChatColor.GOLD+deathmatchTime));
		arenaEditor.setItem(40, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Warn about game time every: "+ChatColor.GOLD+warnEvery));
		arenaEditor.setItem(41, plugin.setName(new ItemStack(Material.PAPER), ChatColor.YELLOW+"Start warning about deathmatch at: "+ChatColor.GOLD+deathmatchwarntime));
	}

	/**
	 * Detaches a player from every plugin tracking set and from this arena. Coins are refunded for
	 * items bought but not yet delivered: if two stacks priced 50 and 20 are pending, 70 coins
	 * come back, and a stack missing from shopPurchases adds nothing.
	 */
	public void kickPlayer(final Player player, boolean skipUpdates) {
		PlayerData pd = plugin.playerData.get(player.getName());
		
		plugin.lobby.remove(player.getName());
		plugin.game.remove(player.getName());
		plugin.grace.remove(player.getName());
		plugin.spectator.remove(player.getName());
		
		//refund the coins spent on purchased items
		if(plugin.purchaseditems.containsKey(player.getName())) {
			int money = 0;
			for(ItemStack stack : plugin.purchaseditems.get(player.getName())) {
				if(plugin.shopPurchases.containsKey(stack)) {
					money = money + plugin.shopPurchases.get(stack);
				}
			}
			if(money > 0) {
				pd.addCoins(player, money, false);
				player.sendMessage(plugin.msgs.get("CoinsRestore").replace("%coins%", String.valueOf(money)));
			}
			plugin.purchaseditems.remove(player.getName());
			plugin.bought.remove(player.getName());
		}
		
		pd.kit = null;
		
		// Checked before removal: true means an active player left, not a spectator, and it picks
		// both the scoreboard line and the branch below.
		boolean removed = players.contains(player.getName());
		
		players.remove(player.getName());
		spectators.remove(player.getName());
		
		// Clears the player's head from the selector slot that start recorded.
		if(pd.arenaNumber != -1) {
			playersInventory.setItem(pd.arenaNumber, new ItemStack(Material.AIR));
			pd.arenaNumber = -1;
		}
		
		// With skipUpdates set, the player is only detached from the arena. There are no
		// messages, scoreboard updates or state changes.
		if(skipUpdates) return;
		
		// Passes the old and new counts; for example, 5 players dropping to 4 gives "players
		// SP_SPACE 5 SP_SPACE 4 SP_SPACE 2 SP_SPACE" followed by the label.
		String scorebordFormat = removed ? "players SP_SPACE "+(players.size()+1)+" SP_SPACE "+players.size()+" SP_SPACE 2 SP_SPACE "+plugin.msgs.scoreboardPlayers : "viewers SP_SPACE "+(spectators.size()+1)+" SP_SPACE "+spectators.size()+" SP_SPACE 1 SP_SPACE "+plugin.msgs.scoreboardViewers;
		
		
		// Outside bungee mode, everyone left in the arena and the leaver are made visible to each
		// other again.
		for (Player p : getAllPlayers()) {
			if(!plugin.config.BungeeMode) {
				p.showPlayer(player);
				player.showPlayer(p);
			}
			plugin.playerData.get(p.getName()).updateScoreboard(p, scorebordFormat);
		}
		// While FINISHING, a leave never triggers finish or deathmatch checks a second time.
		if(state == ArenaState.FINISHING) return;
		
		if(removed) {
			if(state == ArenaState.STARTING || state == ArenaState.WAITING) {
				String message = plugin.msgs.get("PlayerLeaveInLobby").replace("%player%", player.getName()).replace("%arenasize%", String.valueOf(players.size())).replace("%arenamax%", String.valueOf(maxPlayers));
				for (Player p : getPlayers()) {
					p.sendMessage(message);
				}
				
				if(!plugin.config.BungeeMode) {
					// The leaver's current location goes to index 0 of the available spawns.
					availableSpawnpoints.add(0, player.getLocation());
				}
				
				if(state == ArenaState.STARTING) {
					if(!plugin.config.BungeeMode) {
						// Falling below minPlayers during the countdown returns to WAITING,
						// cancels the lobby timer and resets each remaining player's level display
						// to the full lobby time.
						if(players.size() < minPlayers) {
							state = ArenaState.WAITING;
							tasks[0].cancel();
							tasks[0] = null;
							for (Player p : getPlayers()) {
								p.sendMessage(plugin.msgs.get("GameCancelledNotEnoughPlayers"));
								p.setLevel(lobbyTime);
							}
							updateSignState();
						}
					}else if(players.size() < plugin.config.BungeeModeMinPlayers) {
						state = ArenaState.WAITING;
						updateSignState();
						tasks[0].cancel();
						tasks[0] = null;
						plugin.bungeeMode.Skipped = false;
						plugin.bungeeMode.selectedArena = null;
						for(Player p : getSpectators()) {
							p.kickPlayer(plugin.msgs.get("MatchResetKickMessage"));
						}
						for(Player p : plugin.getOnlinePlayers()) {
							// skipUpdates is true here, so this nested kick only detaches the
							// player and cannot re-enter the branches above.
							this.kickPlayer(p, true);
							plugin.bungeeMode.bungeeJoin(p, true, plugin.getOnlinePlayers().size()-1);
						}
						plugin.bungeeMode.scoreboard.resetScores(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+0);
						plugin.bungeeMode.objective.getScore(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+(plugin.getOnlinePlayers().size()-1)).setScore(-3);
					}
				}
				
			}else {
				// A mid-game leave with players still remaining credits the leaver's play time,
				// restores their bounty and either ends the match or checks for deathmatch.
				if(players.size() > 0) {
					String message = plugin.msgs.get("PlayerLeaveInGame").replace("%player%", player.getName());
					String last = plugin.msgs.get("PlayersRemain").replace("%arenasize%", String.valueOf(players.size()));
					for (Player p : getAllPlayers()) {
						p.sendMessage(message);
						p.sendMessage(last);
					}
					// Elapsed milliseconds become whole seconds; for example, 125400 ms adds 125.
					int playTime = (int)(System.currentTimeMillis() - startTime) / 1000;
					pd.seconds = pd.seconds + playTime;
					pd.fixTime();
					
					pd.restoreBounty();
					
					// With one player left, that player wins.
					if(players.size() == 1) {
						finish();
					}else {
						checkDeathMatch();
					}
				}
			}
		}
	}
	
	/**
	 * Sets STARTING and ticks every 20 ticks with no initial delay. With lobbyTime 30, players are
	 * announced to at 30, 15, 10, 5, 4, 3, 2 and 1, and at 0 start runs and cancels this task.
	 */
	public void startLobbyTimer() {
		state = ArenaState.STARTING;
		updateSignState();
		tasks[0] = new BukkitRunnable() {
			int Seconds = lobbyTime;
			public void run() {
				for(Player player : getPlayers()) {
					player.setLevel(Seconds);
				}
				if(Seconds == lobbyTime || Seconds == 15 || Seconds == 10 || (Seconds < 6 && Seconds > 0)) {
					
					TitleObject titleObject = null;
					if(plugin.title_starting) {
						titleObject = new TitleObject(plugin.title_starting_text.replace("%time%", String.valueOf(Seconds)), TitleObject.TitleType.TITLE)
								.setFadeIn(plugin.fadeIn)
								.setStay(plugin.stayTime)
								.setFadeOut(plugin.fadeOut);
					}

					for(Player player : getPlayers()) {
						player.sendMessage(plugin.msgs.get("GameStarting").replaceAll("%seconds%",String.valueOf(Seconds)));
						player.playSound(player.getLocation(), plugin.NOTE_PLING, 5, 5);
						if(titleObject != null) {
							titleObject.send(player);
						}
					}
				}

				if(Seconds == 0) {
					start();
				}
				Seconds--;
			}}.runTaskTimer(plugin, 0, 20);
	}

	/**
	 * Can be called directly as well as from the lobby timer, so it cancels the lobby task only if
	 * one exists.
	 */
	public void start() {
		if(tasks[0] != null) {
			tasks[0].cancel();
			tasks[0] = null;
		}
		this.startTime = System.currentTimeMillis();
		state = ArenaState.INGAME;
		for(String command : plugin.config.arenaStartCommands) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%world%", worldName));
		}
		startTimer();
		startGraceTimer();
		startCompassUpdater();
		updateSignState();
		// addItem fills the first empty slot, so when the selector starts empty the counter
		// matches the slot each head lands in.
		int protrait = 0;
		ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
		for(Player player : getPlayers()){
			plugin.lobby.remove(player.getName());
			player.sendMessage(plugin.msgs.get("GameStart"));
			player.playSound(player.getLocation(), plugin.FIREWORK_LARGE_BLAST, 100, 100);
			player.setLevel(0);
			player.closeInventory();
			player.getInventory().clear();
			Kit kit = plugin.playerData.get(player.getName()).kit;

			// The compass is only handed out when the player has no kit.
			if(kit != null) {
				kit.giveItems(player);
				player.sendMessage(plugin.msgs.get("ReciviedKitItems").replaceAll("%kit%", kit.name));
			}else if(plugin.config.GiveCompassAtStart){
				player.getInventory().setItem(8, plugin.tracker);
			}
			
			// Purchased items are delivered and then dropped from both maps, so a later kickPlayer
			// no longer refunds them.
			if(plugin.bought.contains(player.getName())) {
				for(ItemStack item : plugin.purchaseditems.get(player.getName())){
					player.getInventory().addItem(item);
				}
				plugin.purchaseditems.remove(player.getName());
				plugin.bought.remove(player.getName());
			}
			player.updateInventory();
			
			SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
			skullMeta.setOwner(player.getName());
			skullMeta.setDisplayName(player.getName());
			head.setItemMeta(skullMeta);
			plugin.playerData.get(player.getName()).arenaNumber = protrait;
			playersInventory.addItem(head);
			protrait++;
			if(plugin.title_start != null) {
				plugin.title_start.send(player);
			}
		}
	}
	
	/**
	 * Game timer, one run per second. With gameTime 600 and warnEvery 120, warnings come at 480 (8
	 * minutes), 360, 240 and so on. With chestRefillAt 300, refill warnings come at 330, 315, 310
	 * and 305 to 301. At 300 the branches leave nextRefillWarn unchanged and left is 0, so the
	 * chests are cleared. At 0 the deathmatch countdown starts and cancels this task.
	 */
	public void startTimer() {
		tasks[1] = new BukkitRunnable() {
			int GameTime = gameTime; int nextWarn = gameTime - warnEvery; 
			int nextRefillWarn = chestRefillAt+30;
			public void run() {
				if(GameTime == nextWarn) {
						for(Player player : getAllPlayers()) {
							player.sendMessage(plugin.msgs.get("GameEnding").replaceAll("%minutes%", String.valueOf(GameTime / 60)));
							player.playSound(player.getLocation(), plugin.LEVEL_UP, 5, 5);
						}
						nextWarn =  GameTime - warnEvery;
					}
				if(GameTime == nextRefillWarn) {
					if(GameTime == chestRefillAt+30)nextRefillWarn = nextRefillWarn - 15;
					else if(GameTime == chestRefillAt+15)nextRefillWarn = nextRefillWarn - 5;
					else if(GameTime == chestRefillAt+10)nextRefillWarn = nextRefillWarn - 5;
					else if(GameTime < chestRefillAt+6 && GameTime > chestRefillAt)nextRefillWarn = nextRefillWarn - 1;
					
					int left = GameTime - chestRefillAt;
					if(left > 0) {
						for(Player player : getAllPlayers()) {
							player.sendMessage(plugin.msgs.get("ChestRefillWarn").replaceAll("%seconds%", left+""));
						}
					}else {
						clearChests();
						for(Player player : getAllPlayers()) {
							player.sendMessage(plugin.msgs.get("ChestRefill"));
							player.closeInventory();
						}
					}
				}
				if(GameTime == 0) {
					startDeathMatchTimer();
				}
				GameTime--;
			}
	}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * rollBack selects the whole-world restore, and error cancels every stored task and tells
	 * players the game was cancelled. Player data is restored before the lists are cleared, and
	 * rollback runs only after they are empty.
	 */
	public void stop(final boolean rollBack, boolean error) {
		// A DISABLED arena stays disabled; every other state returns to WAITING.
		if(this.state != ArenaState.DISABLED) {
			state = ArenaState.WAITING;
		}
		if(error)cancelAll();

		availableSpawnpoints.clear();
		availableSpawnpoints.addAll(spawnpoints);

		for(Player player : getAllPlayers()) {
			if(error) {
				player.sendMessage(plugin.msgs.get("GameCancelled"));
			}
			String name = player.getName();
			PlayerData pd = plugin.playerData.get(name);
			pd.restoreData(player);
			plugin.lobby.remove(name);
			plugin.grace.remove(name);
			plugin.game.remove(name);
			plugin.bought.remove(name);
			plugin.purchaseditems.remove(name);
			plugin.spectator.remove(name);
			player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());

			// Spectators are shown to each player so that no one stays hidden after leaving.
			for(Player spec : getSpectators()) {
				player.showPlayer(spec);
			}
			
			pd.kit = null;
			pd.arenaNumber = -1;
			pd.warnings = 0;
		}
		playersInventory.clear();
		players.clear();
		spectators.clear();
		
		rollback(rollBack);
		clearChests();
		updateSignPlayers();
		updateSignState();
		if(plugin.globaldeathmatch != null) {
			plugin.clearEntities(plugin.globaldeathmatch.getWorld());
			plugin.restoreGlobalDeathmatch();
		}
	}
	
	/**
	 * The current state is saved so the sign can show ROLLBACKING and be restored afterwards. The
	 * whole-world branch leaves the state restoration to rollbackWorld.
	 */
	public void rollback(boolean advancedRollback) {
		previousState = this.state;
		state = ArenaState.ROLLBACKING;
		if(advancedRollback && plugin.config.AdvancedRollback) {
			rollbackWorld();
			toRollback.clear();
		}else {
			//simple rollback
			for(BlockState bs : toRollback.values()) {
				bs.update(true);
			}
			plugin.clearEntities(Bukkit.getWorld(worldName));
			toRollback.clear();
			state = previousState;
			updateSignState();
		}
	}
	/**
	 * Written by rollback and read back by both rollback paths when they finish or abort.
	 */
	ArenaState previousState;
	/**
	 * Restores the arena world from a backup folder. Players in the world are moved to the main
	 * world's spawn first, and the restore aborts, restoring the previous state, if the main world
	 * is missing or anyone remains. The world is then unloaded, the folder is copied
	 * asynchronously, and the world is reloaded on the main thread.
	 */
	public void rollbackWorld() {
		
			if(!Bukkit.getWorld(worldName).getPlayers().isEmpty()) {
			plugin.logger.info("[SurvivalGames] The arena "+name+" world contains players, which disables the rollback. attempting to move these players to the main world!");
			World main = Bukkit.getWorld(plugin.config.MainWorld);
			if(main == null) {
				plugin.logger.info("[SurvivalGames] Main world is unloaded or not set correctly, due to that the arena will not rollback, please check config.yml and make sure the correct Main world is set");
				state = previousState;
				updateSignState();
				return;
			}
			for(Player player : Bukkit.getWorld(worldName).getPlayers()) {
				player.teleport(main.getSpawnLocation());
			}
			if(!Bukkit.getWorld(worldName).getPlayers().isEmpty()) {
				plugin.logger.info("[SurvivalGames] Plugin attempted to move players, but it seems like there are still players there, rollback will be stopped");
				state = previousState;
				updateSignState();
				return;
			}else {
				plugin.logger.info("[SurvivalGames] World have been cleared and is ready to rollback!");
			}
		}
		final long before = System.currentTimeMillis();
		final World world = Bukkit.getWorld(worldName);
		// The creator copies the loaded world's settings before the world is unloaded.
		final WorldCreator wc = new WorldCreator(worldName).copy(world);
		// The world is unloaded without saving so the backup copy can overwrite its
		// folder. This stays on the main thread; only the copy runs asynchronously.
		Bukkit.unloadWorld(worldName, false);
		new BukkitRunnable() {
			public void run() {
				final File worldFolder = world.getWorldFolder();
				// The backup folder is read from arenas/<name>/<worldName>_Backup under the plugin
				// data folder.
				File backup = new File(plugin.getDataFolder()+"/arenas/"+ name,worldName+"_Backup");
				plugin.filesManager.copyFile(backup, worldFolder);
				// runTaskLater schedules back onto the main thread, 10 ticks later, for the world
				// creation and Bukkit calls.
				new BukkitRunnable() {
					public void run() {
						wc.createWorld();
						Bukkit.unloadWorld(worldName, false);
						wc.createWorld();
						
						// Locations keep the World object they were built with. After each reload
						// they are rebuilt against the new world.
						ArrayList<Location> temp = new ArrayList<Location>();
						for(Location loc : spawnpoints) {
							temp.add(new Location(Bukkit.getWorld(worldName), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch()));
						}
						spawnpoints = temp;
						availableSpawnpoints.clear();
						availableSpawnpoints.addAll(temp);
						
						temp = new ArrayList<Location>();
						for(Location loc : deathmatchLocations) {
							temp.add(new Location(Bukkit.getWorld(worldName), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch()));
						}
						deathmatchLocations = temp;
						state = previousState;
						updateSignState();
						plugin.logger.info("[SurvivalGames] The arena "+name+" world has been restored sucessfully! took "+(System.currentTimeMillis() - before)+"ms");
					}
				}.runTaskLater(plugin, 10);
			}
		}.runTaskAsynchronously(plugin);
	}
	
	/**
	 * Forgets which chests and tier-2 inventories were opened.
	 */
	public void clearChests() {
		openedChests.clear();
		openedTier2.clear();
	}
	
	/**
	 * The grace length is chosen once, when the task is created: DeathmatchGrace if the state is
	 * already DEATHMATCH, otherwise graceTime. With 30, messages go out at 30 and 5 to 1, and at 0
	 * every player leaves plugin.grace. The task cancels itself early if the state becomes
	 * anything other than INGAME or DEATHMATCH.
	 */
	public void startGraceTimer() {
		new BukkitRunnable() {
			int actualTime = state.equals(ArenaState.DEATHMATCH) ?  DeathmatchGrace : graceTime;
			int Grace = actualTime;
			public void run() {
				if(!(state.equals(ArenaState.INGAME) || state.equals(ArenaState.DEATHMATCH))) {
					cancel();
				}
				else {
					if(Grace == actualTime || (Grace < 6 && Grace > 0)) {
						for(Player player : getPlayers()) {
							player.sendMessage(plugin.msgs.get("GraceEnding").replaceAll("%seconds%",Grace+""));
							player.playSound(player.getLocation(), plugin.LEVEL_UP, 5, 5);
						}
					}
				
				
					if(Grace < 1) {
						for(Player player : getPlayers()) {
							player.sendMessage(plugin.msgs.get("GraceEnd"));
							plugin.grace.remove(player.getName());
						}
						cancel();
					}
					Grace--;
				}
			}
	}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Called when exactly one player remains; players index 0 is treated as the winner. Every
	 * stored task is cancelled before any rewards are given.
	 */
	public void finish() {
		cancelAll();
		state = ArenaState.FINISHING;
		updateSignState();
		
		final Player player = Bukkit.getPlayer(players.get(0));
		
		PlayerData pd = plugin.playerData.get(player.getName());
		pd.wins++;
		pd.gamesPlayed++;
		pd.warnings = 0;
		
		int playTime = (int)(System.currentTimeMillis() - startTime) / 1000;
		pd.seconds = pd.seconds + playTime;
		pd.fixTime();
		
		player.sendMessage(plugin.msgs.get("WinnerGrats"));
		if(plugin.title_win != null) {
			plugin.title_win.send(player);
		}
		//commands
		
		int multiplier = pd.modifier;
		for(String command : plugin.config.winnerCommands) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
		}
		
		// Coins scale with the player's modifier; for example, WinCoins 10 and modifier 2 give 20
		// coins with " (x2)" appended.
		int coins = plugin.config.WinCoins * multiplier;
		pd.addCoins(player, coins, true);
		player.sendMessage(plugin.msgs.get("NormalPlayerWinEarnTokens").replaceAll("%coins%",coins+"")+(multiplier>1?" (x"+multiplier+")":""));
		
		// All bounties placed on the winner are summed, paid out and cleared.
		if(!pd.bounty.isEmpty()) {
			int bounty = 0;
			for(int b : pd.bounty.values()) bounty +=b;
			pd.addCoins(player, bounty, true);
			pd.bounty.clear();
			
			String message = plugin.msgs.get("BountyWin").replace("%player%", player.getName()).replace("%bounty%", String.valueOf(bounty));
			for(Player p : getAllPlayers()) {
				p.sendMessage(message);
			}
		}
		//achievments
		if(plugin.config.achievement_win.containsKey(pd.wins)) {
			plugin.sendAchievement(player, "Winner", "Win "+pd.wins+" games!", plugin.config.achievement_win.get(pd.wins));
		}
		if(plugin.config.achievement_games_played.containsKey(pd.gamesPlayed)) {
			plugin.sendAchievement(player, "True Gamer", "Play "+pd.gamesPlayed+" games!", plugin.config.achievement_games_played.get(pd.gamesPlayed));
		}
		
		if(plugin.config.BroadcastWinner)
			Bukkit.broadcastMessage(plugin.msgs.get("PlayerWinArenaBroadcast").replaceAll("%arena%",name).replaceAll("%player%", player.getName()));
		pd.updateScoreboard(player, "wins SP_SPACE "+(pd.wins-1)+" SP_SPACE "+pd.wins+" SP_SPACE 5 SP_SPACE "+plugin.msgs.scoreboardWins);
		if(plugin.map != null) {
			player.setItemInHand(plugin.map);
		}
		plugin.grace.add(player.getName());
		
		// Spawns fireworks on the winner while they stay in the arena. With WinningFireworksTime
		// 10 and DelayInBetweenFireworks 2, fireworks spawn at 10, 8, 6, 4, 2 and 0. At 0 the game
		// counter advances, the selector is cleared, and then either the bungee server shuts down
		// or the arena stops and players rejoin.
		new BukkitRunnable(){
			int Seconds = plugin.config.WinningFireworksTime;
			int nextFirework = Seconds;
		
			public void run() {
				if(Seconds == nextFirework && players.contains(player.getName())) {
					Firework fw = player.getWorld().spawn(player.getLocation(), Firework.class);
					FireworkMeta meta = fw.getFireworkMeta();
					// Each colour channel is drawn from 0 to 255, and the effect type is picked at
					// random from all FireworkEffect types.
					meta.addEffect(FireworkEffect.builder().flicker(plugin.random.nextBoolean()).withColor(Color.fromBGR(plugin.random.nextInt(256),plugin.random.nextInt(256),plugin.random.nextInt(256))).withFade(Color.fromBGR(plugin.random.nextInt(256),plugin.random.nextInt(256),plugin.random.nextInt(256))).with(FireworkEffect.Type.values()[plugin.random.nextInt(FireworkEffect.Type.values().length)]).trail(plugin.random.nextBoolean()).build());
					fw.setFireworkMeta(meta);
					nextFirework = nextFirework - plugin.config.DelayInBetweenFireworks;
				}
				if(Seconds == 0) {
					plugin.bungeeMode.Games++;
					if(plugin.bungeeMode.scoreboard != null) {
						plugin.bungeeMode.scoreboard.resetScores(ChatColor.DARK_AQUA+"Game"+ChatColor.AQUA+": "+plugin.bungeeMode.Games);
						plugin.bungeeMode.objective.getScore(ChatColor.DARK_AQUA+"Game"+ChatColor.AQUA+": "+(plugin.bungeeMode.Games+1)).setScore(-4);
					}
					playersInventory.clear();
					for(Player player : getPlayers()) {
						plugin.playerData.get(player.getName()).arenaNumber = -1;
					}
					if(plugin.config.BungeeMode && plugin.bungeeMode.Games == plugin.config.BungeeModeGamesTillEnd) {
						plugin.bungeeMode.shutDown();
					}else {
						this.cancel();
						stop(true, false);
						
						if(plugin.config.BungeeMode) plugin.bungeeMode.rejoin();
					}
				}
				Seconds--;
			}}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Sets SDEATHMATCH and cancels the game timer, then counts down from deathmatchwarntime with
	 * announcements at the start, 15, 10 and 5 to 1.
	 */
	public void startDeathMatchTimer() {
		state = ArenaState.SDEATHMATCH;
		
		tasks[1].cancel();
		tasks[1] = null;
		
		tasks[2] = new BukkitRunnable() {
			int Seconds = deathmatchwarntime;
			public void run() {

				if(Seconds == deathmatchwarntime || Seconds == 15 || Seconds == 10 || (Seconds > 0 && Seconds < 6)) {
					for(Player player : getAllPlayers()) {
						player.sendMessage(plugin.msgs.get("DeathMatchStarting").replaceAll("%seconds%", String.valueOf(Seconds)));
					}
				}
				if(Seconds == 0) {
					startDeathmatch();
				}
				Seconds--;
			}}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Everyone is teleported after being ejected from any vehicle and is added to plugin.grace.
	 * With a global deathmatch location, players and spectators all go there. Otherwise players
	 * take deathmatchLocations in order, one block up, reusing the first once the list runs out;
	 * with 3 locations, the 4th player goes to the first.
	 */
	public void startDeathmatch() {
		tasks[2].cancel();
		tasks[2] = null;
		
		state = ArenaState.DEATHMATCH;
		for(String command : plugin.config.deathmatchStartCommands) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%arena%", name).replace("%world%", worldName));
		}
		
		boolean global = false;
		if(plugin.globaldeathmatch != null) {
			global = true;
			for(Player player : getAllPlayers()) {
				if(player.getVehicle() != null) {
					player.getVehicle().eject();
				}
				player.teleport(plugin.globaldeathmatch);
				if(!plugin.grace.contains(player.getName())) {
					plugin.grace.add(player.getName());
				}
			}
		}
		if(!global) {
			Iterator<Location> i =  deathmatchLocations.iterator();
			
			for(Player player : getPlayers()) {
				final Location loc = (i.hasNext() ? i.next() : deathmatchLocations.get(0)).clone().add(0, 1, 0);
				if(player.getVehicle() != null) {
					player.getVehicle().eject();
				}
				player.teleport(loc);
				if(!plugin.grace.contains(player.getName())) {
					plugin.grace.add(player.getName());
				}
			}
			for(Player spectator : getSpectators()){
				spectator.teleport(deathmatchLocations.get(0));
			}
		}
		
		// The state is already DEATHMATCH here, so this grace timer uses DeathmatchGrace.
		startGraceTimer();
		
		// Warns every 30 seconds starting at deathmatchTime minus 30; with 120, warnings come at
		// 90, 60 and 30. The decrement comes before the zero check, so the end follows 120 runs.
		// The end calls stop with error set, which cancels every stored task and sends the cancel
		// message.
		tasks[3] = new BukkitRunnable() {
			int Seconds = deathmatchTime;
			int nextWarn = Seconds -30;
			public void run() {
				if(Seconds == nextWarn) {
					for(Player player : getAllPlayers()) {
						player.sendMessage(plugin.msgs.get("GameEndingInDeathMatch").replaceAll("%seconds%", Seconds+""));
						player.playSound(player.getLocation(), plugin.LEVEL_UP, 5, 5);
					}
					nextWarn = Seconds -30;
				}

				Seconds--;
				if(Seconds == 0) {
					plugin.bungeeMode.Games++;
					if(plugin.bungeeMode.scoreboard != null) {
						plugin.bungeeMode.scoreboard.resetScores(ChatColor.DARK_AQUA+"Game"+ChatColor.AQUA+": "+plugin.bungeeMode.Games);
						plugin.bungeeMode.objective.getScore(ChatColor.DARK_AQUA+"Game"+ChatColor.AQUA+": "+(plugin.bungeeMode.Games+1)).setScore(-4);
					}
					if(plugin.config.BungeeMode && plugin.bungeeMode.Games == plugin.config.BungeeModeGamesTillEnd) {
						plugin.bungeeMode.shutDown();
					}else {
						stop(true, true);
						
						if(plugin.config.BungeeMode) plugin.bungeeMode.rejoin();
					}
				}
			}}.runTaskTimer(plugin, 0, 20);
		updateSignState();
	}

	private String scanning = ChatColor.RED+" Scanning... ";
	/**
	 * Every 30 ticks, each player holding a compass tracks the nearest other player whose
	 * truncated distance is below CompassMaxRadius; someone 50.7 blocks away shows as "50.0". With
	 * no one in range, the name cycles through one, two and three angle brackets and then the bare
	 * label.
	 */
	public void startCompassUpdater() {
		tasks[4] = new BukkitRunnable(){
			public void run() {
				for(Player player : getPlayers()) {
					ItemStack item = player.getItemInHand();
					if(item.getType().equals(Material.COMPASS)) {
						int distance = plugin.config.CompassMaxRadius; Player nearestPlayer = null;
						for(Player other : getPlayers()) {
							if(player != other) {
								int otherDistance = (int) player.getLocation().distance(other.getLocation());
								if(otherDistance < distance) {
									distance = otherDistance;
									nearestPlayer = other;
								}
							}
						}
						if(nearestPlayer != null) {
							player.setCompassTarget(nearestPlayer.getLocation());
							plugin.setName(player.getItemInHand(), ChatColor.WHITE+""+ChatColor.BOLD+"Tracking: "+ChatColor.RED+nearestPlayer.getName()+ChatColor.WHITE+ChatColor.BOLD+" - DISTANCE: "+ChatColor.RED+distance+".0");
						}else {
							String name = item.getItemMeta().getDisplayName();
							if(name != null && name.contains("<")) {
								if(!name.contains("<<")) {
									plugin.setName(player.getItemInHand(), ChatColor.DARK_RED+"<<"+scanning+ChatColor.DARK_RED+">>");
								}else if(!name.contains("<<<")) {
									plugin.setName(player.getItemInHand(), ChatColor.DARK_RED+"<<<"+scanning+ChatColor.DARK_RED+">>>");
								}else {
									plugin.setName(player.getItemInHand(), scanning);
								}
							}else {
								plugin.setName(player.getItemInHand(), ChatColor.DARK_RED+"<"+scanning+ChatColor.DARK_RED+">");
							}
						}
					}
				}
			}}.runTaskTimer(plugin, 0L, 30L);
	}
	/**
	 * Writes the state text to the sign's third line and recolours the block behind it, but only
	 * if the block is still a sign.
	 */
	public void updateSignState() {
		if(sign == null) return;
		Block block = sign.getWorld().getBlockAt(sign);
		if(block.getState() instanceof Sign) {
			Sign s = (Sign) block.getState();
			s.setLine(2, state.getText());
			s.update();
			updateSignStateBlock();
		}
	}
	
	/**
	 * Fourth line shows the player count against the maximum, for example "3/24".
	 */
	public void updateSignPlayers() {
		if(sign == null) return;
		Block block = sign.getWorld().getBlockAt(sign);
		if(block.getState() instanceof Sign) {
			Sign s = (Sign) block.getState();
			s.setLine(3, plugin.join_line4_color + players.size()+"/"+maxPlayers);
			s.update();
		}
	}
	
	/**
	 * Steps one block opposite the sign's facing; facing WEST adds 1 to x. Any facing other than
	 * the four listed leaves sign_behind at the sign itself.
	 */
	public void updateSignBehindLocation() {
		if(!(sign.getBlock().getState() instanceof Sign)) return;
		BlockFace face = ((org.bukkit.material.Sign)((Sign)sign.getBlock().getState()).getData()).getFacing();
		
		this.sign_behind = sign.clone();
		if(face.equals(BlockFace.WEST)) {
			sign_behind.add(1, 0, 0);
		}else if(face.equals(BlockFace.SOUTH)) {
			sign_behind.add(0, 0, -1);
		}else if(face.equals(BlockFace.EAST)) {
			sign_behind.add(-1, 0, 0);
		}else if(face.equals(BlockFace.NORTH)) {
			sign_behind.add(0, 0, 1);
		}
	}
	
	/**
	 * Chooses data 5 for WAITING, 4 for STARTING and 14 for any other state, and sets the block
	 * without physics.
	 */
	public void updateSignStateBlock() {
		if(sign_behind == null) return;
		int data = 14;
		if(state.equals(ArenaState.WAITING)) {
			data = 5;
		}else if(state.equals(ArenaState.STARTING)) {
			data = 4;
		}
		sign_behind.getBlock().setTypeIdAndData(95, (byte) data, false);
	}
	
	/**
	 * Fires only on an exact player count while INGAME; because startDeathMatchTimer changes the
	 * state, this triggers at most once per game.
	 */
	public void checkDeathMatch() {
		if(players.size() == playerstilldeathmatch && state.equals(ArenaState.INGAME)) {
			startDeathMatchTimer();
		}
	}
	
	/**
	 * Builds a new list on each call, skipping names whose player is offline.
	 */
	public  ArrayList<Player> getPlayers() {
		ArrayList<Player> ALpplayers = new ArrayList<Player>();
		for (String playerName : players) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) { ALpplayers.add(player);continue;}
		}
		return ALpplayers;
	}
	
	public ArrayList<Player> getSpectators() {
		ArrayList<Player> ALspectators = new ArrayList<Player>();
		for(String playerName : spectators) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) { ALspectators.add(player);continue;}
		}
		return ALspectators;
	}
	
	/**
	 * Active players come first, followed by spectators.
	 */
	public ArrayList<Player> getAllPlayers() {
		ArrayList<Player> All = new ArrayList<Player>();
		All.addAll(getPlayers());
		All.addAll(getSpectators());
		return All;		
	}
	
	public static Arena valueOf(String name) {
		for(Arena arena : arenaObjects) {
			if(arena.name.equalsIgnoreCase(name)){
				return arena;
			}
		}
		return null;
	}
	
	/**
	 * The arena is ready only if it needs more than one player, is not disabled, has deathmatch
	 * locations and has at least maxPlayers spawnpoints; maxPlayers 24 needs 24 spawns.
	 */
	public void updateReady() {
		ready = (minPlayers > 1 && state!=ArenaState.DISABLED && !spawnpoints.isEmpty() && !deathmatchLocations.isEmpty() && spawnpoints.size() >= maxPlayers);
	}
	
	public void cancelAll() {
		for(int i = 0; i < tasks.length; i++) {
			if(tasks[i] != null) {
				tasks[i].cancel();
				tasks[i] = null;
			}
		}
	}
	
	/**
	 * A failed save is only printed to the console; callers are not told about it.
	 */
	public void saveFile() {
		try {
			editor.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
