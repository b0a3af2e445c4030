/*
 * Holds one player's stats, kits, coins, cooldowns and arena state. It also keeps a snapshot of
 * the player taken when they enter an arena. The constructor starts an asynchronous read from
 * MySQL or players.yml, as the config chooses; savePlayerData then takes the snapshot and sets
 * joined, and restoreData puts the snapshot back on leaving. saveStatsIntoFiles writes the stats
 * back to the same store, but only once joined is set. Coins go through the economy when the
 * plugin has one, and otherwise through the local coins field.
 */
package me.midelix.survivalgames;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import me.midelix.survivalgames.managers.AchievementsManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.managers.RanksManager;
import me.midelix.survivalgames.utils.FlexibleScoreboard;
import me.midelix.survivalgames.utils.FlexibleSmartInventory;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerData {

	private SurvivalGames plugin;
	
	/**
	 * Set by savePlayerData and reset; while false, saveStatsIntoFiles writes nothing.
	 */
	public boolean joined;
	public int kills, wins;
	/**
	 * Used only when the plugin has no economy; getCoins reads the economy balance otherwise.
	 */
	private int coins;
	/**
	 * The load raises modifier to at least 1, so a stored 0 is kept as 1.
	 */
	public int deaths, gamesPlayed, modifier;
	/**
	 * Play time split into units; fixTime carries any overflow into the next larger unit.
	 */
	public int seconds, minutes, hours, days;
	public int exp, rank;
	/**
	 * Lowercased kit names from storage, with the plugin's default kits added after loading.
	 */
	public ArrayList<String> kits = new ArrayList<String>();
	public Inventory ownedKits;
	public FlexibleSmartInventory achievements;
	
	//Data to restore when player leaves game
	private ItemStack[] items, armor;
	private Location location;
	private double health;
	private int food, levels;
	private float expBar;
	private GameMode gamemode;
	private boolean flying;
	private Collection<PotionEffect> potions;
	private Scoreboard scoreboard;
	
	public Arena arena = null;
	public int arenaNumber = -1, warnings = 0;
	public Kit kit;
	public ArrayList<String> votes = new ArrayList<String>();
	/**
	 * Amounts keyed by player name; restoreBounty pays them back to those players and empties the
	 * map.
	 */
	public HashMap<String, Integer> bounty = new HashMap<String, Integer>();
	public Party party;
	public FlexibleScoreboard arenaScoreboard;
	public String spectatorSelectionType, spectatorSelection;
	public List<ItemStack> purchasedItems = new ArrayList<ItemStack>();
	// Empty, not null, until someone hits the player: the death handler calls isEmpty on it.
	public String lastHit = "";
	public long lastHitTime;
	/**
	 * Maps a cooldown key to the epoch millisecond at which it expires.
	 */
	private HashMap<String, Long> cooldowns = new HashMap<String , Long>();
	// Set when the MySQL read threw, so save does not write the defaults over the stored row.
	private boolean loadFailed;
	
	/**
	 * Returns before the stats are read, so until the asynchronous load runs, the fields keep
	 * their declared defaults.
	 */
	public PlayerData(Player player){
		this.plugin = SurvivalGames.getInstance();
		loadStats(player);
	}

	/**
	 * Must run before restoreData, which puts back exactly these captured values.
	 */
	public void savePlayerData(Player player, Arena arena) {
		items = player.getInventory().getContents();
		armor = player.getInventory().getArmorContents();
		location = player.getLocation();
		health = player.getHealth();	
		food = player.getFoodLevel();
		levels = player.getLevel();
		expBar = player.getExp();
		gamemode = player.getGameMode();
		flying = player.isFlying();
		potions = player.getActivePotionEffects();
		scoreboard = player.getScoreboard();
		this.arena = arena;
		joined = true;
	}
	
	/**
	 * The key column and the key value both follow useUUID, so the lookup matches the key that
	 * save writes.
	 */
	void loadStats(final Player player){
		
		final String playerprefix;
		if (Config.getInstance().useUUID){
			playerprefix = "player_uuid";
		}
		else {
			playerprefix = "player_name";
		}
		final String playerName;
		if (Config.getInstance().useUUID){
			playerName = player.getUniqueId().toString();
		}
		else {
			playerName = player.getName();
		}
		// Runs off the main thread, and every field below is written from that thread.
		new BukkitRunnable(){
			boolean statsFound = false;
			
			@Override
			public void run() {
				if (Config.getInstance().usemysql){
					try {
						String tableprefix = plugin.mysql.tableName;
						PreparedStatement statement = plugin.mysql.getConnection().prepareStatement("SELECT * FROM " + tableprefix + " WHERE " + playerprefix + " = ?;");
						statement.setString(1, playerName);
						
						// The existence check uses up its own result set, so the query is run
						// again to read the row.
						if (statement.executeQuery().next()){
							ResultSet result = statement.executeQuery();
							result.next();
							kills = result.getInt("Kills");
							deaths = result.getInt("Deaths");
							coins = result.getInt("Coins");
							wins = result.getInt("Wins");
							gamesPlayed = result.getInt("Gamesplayed");
							modifier = result.getInt("Modifier");
							exp = result.getInt("Exp");
							if(modifier < 1){
								modifier = 1;
							}
							// Play_Time is stored as a text such as "1D-2H-3M-4S".
							updatePlayTime(result.getString("Play_Time"));
							loadKits(result.getString("Kits"));	
							statsFound = true;
							result.close();
						}
						statement.close();
					}
					catch (SQLException e) {
						e.printStackTrace();
						// statsFound stays false here, so the defaults below fill the fields and
						// save later leaves the stored row alone.
						loadFailed = true;
					} 
				}
				else {
					FileConfiguration data = FilesManager.getInstance().getConfig("players.yml");
					String playerPath = "Players." + playerName;
					if (data.contains(playerPath)){
						kills = data.getInt(playerPath + ".Kills");
						wins = data.getInt(playerPath + ".Wins");
						deaths = data.getInt(playerPath + ".Deaths");
						coins = data.getInt(playerPath + ".Coins");
						gamesPlayed = data.getInt(playerPath + ".Gamesplayed");
						modifier = data.getInt(playerPath + ".Modifier");
						exp = data.getInt(playerPath + ".Exp");
						if (modifier < 1) modifier = 1;
						updatePlayTime(data.getString(playerPath + ".Play_Time"));
						loadKits(data.getString(playerPath + ".Kits"));
						statsFound = true;
					}
				}
				// Reached both for a new player and after a failed read; coins start at
				// StartingCoins, and exp keeps its current value.
				if (!statsFound){
					kills = 0;
					wins = 0;
					deaths = 0;
					coins = Config.getInstance().StartingCoins;
					gamesPlayed = 0;
					modifier = 1;
					seconds = 0; minutes = 0; hours = 0; days = 0;				
				}
				
				// Appends default kits only when absent, so a kit already stored is not listed
				// twice.
				for (String kitName : plugin.defaultKits){
					if (!kits.contains(kitName)){
						kits.add(kitName);
					}
				}
				
				// Built only after the kit list is complete, because the inventory is filled from
				// it.
				createOwnedKits();
				// Rank is worked out from exp, and the achievements view from the loaded stats.
				rank = RanksManager.getInstance().getRank(exp);
				achievements = AchievementsManager.getInstance().getAchievements(PlayerData.this);
			}			
		}.runTaskAsynchronously(plugin);
	}
	
	/**
	 * Inserts a new row or updates the existing one, which is left as it is when the stats load
	 * failed. When keyed by UUID, the update also rewrites player_name so a changed name is stored.
	 */
	void save(Player player) {		
		// Same key rule as loadStats, so the row or yml entry written is the one read on the next
		// join.
		String playerName = Config.getInstance().useUUID ? player.getUniqueId().toString() : player.getName();		
		if (Config.getInstance().usemysql){
			try {
				String playerPrefix = Config.getInstance().useUUID ? "player_uuid" : "player_name";
				String tableprefix = plugin.mysql.tableName;
				PreparedStatement statement = plugin.mysql.getConnection().prepareStatement("SELECT * FROM " + tableprefix + " WHERE " + playerPrefix + "= ?");
				statement.setString(1, playerName);
				// No row yet, so a new one is inserted; it stores both UUID and name, whichever
				// one is the key.
				if (!statement.executeQuery().next()){
					// Numeric stats are joined into the SQL text, while play time, kits and exp
					// are bound as parameters 3 to 5.
					PreparedStatement insert = plugin.mysql.getConnection().prepareStatement("INSERT INTO " + tableprefix + " (player_uuid, player_name, Coins, Kills, Deaths, Wins, Gamesplayed, Modifier, Play_Time, Kits, Exp)"
							+ " VALUES (?, ?, " + coins + ", " + kills + ", " + deaths + ", " + wins + ", "
							+ gamesPlayed + ", " + modifier + ", ?, ?, ?)");
					insert.setString(1, player.getUniqueId().toString());
					insert.setString(2, player.getName());
					insert.setString(3, getPlayTime());
					insert.setString(4, readKits());
					insert.setInt(5, exp);
					insert.executeUpdate();
					insert.close();
					statement.close();
				}
				else if (loadFailed) statement.close();
				else {
					PreparedStatement update = plugin.mysql.getConnection().prepareStatement("UPDATE " + tableprefix
							+ " SET Coins=" + coins + ", Kills=" + kills + ", Deaths=" + deaths + ", Wins=" + wins  + ", Gamesplayed=" 
							+ gamesPlayed + ", Modifier=" + modifier + ", Play_Time=?, Kits=?, Exp=?" 
							+ (Config.getInstance().useUUID ? ", player_name=?" : "") + " WHERE " + playerPrefix + "= ?;");
					update.setString(1, getPlayTime());
					update.setString(2, readKits());
					update.setInt(3, exp);
					// Parameter positions shift. With UUID the name takes slot 4 and the key slot
					// 5; otherwise the key takes slot 4.
					int index = 4;
					if (Config.getInstance().useUUID) update.setString(index++, player.getName());
					update.setString(index, playerName);
					update.executeUpdate();
					update.close();
					statement.close();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else {
			// The yml entry also keeps Name, which the API's top list and player lookup read.
			FileConfiguration data = FilesManager.getInstance().getConfig("players.yml");
			String path = "Players." + playerName;
			data.set(path + ".Coins", coins);
			data.set(path + ".Kills", kills);
			data.set(path + ".Deaths", deaths);
			data.set(path + ".Wins", wins);
			data.set(path + ".Gamesplayed", gamesPlayed);
			data.set(path + ".Modifier", modifier);
			data.set(path + ".Exp", exp);
			data.set(path + ".Play_Time", getPlayTime());
			data.set(path + ".Kits", readKits());
			data.set(path + ".Name", player.getName());
			// Writes players.yml to disk on every save.
			FilesManager.getInstance().saveConfig("players.yml");
		}
	}

	
	/**
	 * With syncTask the save finishes on the calling thread before returning; otherwise it is
	 * queued as an asynchronous task.
	 */
	public void saveStatsIntoFiles(final Player player, boolean syncTask){
	if (!joined) return;
		if (!syncTask){ //asynchronously task
			new BukkitRunnable(){
				@Override
				public void run() {
					save(player);					
				}				
			}.runTaskAsynchronously(plugin);
		}
		else { //synchronous task
			save(player);
		}
	}
	
	/**
	 * Depends on the snapshot from savePlayerData; without it the fields are null and the restore
	 * has nothing to apply.
	 */
	void restoreData(Player player){
		player.getInventory().setContents(items);
		player.getInventory().setArmorContents(armor);
		if (Config.getInstance().TeleportToGlobalLobbyOnLeave && plugin.globallobby != null){
			player.teleport(plugin.globallobby);
		}
		else{
			player.teleport(location);
		}
		// Capped by the current maximum, e.g. a saved 20 with a maximum of 10 restores 10.
		player.setHealth(Math.min(health, player.getMaxHealth()));
		player.setFoodLevel(food);
		player.setLevel(levels);
		player.setExp(expBar);
		player.setGameMode(gamemode);
		// Bukkit rejects setFlying(true) unless flight is allowed, so flight is allowed first.
		if (flying) player.setAllowFlight(true);
		player.setFlying(flying);
		// Clears the game's effects before adding back the ones saved on entry.
		for (PotionEffect effect : player.getActivePotionEffects()){
			player.removePotionEffect(effect.getType());
		}
		player.addPotionEffects(potions);
		// Clears fall distance and fire so these do not carry over into the restored location.
		player.setFallDistance(0f);
		player.setFireTicks(0);
		player.setScoreboard(scoreboard);
		player.updateInventory();
		arena = null;
	}

	/**
	 * The economy balance is cast to int, so 12.9 reads as 12.
	 */
	public int getCoins(Player player) {
		if (plugin.econ != null){
			return (int) plugin.econ.getBalance(player.getName());
		}	
		else {
			return coins;
		}
	}
	
	/**
	 * The scoreboard is refreshed only when the caller asks, the player is in gameList and a
	 * sidebar exists.
	 */
	public void addCoins(Player player, int amount, boolean updateScoreboard){
		if (plugin.econ != null){
			plugin.econ.depositPlayer(player.getName(), amount);
		}
		else {
			coins += amount;
		}
		if (updateScoreboard && plugin.gameList.contains(player.getUniqueId()) && arenaScoreboard != null){
			arenaScoreboard.update("coins", getCoins(player));
		}
	}
	
	public void removeCoins(Player player, int amount, boolean updateScoreboard){
		if (plugin.econ != null){
			plugin.econ.withdrawPlayer(player.getName(), amount);
		}
		else {
			coins -= amount;
		}
		if (updateScoreboard && plugin.gameList.contains(player.getUniqueId()) && arenaScoreboard != null){
			arenaScoreboard.update("coins", getCoins(player));
		}
	}

	/**
	 * With an economy, the change is made as a difference, e.g. 50 to 80 deposits 30 and 50 to 20
	 * withdraws 30; an equal amount withdraws 0.
	 */
	public void setCoins(Player player, int newCoins, boolean updateScoreboard) {
		int oldCoins = getCoins(player);
		if (plugin.econ != null){
			int amount = newCoins - oldCoins;
			if (amount > 0){
				plugin.econ.depositPlayer(player, amount);
			}
			else {
				plugin.econ.withdrawPlayer(player, -amount);
			}
		}
		else{
			coins = newCoins;
		}
		if (updateScoreboard && plugin.gameList.contains(player.getUniqueId()) && arenaScoreboard != null){
			arenaScoreboard.update("coins", getCoins(player));
		}
	}

	/**
	 * Builds the player's arena sidebar from the Scoreboard lines of messages.yml, fills its
	 * trackable values and shows it.
	 */
	public void createScoreboard(Player player) {
	// When disabled, the method returns early and leaves arenaScoreboard as it was.
	if (!Config.getInstance().ScoreboardEnabled) return;
		try {
			// A copy, because the scoreboard pads repeated rows in the array it is given.
			arenaScoreboard = new FlexibleScoreboard(plugin, Config.getInstance().showHealthBelowName, true, Customization.getInstance().scoreboard_title, Customization.getInstance().scoreboard.clone());
			// Arena rows are filled only while an arena is set; e.g. a gameDuration of 330 shows
			// 5:30.
			if (arena != null){
				arenaScoreboard.update("arena_players", arena.playersList.size());
				arenaScoreboard.update("arena_viewers", arena.spectatorsList.size());
				// Shows the full game length until the arena's timer counts it down.
				arenaScoreboard.update("arena_timer", String.format("%01d:%02d", arena.gameDuration / 60, arena.gameDuration % 60));
			}
			arenaScoreboard.update("kills", kills);
			arenaScoreboard.update("wins", wins);
			arenaScoreboard.update("gamesplayed", gamesPlayed);
			arenaScoreboard.update("coins", getCoins(player));
			arenaScoreboard.update("exp", exp);
			arenaScoreboard.update("rank", rank);
			// The value is worked out by RanksManager from this data, so rank and exp must already
			// be loaded.
			arenaScoreboard.update("next_rank_exp", RanksManager.getInstance().getNextRankExp(this));
			arenaScoreboard.apply(player);
		}
		catch (Exception e){
			e.printStackTrace();
			Bukkit.getConsoleSender().sendMessage("[SurvivalGames] Error has occured while creating/updating the player: " + player.getName() + " scoreboard!");
		}
	}
	
	/**
	 * Strips the unit letters and splits on dashes, e.g. "1D-2H-3M-4S" gives days 1, hours 2,
	 * minutes 3 and seconds 4; a null text leaves the fields unchanged.
	 */
	void updatePlayTime(String playTime){
		if ( playTime == null) return;
		String[] values = playTime.replace("D", "").replace("H", "").replace("M", "").replace("S", "").split("-");
		days = Integer.parseInt(values[0]);
		hours = Integer.parseInt(values[1]);
		minutes = Integer.parseInt(values[2]); 
		seconds = Integer.parseInt(values[3]); 		
		fixTime();
	}
	
	/**
	 * Carries units upward, e.g. 125 seconds becomes 5 seconds and adds 2 minutes; days have no
	 * limit.
	 */
	public void fixTime() {
		while (seconds >= 60) {
			seconds -= 60;
			minutes += 1;
		}
		while (minutes >= 60) {
			minutes -= 60;
			hours += 1;
		}
		while (hours >= 24) {
			hours -= 24;
			days += 1;
		}
	}
	
	/**
	 * Produces the same format that updatePlayTime parses, so a save followed by a load gives the
	 * same values back.
	 */
	public String getPlayTime(){
		return days + "D-" + hours + "H-" + minutes + "M-" + seconds + "S"; 
	}

	/**
	 * Splits on ", ", the separator readKits writes; names are lowercased, and duplicates are not
	 * checked here.
	 */
	void loadKits(String kitsString){
		if (kitsString == null || kitsString.isEmpty()) return;
		if (kitsString.contains(",")){ //multiple kits
			String[] kits = kitsString.split(", ");
			for (int i = 0; i < kits.length ; i++){
				this.kits.add(kits[i].toLowerCase());
			}
		}
		else { //only one kit
			this.kits.add(kitsString.toLowerCase());
		}
	}
	
	/**
	 * Returns a string with all the player's owned kits, separated by commas.
	 * (kit, kit2, kit3, ...)
	 */
	String readKits(){
		// For example, ["a", "b"] gives "a, b"; an empty list gives an empty string.
		String string = "";
		if (kits.isEmpty()) return string;
		string = kits.get(0).toLowerCase();
		for (int i = 1; i < kits.size() ; i++){
			string += ", " + kits.get(i).toLowerCase();
		}
		return string;
	}
	
	/**
	 * Creates an inventory with all the player's owned kits.
	 * This must be called everytime the player owns a new kit.
	 */
	public void createOwnedKits() {
		// Cleared first, so it ends up null when there are no kits or when no kit name is in
		// plugin.kits.
		ownedKits = null;
		if (kits.isEmpty()) return;
		ownedKits = Bukkit.createInventory(null, 54, Customization.getInstance().inventories.get("My-Kits"));
		// The back item takes the last slot; addItem fills from slot 0, so an empty slot 0 means
		// no logo was added.
		ownedKits.setItem(53, plugin.back_itemstack);
		for (String kit : kits){
			if (plugin.kits.containsKey(kit)){
				ownedKits.addItem(plugin.kits.get(kit).logo);
			}
		}		
		if (ownedKits.getItem(0) == null){
			ownedKits = null; //Player doesn't actually own any kits
		}
	}

	/**
	 * Return the players coins and online bounties
	 */
	public void restoreBounty() {
		// Only players online under the exact name are refunded; the clear afterwards drops every
		// entry, including those of offline players.
		for (String playerName : bounty.keySet()){
			Player player = Bukkit.getPlayerExact(playerName);
			if (player != null){
				PlayerDataManager.get(player).addCoins(player, bounty.get(playerName), true);
				player.sendMessage(Customization.getInstance().messages.get("Bounty-Fail")
				.replace("%bounty%", String.valueOf(bounty.get(playerName))));
			}
		}
		bounty.clear();
	}
	
	/**
	 * Check if a player still has an active cooldown, and start it if not
	 * @param player - the player to check cooldown for
	 * @param key The cooldown key
	 * @param seconds The seconds to wait
	 * @return true if the cooldown is still active, else return false
	 */
	public boolean hasCooldown(Player player, String key, int seconds) {
		// Time left is the stored expiry minus now; an unknown key counts as 0 and so has no
		// cooldown.
		long timeleft = (cooldowns.containsKey(key) ? cooldowns.get(key) - System.currentTimeMillis() : 0);
		if (timeleft > 0){
			// Shown in seconds rounded to one decimal, e.g. 2340 ms is shown as 2.3.
			player.sendMessage(Customization.getInstance().messages.get("Cooldown").replace("%seconds%", String.valueOf(new BigDecimal(timeleft / 1000.0).setScale(1, RoundingMode.HALF_UP).doubleValue())));
			return true;
		}
		// Starts or restarts the cooldown only when none is active, e.g. 5 seconds stores now plus
		// 5000.
		cooldowns.put(key, System.currentTimeMillis() + (seconds * 1000));
		return false; //no cooldown..player can execute the command
	}

	/**
	 * Reset's the player's data
	 */
	public void reset(Player player) {
		// Marked as joined so the reset values are written on the next save, also over the stored
		// row when the load failed.
		joined = true;
		// Cleared so that save writes the reset values over the stored row.
		loadFailed = false;
		kills = 0;
		wins = 0;
		// The scoreboard is not refreshed here, because createScoreboard below rebuilds it.
		setCoins(player, Config.getInstance().StartingCoins, false);
		deaths = 0;
		modifier = 1;
		gamesPlayed = 0;
		exp = 0; rank = 0;
		seconds = 0; minutes = 0; hours = 0; days = 0;
		// Cleared and refilled with only the default kits, then the owned-kits inventory and the
		// achievements view are rebuilt from the new values.
		kits.clear();
		for (String kit : plugin.defaultKits){
			kits.add(kit);
		}
		createOwnedKits();
		achievements = AchievementsManager.getInstance().getAchievements(this);
		
		//Update scoreboard
		if (plugin.gameList.contains(player.getUniqueId())){
			try{
				createScoreboard(player);
			}
			catch (Exception e){
				e.printStackTrace();
				Bukkit.getConsoleSender().sendMessage("[SurvivalGames] Error has occured while creating/updating the player: " + player.getName() + " scoreboard!");
			}
		}
	}
}
