package me.midelix.survivalgames;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Holds one player's stats and owned kits, plus a snapshot of their state taken when joining an
 * arena and put back when leaving.
 */
public class PlayerData {

	private main plugin;
	
	boolean joined;
	public int kills, wins;
	private int coins;
	public int deaths, gamesPlayed, modifier;
	int seconds, minutes, hours, days;
	public ArrayList<String> kits = new ArrayList<String>();
	Inventory ownedKits;
	
	//Data to restore when player leaves game
	private ItemStack[] items, armor;
	private Location location;
	private double health;
	private int food, levels;
	private float exp;
	private GameMode gamemode;
	private boolean flying;
	private Collection<PotionEffect> potions;
	private Scoreboard scoreboard;
	
	Arena arena = null;
	int arenaNumber = -1, warnings = 0;
	Kit kit;
	ArrayList<String> votes = new ArrayList<String>();
	HashMap<String, Integer> bounty = new HashMap<String, Integer>();
	private HashMap<String, Long> cooldowns = new HashMap<String , Long>();
	
	/**
	 * Stats load on a background task, so the fields keep their defaults until that task finishes.
	 */
	PlayerData(Player player, main plugin){
		this.plugin = plugin;
		loadStats(player);
	}

	/**
	 * Takes the snapshot that restoreData applies later. Setting joined here is what lets
	 * saveStatsIntoFiles write anything.
	 */
	void savePlayerData(Player player, Arena arena) {
		items = player.getInventory().getContents();
		armor = player.getInventory().getArmorContents();
		location = player.getLocation();
		health = player.getHealth();	
		food = player.getFoodLevel();
		levels = player.getLevel();
		exp = player.getExp();
		gamemode = player.getGameMode();
		flying = player.isFlying();
		potions = player.getActivePotionEffects();
		scoreboard = player.getScoreboard();
		this.arena = arena;
		joined = true;
	}
	
	/**
	 * Stats are keyed by UUID or by name depending on config, and the column chosen must match the
	 * key that save uses.
	 */
	void loadStats(final Player player){
		
		final String playerprefix;
		if (plugin.config.useUUID){
			playerprefix = "player_uuid";
		}
		else {
			playerprefix = "player_name";
		}
		final String playerName;
		if (plugin.config.useUUID){
			playerName = player.getUniqueId().toString();
		}
		else {
			playerName = player.getName();
		}
		new BukkitRunnable(){
			boolean statsFound = false;
			
			@Override
			public void run() {
				if (plugin.config.usemysql){
					try {
						String tableprefix = plugin.config.tableprefix;
						PreparedStatement statement = plugin.mysql.getConnection().prepareStatement("SELECT * FROM " + tableprefix + " WHERE " + playerprefix + " = ?;");
						statement.setString(1, playerName);
						
						// The query runs once to test for a row, then again to read the fields.
						if (statement.executeQuery().next()){
							ResultSet result = statement.executeQuery();
							result.next();
							kills = result.getInt("Kills");
							deaths = result.getInt("Deaths");
							coins = result.getInt("Coins");
							wins = result.getInt("Wins");
							gamesPlayed = result.getInt("Gamesplayed");
							modifier = result.getInt("Modifier");
							// A stored modifier below 1, including a missing value read as 0, is
							// raised to 1.
							if(modifier < 1){
								modifier = 1;
							}
							updatePlayTime(result.getString("Play_Time"));
							loadKits(result.getString("Kits"));	
							statsFound = true;
							result.close();
						}
						statement.close();
					}
					catch (SQLException e) {
						e.printStackTrace();
					} 
				}
				else {
					FileConfiguration data = plugin.filesManager.PlayersConfig;
					String playerPath = "Players." + playerName;
					if (data.contains(playerPath)){
						kills = data.getInt(playerPath + ".Kills");
						wins = data.getInt(playerPath + ".Wins");
						deaths = data.getInt(playerPath + ".Deaths");
						coins = data.getInt(playerPath + ".Coins");
						gamesPlayed = data.getInt(playerPath + ".Gamesplayed");
						modifier = data.getInt(playerPath + ".Modifier");
						if (modifier < 1) modifier = 1;
						updatePlayTime(data.getString(playerPath + ".Play_Time"));
						loadKits(data.getString(playerPath + ".Kits"));
						statsFound = true;
					}
				}
				// Reached when no stored entry exists or the MySQL read threw. The player then
				// gets StartingCoins and zeroed stats.
				if (!statsFound){
					kills = 0;
					wins = 0;
					deaths = 0;
					coins = plugin.config.StartingCoins;
					gamesPlayed = 0;
					modifier = 1;
					seconds = 0; minutes = 0; hours = 0; days = 0;				
				}
				
				// Default kits are added for stored players too, skipping ones already owned, so
				// every default kit is always in the list.
				for (String kitName : plugin.defaultKits){
					if (!kits.contains(kitName)){
						kits.add(kitName);
					}
				}
				
				createOwnedKits();
			}			
		}.runTaskAsynchronously(plugin);
	}
	
