/*
 * Answers PlaceholderAPI requests under the survivalgames identifier, turning a key into text from
 * plugin-wide state, from a named arena or from the requesting player's PlayerData. Keys that need
 * no player are checked first, so they still resolve when player is null. Anything unmatched falls
 * through to null.
 */
package me.midelix.survivalgames;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.managers.RanksManager;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderHooks extends PlaceholderExpansion
{
	private SurvivalGames plugin;
	
	public PlaceholderHooks(Plugin plugin) {
		this.plugin = (SurvivalGames)plugin;
	}
	
	/**
	 * Returning true keeps the expansion registered when PlaceholderAPI reloads.
	 */
	public boolean persist() {
	    return true;
	}

	public boolean canRegister()
	{
	    return true;
	}

	public String onPlaceholderRequest(Player player, String s)
	{
	    if (s.equals("players_count"))
	        return String.valueOf(plugin.gameList.size());
	    if (s.equals("kits_count"))
	        return String.valueOf(plugin.kits.size());
	    
	    // Prefix keys are matched with contains, and the rest of the key is taken as the arena
	    // name. For example, arena_players_Forest becomes forest before Arena.valueOf, but the
	    // status key passes the name with its case unchanged.
	    if (s.contains("arena_status_")) {
	      Arena arena = Arena.valueOf(s.replace("arena_status_", ""));
	      if (arena != null) {
	        return arena.state.getText();
	      }
	      return "NoArena";
	    }
	   
	    
	    if (s.contains("arena_players_")) {
	        Arena arena = Arena.valueOf(s.replace("arena_players_", "").toLowerCase());
	        if (arena != null) {
	          return String.valueOf(arena.playersList.size());
	        }
	        return "NoArena";
	      }
	   
	    if (s.contains("arena_max_players_")) {
	        Arena arena = Arena.valueOf(s.replace("arena_max_players_", "").toLowerCase());
	        if (arena != null) {
	          return String.valueOf(arena.getMaxPlayers());
	        }
	        return "NoArena";
	      }
	   
	    // The exact key bungee_arena_status does not contain arena_status_ with its trailing
	    // underscore, so the prefix branch above does not catch it.
	    if (s.equals("bungee_arena_status")) {
	        if (plugin.bungeeMode.selectedArena != null) {
	          return plugin.bungeeMode.selectedArena.state.getText();
	        }
	        return "NoArena";
	      }
	    
	    // Everything below reads PlayerData, so a null player gets an empty string here rather
	    // than null.
	    if (player == null)
	    	return "";
	    
	    PlayerData data = PlayerDataManager.get(player);

	    
	    if (s.equals("kills"))
	        return String.valueOf(data.kills);
	    if (s.equals("deaths"))
	        return String.valueOf(data.deaths);
	    // Coins come from getCoins with the player passed in, unlike the other stats, which are
	    // read straight from fields.
	    if (s.equals("coins"))
	        return String.valueOf(data.getCoins(player));
	    if (s.equals("wins"))
	        return String.valueOf(data.wins);
	    
	    if (s.equals("modifier"))
	        return String.valueOf(data.modifier);
	 
	    if (s.equals("gamesplayed"))
	        return String.valueOf(data.gamesPlayed);
	
	    if (s.equals("exp"))
	        return String.valueOf(data.exp);
	 
	    if (s.equals("next_rank_exp"))
	        return String.valueOf(RanksManager.getInstance().getNextRankExp(data));
	 
	    if (s.equals("rank"))
	        return String.valueOf(data.rank);
	    
	    if (s.equals("arena_name"))
	        return String.valueOf(data.arena != null ? data.arena.name : "");
	    // Plain arena_players, without the trailing underscore, skips the named-arena branch and
	    // reports the player's own arena, or 0 when they are in none.
	    if (s.equals("arena_players"))
	        return String.valueOf(data.arena != null ? data.arena.playersList.size() : 0);
	    if (s.equals("arena_viewers"))
	        return String.valueOf(data.arena != null ? data.arena.spectatorsList.size() : 0);
	    
	    // Null tells PlaceholderAPI that this expansion does not know the key.
	    return null;
	}
	 
	public String getAuthor() {
		return plugin.getDescription().getAuthors().toString();
	}

	public String getIdentifier() {
	    return "survivalgames";
	}

	public String getVersion() {
	    return plugin.getDescription().getVersion();
	}
}
