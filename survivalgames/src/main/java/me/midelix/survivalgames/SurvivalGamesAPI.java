package me.midelix.survivalgames;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.MySQL;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SurvivalGamesAPI {
	
	/**
	 * The stats types that could be returned.
	 */
	public enum StatType{
		Kills, Deaths, Wins, Coins, Gamesplayed;
	}
	
	/**
	 * Return a player data of the joined player
	 */
	public static PlayerData getStats(Player player){
		return PlayerDataManager.get(player);
	}
	
	/** 
	 * Return a map list of players who are rank from highest to lowest.
	 * Note: In order to avoid some errors, if there are no enough players, "NO_PLAYER" entries will be added.
	 * @param stat - The top player will be added by this stats type
	 * @param amount - The amount of top players
	 */
	public static List<Map.Entry<String, Integer>> getTopPlayers(StatType stat, int amount) {
		if (amount < 1){
			throw new IllegalArgumentException("Amount must be a number above 0!");
		}
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (Config.getInstance().usemysql){
			MySQL mysql = SurvivalGames.getInstance().mysql;
			// stat.name() is used as the column name, so each enum constant must match its column
			// exactly, e.g. Gamesplayed.
			String sql = "SELECT * FROM " + mysql.tableName + " ORDER BY " + stat.name() + " DESC";
			try (Statement statement = mysql.getConnection().createStatement()) {
				ResultSet result = statement.executeQuery(sql);
				// Rows arrive already sorted, so only the first amount rows are read. Rows with
				// the same name overwrite each other in the map.
				for (int i = 0; i < amount; i++){
					if (result.next()){
						map.put(result.getString("player_name"), result.getInt(stat.name()));
					}
					else break;
				}
				result.close();
			}
			catch (SQLException e) {
				// Rethrows the SQLException unchecked, so the method needs no throws clause.
				throw SurvivalGamesAPI.<RuntimeException>sneakyThrow(e);
			}
		}
		else {
			FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");
			if (config.getConfigurationSection("Players") != null){
				// File storage reads every player, so the returned list can hold more than amount
				// entries.
				for (String player : config.getConfigurationSection("Players").getKeys(false)){
					map.put(config.getString("Players." + player + ".Name"), config.getInt("Players." + player +"." + stat.name()));
				}
			}
		}
		// Padding numbers start at the current size. For example, 2 players with amount 5 adds
		// NO_PLAYER2 to NO_PLAYER4, each with 0.
		for (int i = map.size(); i < amount; i++){
			map.put("NO_PLAYER" + i, 0);
		}
		//Sort them from highest to lowest
		List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(map.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> one, Map.Entry<String, Integer> two) {
				// Highest first. The order among equal values follows HashMap iteration.
				return two.getValue() - one.getValue();
			}
		});
		return list;
	}
	
	/** 
	 * Return the stats type by it's name
	 */
	public static StatType getStatByName(String name){
		for (StatType stat : StatType.values()){
			if (stat.name().equalsIgnoreCase(name)){
				return stat;
			}
		}
		// Names match case-insensitively; an unknown name gives null.
		return null;
	}
	
	/**
	 * Finds a player who may be offline and runs the task on a background thread. names is filled
	 * for the task: with MySQL, names[0] is the stored player_name and names[1] stays null; with
	 * players.yml, names[0] is the entry key (UUID or name) and names[1] the player's name. The
	 * sender is told when no such player is known, and the task then does not run.
	 */
	public static void executeDatabaseUpdate(final CommandSender sender, final String playerName, final BukkitRunnable task, final String[] names) {
		final Player online = Bukkit.getPlayerExact(playerName);
		new BukkitRunnable() {
			@Override
			public void run() {
				if (Config.getInstance().usemysql) {
					MySQL mysql = SurvivalGames.getInstance().mysql;
					try {
						PreparedStatement statement = mysql.getConnection().prepareStatement("SELECT player_name FROM " + mysql.tableName + " WHERE player_name = ? OR player_uuid = ?;");
						statement.setString(1, playerName);
						statement.setString(2, online != null ? online.getUniqueId().toString() : playerName);
						ResultSet result = statement.executeQuery();
						if (result.next()) names[0] = result.getString("player_name");
						result.close();
						statement.close();
					}
					catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else {
					FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");
					if (config.getConfigurationSection("Players") != null) {
						// Entries are keyed by UUID or by name, as use-UUID says, and each keeps the
						// name under Name. Entries under the other kind of key are not the player's.
						for (String key : config.getConfigurationSection("Players").getKeys(false)) {
							String name = config.contains("Players." + key + ".Name") ? config.getString("Players." + key + ".Name") : key;
							if (Config.getInstance().useUUID ? (name.equalsIgnoreCase(playerName) && !key.equalsIgnoreCase(name)) || (online != null && key.equals(online.getUniqueId().toString())) : key.equalsIgnoreCase(playerName)) {
								names[0] = key;
								names[1] = name;
								break;
							}
						}
					}
					// An online player with no stored entry yet gets the key their own save uses.
					if (names[0] == null && online != null) {
						names[0] = Config.getInstance().useUUID ? online.getUniqueId().toString() : online.getName();
						names[1] = online.getName();
					}
				}
				if (names[0] == null) {
					sender.sendMessage(Customization.getInstance().messages.get("No-Player-Found"));
					return;
				}
				task.run();
			}
		}.runTaskAsynchronously(SurvivalGames.getInstance());
	}
	
	/**
	 * Rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
