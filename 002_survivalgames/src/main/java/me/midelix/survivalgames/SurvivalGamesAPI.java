package me.midelix.survivalgames;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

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
		// Looked up by player name, whatever useUUID is set to.
		return main.plugin.playerData.get(player.getName());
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
		if (main.plugin.config.usemysql){
			MySQL mysql = main.plugin.mysql;
			// stat.name() is used as the column name, so each enum constant must match its column
			// exactly, e.g. Gamesplayed.
			String sql = "SELECT * FROM " + mysql.prefix + " ORDER BY " + stat.name() + " DESC";
			try {
				ResultSet result = mysql.getConnection().createStatement().executeQuery(sql);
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
			FileConfiguration config = main.plugin.filesManager.PlayersConfig;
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
	 * Rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
