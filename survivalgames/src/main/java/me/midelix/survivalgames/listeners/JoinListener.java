/*
 * Handles login, join and quit. In Bungee mode, the login gate refuses players when there are no
 * arenas, the game has started or is set up, or the server is full. Join loads the player's data
 * before routing them in as a spectator or a player. Quit takes the player out of their arena,
 * saves stats, settles party leadership and drops the cached data last, since every step before it
 * reads that data.
 */
package me.midelix.survivalgames.listeners;

import java.util.UUID;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.Party;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Enums;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinListener implements Listener
{
	@EventHandler
	public void onPlayerLoginEvent(PlayerLoginEvent e)
	{
		if(Config.getInstance().BungeeMode)
		{
			if(Arena.arenaObjects.isEmpty())
			{
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Customization.getInstance().messages.get("No-Available-Arenas"));
				return;
			}
			if(SurvivalGames.getInstance().bungeeMode.inGame())
			{
				// While a game runs, a player may join only as a spectator, and only if the config
				// allows it and the arena is not still starting.
				if(!Config.getInstance().CanPlayersJoinAsASpectator || SurvivalGames.getInstance().bungeeMode.selectedArena.state.equals(Enums.ArenaState.STARTING))
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Customization.getInstance().messages.get("Game-Already-Started"));
			}
			else if(SurvivalGames.getInstance().bungeeMode.selectedArena != null)
			{
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Customization.getInstance().messages.get("Game-Already-Started"));
			}
			else if(Utils.getOnlinePlayers().size() >= Config.getInstance().BungeeModeMaxPlayers)
			{
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Customization.getInstance().messages.get("Arena-Full"));
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		Player p = e.getPlayer();
		// Loaded before the Bungee join, which expects the player's data to exist.
		PlayerDataManager.load(p);
		if(Config.getInstance().BungeeMode)
		{
			e.setJoinMessage(null);
			if(SurvivalGames.getInstance().bungeeMode.inGame())
				SurvivalGames.getInstance().bungeeMode.spectatorJoin(p);
			else
			SurvivalGames.getInstance().bungeeMode.bungeeJoin(p, false);
		}
		
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e)
	{
		Player p = e.getPlayer();
		PlayerData data = PlayerDataManager.get(p);
		// Outside Bungee mode, an in-game player leaves their arena. In Bungee mode, bungeeQuit is
		// called instead.
		if(SurvivalGames.getInstance().gameList.contains(p.getUniqueId()) && !Config.getInstance().BungeeMode)
			data.arena.leave(p);
		if(Config.getInstance().BungeeMode)
		{
			e.setQuitMessage(null);
			SurvivalGames.getInstance().bungeeMode.bungeeQuit(p);
		}
		data.saveStatsIntoFiles(p, false);
		Party party = data.party;
		if(party != null)
		{
			if(p.getName().equals(party.leaderName))
			{
				// A leader who leaves hands the party to a random remaining member. In a party of
				// 3, two members remain and nextInt(2) picks index 0 or 1. A leader who is alone
				// disbands the party.
				if(party.playersList.size() >1)
				{
					party.playersList.remove(p.getUniqueId());
					UUID newLeader = party.playersList.get(Utils.random.nextInt(party.playersList.size()));
					party.leaderName = Bukkit.getPlayer(newLeader).getName();
					party.sendMessage(Customization.getInstance().partyPrefix + ChatColor.AQUA + p.getName() + ChatColor.GOLD + " (Party leader) has left the server!, the new party leader is " + ChatColor.GREEN + party.leaderName);
				}
				else
					party.disband();
				
			}
			else 
			party.leave(p);
		}
		// Removed last, because the steps above still read this player's data.
		PlayerDataManager.remove(p);
	}
}