	/**
	 * Inserts a new row or updates the existing one. When keyed by UUID, the update also rewrites
	 * player_name so a changed name is stored.
	 */
	void save(Player player) {		
		String playerName = plugin.config.useUUID ? player.getUniqueId().toString() : player.getName();		
		if (plugin.config.usemysql){
			try {
				String playerPrefix = plugin.config.useUUID ? "player_uuid" : "player_name";
				String tableprefix = plugin.config.tableprefix;
				PreparedStatement statement = plugin.mysql.getConnection().prepareStatement("SELECT * FROM " + tableprefix + " WHERE " + playerPrefix + "= ?");
				statement.setString(1, playerName);
				if (!statement.executeQuery().next()){
					PreparedStatement insert = plugin.mysql.getConnection().prepareStatement("INSERT INTO " + tableprefix + " (player_uuid, player_name, Coins, Kills, Deaths, Wins, Gamesplayed, Modifier, Play_Time, Kits)"
							+ " VALUES (?, ?, " + coins + ", " + kills + ", " + deaths + ", " + wins + ", "
							+ gamesPlayed + ", " + modifier + ", ?, ?)");
					insert.setString(1, player.getUniqueId().toString());
					insert.setString(2, player.getName());
					insert.setString(3, getPlayTime());
					insert.setString(4, readKits());
					insert.executeUpdate();
					insert.close();
					statement.close();
				}
				else {
					PreparedStatement update = plugin.mysql.getConnection().prepareStatement("UPDATE " + plugin.config.tableprefix
							+ " SET Coins=" + coins + ", Kills=" + kills + ", Deaths=" + deaths + ", Wins=" + wins  + ", Gamesplayed=" 
							+ gamesPlayed + ", Modifier=" + modifier + ", Play_Time=?, Kits=?" 
							+ (plugin.config.useUUID ? ", player_name=?" : "") + " WHERE " + playerPrefix + "= ?;");
					update.setString(1, getPlayTime());
					update.setString(2, readKits());
					// Parameter positions shift. With UUID the name takes slot 3 and the key slot
					// 4; otherwise the key takes slot 3.
					int index = 3;
					if (plugin.config.useUUID) update.setString(index++, player.getName());
					update.setString(index, playerName);
					update.executeUpdate();
					statement.close();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else {
			FileConfiguration data = plugin.filesManager.PlayersConfig;
			String path = "Players." + playerName;
			data.set(path + ".Coins", coins);
			data.set(path + ".Kills", kills);
			data.set(path + ".Deaths", deaths);
			data.set(path + ".Wins", wins);
			data.set(path + ".Gamesplayed", gamesPlayed);
			data.set(path + ".Modifier", modifier);
			data.set(path + ".Play_Time", getPlayTime());
			data.set(path + ".Kits", readKits());
			// The name is stored so leaderboards can show it even when entries are keyed by UUID.
			data.set(path + ".Name", player.getName());
			plugin.filesManager.savePlayersConfig();
		}
	}

	
	/**
	 * Does nothing until the player has joined. With syncTask true the save runs on the calling
	 * thread.
	 */
	void saveStatsIntoFiles(final Player player, boolean syncTask){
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
	 * Applies the snapshot from savePlayerData, so it must only run after that; until then the
	 * snapshot fields are null.
	 */
	void restoreData(Player player){
		player.getInventory().setContents(items);
		player.getInventory().setArmorContents(armor);
		if (plugin.config.TeleportToGlobalLobbyOnLeave && plugin.globallobby != null){
			player.teleport(plugin.globallobby);
		}
		else{
			player.teleport(location);
		}
		// Clamped because the saved health may be above the current max health, which setHealth
		// rejects.
		player.setHealth(Math.min(health, player.getMaxHealth()));
		player.setFoodLevel(food);
		player.setLevel(levels);
		player.setExp(exp);
		player.setGameMode(gamemode);
		// Flight has to be allowed before setFlying(true), or that call fails.
		if (flying) player.setAllowFlight(true);
		player.setFlying(flying);
		// Effects gained in the arena are removed first, so only the saved ones remain.
		for (PotionEffect effect : player.getActivePotionEffects()){
			player.removePotionEffect(effect.getType());
		}
		player.addPotionEffects(potions);
		player.setFallDistance(0f);
		player.setFireTicks(0);
		player.setScoreboard(scoreboard);
		player.updateInventory();
		arena = null;
	}

	/**
	 * With an economy present the balance comes from it, truncated to int, and the local coins
	 * field is ignored.
	 */
	public int getCoins(Player player) {
		if (plugin.econ != null){
			return (int) plugin.econ.getBalance(player.getName());
		}	
		else {
			return coins;
		}
	}
	
	public void addCoins(Player player, int amount, boolean updateScoreboard){
		if (plugin.econ != null){
			plugin.econ.depositPlayer(player.getName(), amount);
		}
		else {
			coins += amount;
		}
		// The old value is worked out from the new one. For example, a balance of 50 after adding
		// 10 sends "coins SP_SPACE 40 SP_SPACE 50 ...".
		if (updateScoreboard && plugin.game.contains(player.getName())){
			updateScoreboard(player, "coins SP_SPACE " + (getCoins(player) - amount) + " SP_SPACE " + (getCoins(player)) + " SP_SPACE 6 SP_SPACE " + plugin.msgs.scoreboardCoins);
		}
	}
	
	public void removeCoins(Player player, int amount, boolean updateScoreboard){
		if (plugin.econ != null){
			plugin.econ.withdrawPlayer(player.getName(), amount);
		}
		else {
			coins -= amount;
		}
		if (updateScoreboard && plugin.game.contains(player.getName())){
			updateScoreboard(player, "coins SP_SPACE " + (getCoins(player) + amount) + " SP_SPACE " + (getCoins(player)) + " SP_SPACE 6 SP_SPACE " + plugin.msgs.scoreboardCoins);
		}
	}

	public void setCoins(Player player, int newCoins, boolean updateScoreboard) {
		int oldCoins = getCoins(player);
		if (plugin.econ != null){
			// Only the difference is deposited or withdrawn. For example, 30 to 100 deposits 70,
			// and 100 to 30 withdraws 70.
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
		if (updateScoreboard && plugin.game.contains(player.getName())){
			updateScoreboard(player, "coins SP_SPACE " + oldCoins + " SP_SPACE " + (getCoins(player)) + " SP_SPACE 6 SP_SPACE " + plugin.msgs.scoreboardCoins);
		}
	}

	/**
	 * Each update is "placeholder SP_SPACE old SP_SPACE new SP_SPACE score SP_SPACE line
	 * template". The line with the old value is removed and the line with the new value is set at
	 * the given score.
	 */
	void updateScoreboard(Player player, String...updates) {
	if (!plugin.config.ScoreboardEnabled) return;
		try {
			Scoreboard scoreboard = player.getScoreboard();
			// If the sidebar is missing or carries another display name, the whole board is
			// rebuilt instead of patched.
			if (scoreboard.getObjective(DisplaySlot.SIDEBAR) == null || !scoreboard.getObjective(DisplaySlot.SIDEBAR).getDisplayName().equals(plugin.msgs.scoreboardprefix)){
				plugin.createScoreboard(player, arena);
				return;
			}
			for (String update : updates){
				String[] split = update.split(" SP_SPACE ");
				// One malformed update also stops every update after it.
				if (split.length < 5) return;
				scoreboard.resetScores(split[4].replace("%" + split[0] + "%", split[1]));
				scoreboard.getObjective(DisplaySlot.SIDEBAR).getScore(split[4].replace("%" + split[0] + "%", split[2])).setScore(Integer.valueOf(split[3]));
			}
		}
		catch (Exception e){
			e.printStackTrace();
			plugin.logger.info("[SurvivalGames] Error has occured while creating/updating the player: " + player.getName() + " scoreboard!");
		}
	}
	
	/**
	 * Parses the format written by getPlayTime, e.g. "1D-2H-3M-4S" gives 1 day, 2 hours, 3
	 * minutes, 4 seconds. A null value leaves the current time unchanged.
	 */
	void updatePlayTime(String playTime){
		if ( playTime == null) return;
		String[] values = playTime.replace("D", "").replace("H", "").replace("M", "").replace("S", "").split("-");
		days = Integer.valueOf(values[0]);
		hours = Integer.valueOf(values[1]);
		minutes = Integer.valueOf(values[2]); 
		seconds = Integer.valueOf(values[3]); 		
		fixTime();
	}
	
	/**
	 * Carries overflow upward. For example, 125 seconds becomes 2 minutes and 5 seconds.
	 */
	void fixTime() {
		while (seconds > 60) {
			seconds -= 60;
			minutes += 1;
		}
		while (minutes > 60) {
			minutes -= 60;
			hours += 1;
		}
		while (hours > 24) {
			hours -= 24;
			days += 1;
		}
	}
	
	public String getPlayTime(){
		return days + "D-" + hours + "H-" + minutes + "M-" + seconds + "S"; 
	}

	/**
	 * Reverses readKits by splitting on ", " and lowercasing. Duplicates are not filtered here.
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
	void createOwnedKits() {
		// Null means there is no kits menu to show.
		ownedKits = null;
		if (kits.isEmpty()) return;
		ownedKits = Bukkit.createInventory(null, 54, ChatColor.RED + "My kits");
		// The back button goes into slot 53 before the kits are added, so addItem fills from slot
		// 0 and leaves it in place.
		ownedKits.setItem(53, plugin.back);
		for (String kit : kits){
			if (plugin.kits.containsKey(kit)){
				ownedKits.addItem(plugin.kits.get(kit).logo);
			}
		}		
		// An empty slot 0 means no listed kit name matched a loaded kit.
		if (ownedKits.getItem(0) == null){
			ownedKits = null; //Player doesn't actually own any kits
		}
	}

	/**
	 * Return the players coins and online bounties
	 */
	void restoreBounty() {
		// Each key names a player who put up coins. Only online players are refunded, but every
		// entry is cleared.
		for (String playerName : bounty.keySet()){
			Player player = Bukkit.getPlayer(playerName);
			if (player != null){
				plugin.playerData.get(playerName).addCoins(player, bounty.get(playerName), true);
				player.sendMessage(plugin.msgs.get("BountyFail")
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
		// The stored value is an expiry time in milliseconds. For example, 2350 ms left shows as
		// "2.4".
		long timeleft = (cooldowns.containsKey(key) ? cooldowns.get(key) - System.currentTimeMillis() : 0);
		if (timeleft > 0){
			player.sendMessage(plugin.msgs.get("Cooldown").replace("%seconds%", String.valueOf(new BigDecimal(Double.valueOf(timeleft) / 1000).setScale(1, RoundingMode.HALF_UP).doubleValue())));
			return true;
		}
		cooldowns.put(key, System.currentTimeMillis() + (seconds * 1000));
		return false; //no cooldown..player can execute the command
	}

	/**
	 * Reset's the player's data
	 */
	public void reset(Player player) {
		// Marked as joined so the reset values are written on the next save.
		joined = true;
		kills = 0;
		wins = 0;
		// Goes through setCoins so an economy balance is reset as well.
		setCoins(player, plugin.config.StartingCoins, false);
		deaths = 0;
		modifier = 1;
		gamesPlayed = 0;
		seconds = 0; minutes = 0; hours = 0; days = 0;
		kits.clear();
		for (String kit : plugin.defaultKits){
			kits.add(kit);
		}
		createOwnedKits();
		
		//Update scoreboard
		if (plugin.game.contains(player.getName())){
			try{
				plugin.createScoreboard(player, arena);
			}
			catch (Exception e){
				e.printStackTrace();
				plugin.logger.info("[SurvivalGames] Error has occured while creating/updating the player: " + player.getName() + " scoreboard!");
			}
		}
	}
}
