/*
 * Computes experience thresholds for ranks 1 to max_rank from Config and raises a player's rank as
 * exp is added. The constructor builds the thresholds once and publishes the instance. addExp
 * updates the player's PlayerData from PlayerDataManager and refreshes the arena scoreboard when
 * there is one. For each rank gained it sends the rank-up message, checks rank achievements and
 * runs that rank's configured console commands.
 */
package me.midelix.survivalgames.managers;

import java.util.HashMap;

import me.midelix.survivalgames.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RanksManager {

	/**
	 * Rank number to the total exp needed to reach it; addExp compares these with the player's
	 * total exp, not with the gain since the last rank.
	 */
	HashMap<Integer, Integer> ranks = new HashMap<Integer, Integer>();
	private static RanksManager instance;
	
	public static RanksManager getInstance() { return instance; }
	
	public RanksManager() {
		instance = this;
		int next_rank_exp = Config.getInstance().first_rank_exp;
		ranks.put(1, next_rank_exp);
		// Ranks below 9 grow with an extra 0.2 on top of the modifier
		for (int i = 2; i < Config.getInstance().max_rank + 1; i++) {
			// Example with first_rank_exp 100 and rank_modifier 1.5: rank 2 needs (int)(100 * 1.7)
			// = 170 and rank 3 needs (int)(170 * 1.7) = 289. The cast truncates each step, and the
			// truncated value feeds the next one.
			int exp = (int) (next_rank_exp * ((i < 9) ? Config.getInstance().rank_modifier + 0.2 : Config.getInstance().rank_modifier));
			ranks.put(i, exp);
			next_rank_exp = exp;
		}
	}
	
	public int getNextRankExp(PlayerData data) {
		// Returns 0 at max_rank.
		return data.rank < Config.getInstance().max_rank ? ranks.get(data.rank + 1) : 0;
	}
	
	public void addExp(Player player, int exp) {
		// Expects the player to have been loaded into PlayerDataManager.
		PlayerData data = PlayerDataManager.get(player);
		data.exp += exp;
		if (data.arenaScoreboard != null) {
			data.arenaScoreboard.update("exp", data.exp);
			data.arenaScoreboard.update("next_rank_exp", getNextRankExp(data));
		}
		// Each threshold the added exp passes is reached in turn. At max_rank the next
		// threshold is 0, so the rank check stops further increments.
		while (getNextRankExp(data) - data.exp < 1 && data.rank < Config.getInstance().max_rank) {
			// Example: at rank 1 with 160 exp, adding 20 gives 180, which meets 170 for rank 2;
			// 180 is below 289, so the loop ends after one rank-up.
			data.rank++;
			if (data.arenaScoreboard != null) {
				data.arenaScoreboard.update("rank", data.rank);
				data.arenaScoreboard.update("next_rank_exp", getNextRankExp(data));
			}
			player.sendMessage(Customization.getInstance().messages.get("Player-Rank-Up").replace("%rank%", String.valueOf(data.rank)));
			AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.PLAYER_RANK, data.rank);
			if (Config.getInstance().rankCommands.containsKey(data.rank)) {
				// Commands run as the console, with %player% replaced by the player's name.
				for (String cmd : Config.getInstance().rankCommands.get(data.rank))
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%player%", player.getName()));
			}
		}
	}
	
	/**
	 * Returns 0 when exp is below every threshold.
	 */
	public int getRank(int exp) {
		int rank = 0;
		for (int r : ranks.keySet()) {
			if (exp >= ranks.get(r))
				rank = r;
		}
		return rank;
	}
}
