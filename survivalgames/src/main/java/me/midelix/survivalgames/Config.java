/*
 * Holds the plugin's settings as package-visible fields that start with built-in defaults and are
 * overwritten when loadConfig reads the plugin's FileConfiguration. Other classes read the fields
 * directly; Create, for example, takes BlocksPerTicks, RunsEveryTicks and SendsMessageEveryBlocks
 * to pace its arena scan. The list fields stay null until loadConfig has run, so it must be called
 * before anything reads them, and calling it again rebuilds each list from scratch.
 */
package me.midelix.survivalgames;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class Config {
	
	private SurvivalGames plugin;
	/**
	 * Only stores the plugin; no setting is read until loadConfig runs.
	 */
	public Config(SurvivalGames plugin) {
		this.plugin = plugin;
	}
	
	int 
	WinCoins = 20,
	KillCoins = 5;
	boolean 
	BroadcastWinner = true,
	broadcastArenaStarting = true;
	int CompassMaxRadius = 200;
	boolean 
	Rollback = true;
	int 
	ShopInventorySize = 36,
	KitsInventorySize = 36,
	VoteInventorySize = 18,
	StartingCoins = 100;
	boolean
	GiveBook = true,
	ShopEnabled = true,
	KitsEnabled = true,
	SponserEnabled = true;
	/**
	 * These lists are null until loadConfig fills them.
	 */
	ArrayList<String> allowedCommands;
	ArrayList<Integer> disabledItems;
	/**
	 * Holds only numeric block IDs; a "*" entry in the same config list is tracked by
	 * breakableStar instead.
	 */
	ArrayList<Integer> breakAbleBlocks;
	ArrayList<Integer> placeAbleBlocks;
	boolean useVault = false;
	boolean useUUID = false;
	boolean usemysql = false;
	String tableprefix = "sg_";
	String 
	mysqlhost = "localhost",
	mysqlport = "3306",
	mysqldatabase = "database",
	mysqlusername = "root",
	mysqlpassword = "root";
	boolean
	SpectatorLeaveItem = true,
	LobbyLeaveItem = true;
	int 
	CarepackageDropsIn = 10,
	CarepackageContent = 1,
	CarepackageNeededHeight = 20;
	boolean 
	DisplayCoinsInChat = false,
	StrikeLightningOnDeath = true,
	SafeArenaCreation = true;
	/**
	 * Create scans BlocksPerTicks blocks on each run, runs every RunsEveryTicks ticks, and reports
	 * after each SendsMessageEveryBlocks blocks. With 50000, 1 and 3000000, it reports 50000/1*20
	 * = 1000000 blocks per second, and a report comes every 60 runs, about 3 seconds.
	 */
	int
	BlocksPerTicks = 50000,
	RunsEveryTicks = 1,
	SendsMessageEveryBlocks = 3000000,
	LoadTopLeadersMinutes = 60,
	WinningFireworksTime = 15;
	boolean
	TeleportToGlobalLobbyOnLeave = false,
	GiveWinnerMap = true,
	DisplayImageOnWinnerMap = false;
	/**
	 * Keeps its previous value, null on a first load, when Image-URL cannot be parsed, because the
	 * catch below only prints the stack trace.
	 */
	URL ImageURL;
	/**
	 * Set by loadConfig to true when the matching config list contains the string "*".
	 */
	boolean
	breakableStar = false,
	placeableStar = false;
	boolean
	BungeeMode = false;
	int
	BungeeModeMinPlayers = 3,
	BungeeModeMaxPlayers = 24,
	BungeeModeDefaultWaitTime = 180,
	BungeeModeLockVotesAt = 10,
	BungeeModeExtendedTime = 60,
	BungeeModeSkipWhenPlayersReached = 5;
	boolean
	BungeeModeRandomiseMaps = false;
	int
	BungeeModeAmountOfRandomisedMaps = 3,
	BungeeeModeTimeSkippedTo = 30;
	boolean 
	ColoredAndShapedFireworks = true;
	/**
	 * The defaults are built from ChatColor constants; loadConfig replaces them with config text
	 * after turning '&' into the section sign.
	 */
	String KitsInventoryName = ChatColor.GREEN+"Kit Selector";
	String ShopInventoryName = ChatColor.DARK_AQUA+"SurvivalGames"+ChatColor.YELLOW+" - "+ChatColor.GOLD+"Items Shop";
	String VoteInventoryName = ChatColor.DARK_RED+"Vote for an arena!";
	String TeleporterInventoryName = ChatColor.GREEN+"Player Teleporter";
	String hub = "lobby";
	boolean CanPlayersJoinAsASpectator = true, SpectatorsSeparateChat = false, CanSpectatorsOpenPlayersInventories = true;
	boolean GiveCompassAtStart = true;
	ArrayList<String> winnerCommands, vipWinnerCommands, arenaStartCommands, playerKillPlayerCommands, bungeeEndingCommands;
	
	//Method for loading the configuration
	public void loadConfig(){
		// For a key missing from both the file and its defaults, getInt gives 0, getBoolean false
		// and getString null, not the field defaults above.
		FileConfiguration config = this.plugin.getConfig();
		
		WinCoins = config.getInt("Win-Coins");
		KillCoins = config.getInt("Kill-Coins");
		BroadcastWinner = config.getBoolean("Broadcast-Winner");
		broadcastArenaStarting = config.getBoolean("Broadcast-Arena-Starting");
		CompassMaxRadius = config.getInt("Compass-Max-Radius");
		Rollback = config.getBoolean("Rollback");
		ShopInventorySize = config.getInt("Shop-Inventory-Size");
		KitsInventorySize = config.getInt("Kits-Inventory-Size");
		StartingCoins = config.getInt("Starting-Coins");
		GiveBook = config.getBoolean("Give-Book");
		ShopEnabled = config.getBoolean("Shop-Enabled");
		KitsEnabled = config.getBoolean("Kits-Enabled");
		// A new list is made on every load so that a reload does not append to the old entries.
		allowedCommands = new ArrayList<String>();
		allowedCommands.addAll(config.getStringList("Allowed-Commands"));
		disabledItems = new ArrayList<Integer>();
		disabledItems.addAll(config.getIntegerList("Disabled-Items"));
		breakAbleBlocks = new ArrayList<Integer>();
		// getList keeps mixed types, so only Integer entries are copied; the key must be present,
		// or this loop has no list to iterate. For [1, 2, "*"], breakAbleBlocks becomes [1, 2].
		for (Object o : config.getList("breakAbleBlocks")){
			if (o instanceof Integer){
				breakAbleBlocks.add((Integer) o);
			}
		}
		// Only a string entry "*" matches here, so the example [1, 2, "*"] sets breakableStar to
		// true while its IDs stay in the list.
		if (config.getList("breakAbleBlocks").contains("*")){
			breakableStar = true;
		}
		else{
			breakableStar = false;
		}
		placeAbleBlocks = new ArrayList<Integer>();
		// The same split as for breakable blocks: Integer entries go to placeAbleBlocks, and "*"
		// sets placeableStar.
		for (Object o : config.getList("placeAbleBlocks")){
			if (o instanceof Integer){
				placeAbleBlocks.add((Integer) o);
			}
		}
		if (config.getList("placeAbleBlocks").contains("*")){
			placeableStar = true;
		}
		else{
			placeableStar = false;
		}
		useVault = config.getBoolean("use-Vault");
		useUUID = config.getBoolean("use-UUID");
		usemysql = config.getBoolean("use-mysql");
		// These string settings can be null when their keys are absent, since getString here has
		// no fallback.
		tableprefix = config.getString("table-prefix");
		mysqlhost = config.getString("mysql-host");
		mysqlport = config.getString("mysql-port");
		mysqldatabase = config.getString("mysql-database");
		mysqlusername = config.getString("mysql-username");
		mysqlpassword = config.getString("mysql-password");
		SpectatorLeaveItem = config.getBoolean("Spectator-Leave-Item");
		LobbyLeaveItem = config.getBoolean("Lobby-Leave-Item");
		SponserEnabled = config.getBoolean("Sponsor-Enabled");
		CarepackageDropsIn = config.getInt("Carepackage-Drops-In-Seconds");
		CarepackageContent = config.getInt("Carepackage-Content");
		CarepackageNeededHeight = config.getInt("Carepackage-Needed-Height");
		DisplayCoinsInChat = config.getBoolean("Display-Coins-In-Chat");
		StrikeLightningOnDeath = config.getBoolean("Strike-Lightning-On-Death");
		SafeArenaCreation = config.getBoolean("Safe-Arena-Creation");
		// Create divides BlocksPerTicks by RunsEveryTicks when it works out the speed, so this
		// value has to be positive.
		BlocksPerTicks = config.getInt("Blocks-Per-Ticks");
		RunsEveryTicks = config.getInt("Runs-Every-Ticks");
		SendsMessageEveryBlocks = config.getInt("Send-Message-Every-Blocks");
		LoadTopLeadersMinutes = config.getInt("Load-Top-Leaders-Minutes");
		WinningFireworksTime = config.getInt("Winning-Fireworks-Time");
		TeleportToGlobalLobbyOnLeave = config.getBoolean("Teleport-To-Global-Lobby-On-Leave");
		GiveWinnerMap = config.getBoolean("Give-Winner-Map");
		DisplayImageOnWinnerMap = config.getBoolean("Display-Image-On-Winner-Map");
		// The URL is parsed once here, so other code reads a ready URL object.
		try {
			ImageURL = new URL(config.getString("Image-URL"));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		BungeeMode = config.getBoolean("Bungee-Mode");
		BungeeModeMinPlayers = config.getInt("Bungee-Mode-MinPlayers");
		BungeeModeMaxPlayers = config.getInt("Bungee-Mode-MaxPlayers");
		BungeeModeDefaultWaitTime = config.getInt("Bungee-Mode-Default-Wait-Time");
		BungeeModeLockVotesAt = config.getInt("Bungee-Mode-LockVotesAt");
		BungeeModeExtendedTime = config.getInt("Bungee-Mode-Extended-Time");
		BungeeModeSkipWhenPlayersReached = config.getInt("Bungee-Mode-Skip-When-Players-Reached");
		BungeeModeRandomiseMaps = config.getBoolean("Bungee-Mode-Randomise-Maps");
		BungeeModeAmountOfRandomisedMaps = config.getInt("Bungee-Mode-Amount-Of-Randomised-Maps");
		BungeeeModeTimeSkippedTo = config.getInt("Bungee-Mode-Time-Skipped-To");
		ColoredAndShapedFireworks = config.getBoolean("Colored-And-Shaped-Fireworks");
		// replaceAll converts every '&', so "R&D" becomes "R§D". VoteInventoryName below converts
		// only an '&' followed by a valid colour code. These keys must exist, or calling replaceAll
		// on the result fails.
		KitsInventoryName = config.getString("Kits-Inventory-Name").replaceAll("&", "§");
		ShopInventoryName = config.getString("Shop-Inventory-Name").replaceAll("&", "§");
		TeleporterInventoryName = config.getString("Teleporter-Inventory-Name").replaceAll("&", "§");
		hub = config.getString("Bungee-Mode-Main-Server");
		CanPlayersJoinAsASpectator = config.getBoolean("Can-Players-Join-As-A-Spectator");
		SpectatorsSeparateChat = config.getBoolean("Spectators-Separate-Chat");
		CanSpectatorsOpenPlayersInventories = config.getBoolean("Can-Spectators-Open-Players-Inventories");
		VoteInventorySize = config.getInt("Vote-Inventory-Size");
		// Unlike the three names above, this one goes through ChatColor's translator.
		VoteInventoryName = ChatColor.translateAlternateColorCodes('&', config.getString("Vote-Inventory-Name"));
		GiveCompassAtStart = config.getBoolean("Give-Compass-At-Start");
		// Each command list is rebuilt on load, in the order the config lists it.
		winnerCommands = new ArrayList<String>();
		winnerCommands.addAll(config.getStringList("Winner-Executed-Commands"));
		vipWinnerCommands = new ArrayList<String>();
		vipWinnerCommands.addAll(config.getStringList("Vip-Winner-Executed-Commands"));
		arenaStartCommands = new ArrayList<String>();
		arenaStartCommands.addAll(config.getStringList("Arena-Start-Executed-Commands"));
		playerKillPlayerCommands = new ArrayList<String>();
		playerKillPlayerCommands.addAll(config.getStringList("Player-Kill-Player-Executed-Commands"));
		bungeeEndingCommands = new ArrayList<String>();
		bungeeEndingCommands.addAll(config.getStringList("Bungee-Mode-Commands-Executed-At-The-End"));
	}
}
