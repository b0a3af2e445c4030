/*
 * Keeps one PlayerData per player, keyed by UUID, in a static map shared by all callers. load and
 * loadAll build fresh PlayerData objects that replace any earlier entry, and remove drops the
 * entry. get returns null for a player never loaded or already removed.
 */
package me.midelix.survivalgames.managers;

import java.util.HashMap;
import java.util.UUID;

import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.entity.Player;

public class PlayerDataManager {

	private static HashMap<UUID, PlayerData> playerData = new HashMap<>();
	
	public static void load(Player player) {
		playerData.put(player.getUniqueId(), new PlayerData(player));
	}
	
	public static void loadAll() {
		for (Player player : Utils.getOnlinePlayers())
			playerData.put(player.getUniqueId(), new PlayerData(player));
	}
	
	public static void remove(Player player) {
		playerData.remove(player.getUniqueId());
	}
	
	public static PlayerData get(Player player) {
		return playerData.get(player.getUniqueId());
	}
	
}
