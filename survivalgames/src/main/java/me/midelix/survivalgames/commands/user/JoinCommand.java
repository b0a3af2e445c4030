/*
 * Joins the sender, or the sender's party, to an arena by name; given no name, it opens the arena
 * GUI instead. It first rejects arenas that are misconfigured, rolling back or already running,
 * then works out who joins and which team they get. Each player is added to sg.gameList and
 * protectedPlayers and has their data saved. Each is then placed either as a spectator or at their
 * team's spawn with the lobby hotbar items. Lobby joins then refresh the scoreboards and either
 * announce how many more players are needed or start the lobby timer.
 */
package me.midelix.survivalgames.commands.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.Arena.Team;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.events.SGPlayerJoinArenaEvent;
import me.midelix.survivalgames.managers.BoostersManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.managers.TitleManager;
import me.midelix.survivalgames.utils.Enums.ArenaState;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class JoinCommand extends SubCommand {

	public JoinCommand() {
		super("sg.join", false, "<Arena>");
	}

	@Override
	public boolean execute(SurvivalGames sg, Customization customization, CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (Config.getInstance().BungeeMode) {
			p.sendMessage(customization.messages.get("Command-Disabled"));
			return true;
		}
		if (sg.gameList.contains(p.getUniqueId())) {
			p.sendMessage(customization.messages.get("Already-In-Game"));
			return true;
		}
		// args[0] is the subcommand, so a length of 1 means no arena was named; the method returns
		// false when no join GUI has been built.
		if (args.length == 1) {
			if (sg.arenaJoinGUI == null)
				return false;
			else
				p.openInventory(sg.arenaJoinGUI);
			return true;
		}
		Arena arena = Arena.valueOf(args[1]);
		if (arena == null) {
			p.sendMessage(customization.messages.get("No-Arena-Found-With-That-Name"));
			return true;
		}
		// The not-ready reasons are checked in order and only the first match is reported; if none
		// matches, the join goes ahead even though ready is false.
		if (!arena.ready) {
			if (arena.minTeams < 2) {
				p.sendMessage(customization.messages.get("Arena-Has-Less-Than-2-Minimum-Teams"));
				return true;
			} else if (arena.state.equals(ArenaState.DISABLED)) {
				p.sendMessage(customization.messages.get("Arena-Is-Disabled"));
				return true;
			} else if (arena.teams.size() < 2) {
				p.sendMessage(customization.messages.get("No-Spawn-Points"));
				return true;
			} else if (arena.deathmatchLocations.isEmpty()) {
				p.sendMessage(customization.messages.get("No-DeathMatch-Location"));
				return true;
			}
		}
		if (arena.state.equals(ArenaState.ROLLBACKING)) {
			p.sendMessage(customization.messages.get("Arena-Rollbacking"));
			return true;
		}
		// Once the game has left WAITING and STARTING, it can only be joined as a spectator, and
		// only when CanPlayersJoinAsASpectator is on.
		if (arena.state != ArenaState.STARTING && arena.state != ArenaState.WAITING && !Config.getInstance().CanPlayersJoinAsASpectator) {
			p.sendMessage(customization.messages.get("Game-Already-Started"));
			return true;
		}
		PlayerData pd = PlayerDataManager.get(p);
		List<Player> players = new ArrayList<>();
		Team team = null;
		//Check party
		if (pd.party != null && pd.party.playersList.size() != 1) {
			int partySize = pd.party.playersList.size();
			if (arena.teamSize < partySize) {
				p.sendMessage(customization.messages.get("Arena-Too-Small-For-Team"));
				return true;
			}
			// Without forced joins, each member joins alone but is steered to a teammate's team.
			// The first party member found in the arena decides the team; if that team already has
			// teamSize players, the sender gets any team with one free slot and is told so.
			if (!Config.getInstance().partyMembersForceJoinByLeader) {
				players.add(p);
				for (UUID uuid : arena.playersList.keySet())
					if (pd.party.playersList.contains(uuid)) {
						team = arena.playersList.get(uuid);
						if (team.players.size() >= arena.teamSize) {
							team = arena.getAvailableTeam(1);
							p.sendMessage(customization.messages.get("Party-Arena-Team-Join-Deny"));
						}
						break;
					}
				// No party member is in the arena yet, so a team with room for the full party is
				// requested.
				if (team == null)
					team = arena.getReservedAvailableTeam(pd.party.playersList.size());
			} else {
				// Only the leader can bring the whole party in, and the join is refused for
				// everyone if any member is already in a game.
				if (!pd.party.leaderName.equals(p.getName())) {
					p.sendMessage(customization.messages.get("Must-Be-Leader"));
					return true;
				}
				players = pd.party.getPlayers();
				for (Player p2 : players)
					if (sg.gameList.contains(p2.getUniqueId())) {
						p.sendMessage(customization.getParty("Already-In-Game-Party-Memeber").replace("%player%", p2.getName()));
						return true;
					}
				team = arena.getAvailableTeam(players.size());
			}
		} else {
			players.add(p);
			team = arena.getAvailableTeam(1);
		}
		// With spectating allowed, a null team does not stop the join; it turns the join into a
		// spectator join below.
		if (team == null && !Config.getInstance().CanPlayersJoinAsASpectator) {
			p.sendMessage(customization.messages.get("Arena-Full"));
			return true;
		}
		// Spectate is true when the game is past the lobby or no team was found; a STARTING arena
		// with no free team gives true. It is computed once for the whole group.
		boolean spectate = !arena.state.equals(ArenaState.WAITING) && !arena.state.equals(ArenaState.STARTING) || team == null;
		HashMap<String, Integer> hotbarItems = Config.getInstance().hotbarItems;
		for (Player player : players) {
			sg.gameList.add(player.getUniqueId());
			sg.protectedPlayers.add(player.getUniqueId());
			// The player's data is saved here, before sg.clearPlayerData resets them further down.
			PlayerDataManager.get(player).savePlayerData(player, arena);
			if (sg.title_join != null)
				TitleManager.getInstance().sendTitle(player, sg.title_join);
			PlayerDataManager.get(player).createScoreboard(player);
			// A spectator is stored with a null team and sent to the first team spawn. They then
			// get either the configured spectator game mode or a hotbar of teleporter, sponsor,
			// bounty and leave items, placed at the slots in hotbarItems.
			if (spectate && Config.getInstance().CanPlayersJoinAsASpectator) {
				sg.spectatorList.add(player.getUniqueId());
				arena.spectatorsList.put(player.getUniqueId(), null);
				player.teleport((Location) arena.teams.values().toArray()[0]);
				sg.clearPlayerData(player);
				if (sg.spectatorMode != null) {
					player.setGameMode(sg.spectatorMode);
					player.sendMessage(customization.messages.get("Spectator-Tip"));
				} else {
					if (hotbarItems.containsKey("Teleporter"))
						player.getInventory().setItem(hotbarItems.get("Teleporter"), sg.teleporter_itemstack);
					if (hotbarItems.containsKey("Sponsor"))
						player.getInventory().setItem(hotbarItems.get("Sponsor"), sg.sponsor_itemstack);
					if (hotbarItems.containsKey("Bounty"))
						player.getInventory().setItem(hotbarItems.get("Bounty"), sg.bounty_itemstack);
					if (hotbarItems.containsKey("Leave"))
						player.getInventory().setItem(hotbarItems.get("Leave"), sg.leave_itemstack);
				}
				// Existing spectators are hidden from the newcomer and the newcomer from everyone
				// in the arena, and each viewer count on the scoreboards is refreshed.
				for (Player p2 : arena.getSpectators())
					player.hidePlayer(p2);
				for (Player p2 : arena.getAllPlayers()) {
					p2.hidePlayer(player);
					if (Config.getInstance().ScoreboardEnabled) {
						PlayerData p2Data = PlayerDataManager.get(p2);
						if (p2Data.arenaScoreboard != null)
							p2Data.arenaScoreboard.update("arena_viewers", arena.spectatorsList.size());
					}
				}
				player.setAllowFlight(true);
				player.sendMessage(customization.messages.get("Player-Spectate"));
				player.updateInventory();
				// Skips the lobby setup below for this spectator.
				continue;
			}
			sg.lobbyList.add(player.getUniqueId());
			// The player is teleported and cleared before being put into playersList and the team,
			// so the %arenasize% in the join message already counts them.
			player.teleport(arena.teams.get(team));
			sg.clearPlayerData(player);
			arena.playersList.put(player.getUniqueId(), team);
			team.add(player);
			player.setItemInHand(new ItemStack(Material.AIR));
			// hotbarItems maps an item name to a hotbar slot; items whose name is missing are not
			// given, and Boosters is given only while boosters are active.
			if (hotbarItems.containsKey("Book"))
				player.getInventory().setItem(hotbarItems.get("Book"), sg.book);
			if (hotbarItems.containsKey("Settings-Voting"))
				player.getInventory().setItem(hotbarItems.get("Settings-Voting"), sg.settingsVote_itemstack);
			if (hotbarItems.containsKey("Shop"))
				player.getInventory().setItem(hotbarItems.get("Shop"), sg.shop_itemstack);
			if (hotbarItems.containsKey("Kits"))
				player.getInventory().setItem(hotbarItems.get("Kits"), sg.kits_itemstack);
			if (hotbarItems.containsKey("Leave"))
				player.getInventory().setItem(hotbarItems.get("Leave"), sg.leave_itemstack);
			if (BoostersManager.getInstance().areBoostersActive() && hotbarItems.containsKey("Boosters"))
				player.getInventory().setItem(hotbarItems.get("Boosters"), sg.boosters_itemstack);
			player.updateInventory();
			String msg = customization.messages.get("Player-Join").replace("%player%", player.getName()).replace("%arenasize%", String.valueOf(arena.playersList.size())).replace("%arenamax%", String.valueOf(arena.getMaxPlayers()));
			for (Player p2 : arena.getPlayers())
				p2.sendMessage(msg);
			// Fires once for each player who joined a team; spectators never reach this.
			Bukkit.getPluginManager().callEvent(new SGPlayerJoinArenaEvent(player, arena.name, arena.worldName));
		}
		// A spectator join never touches the lobby countdown or the displayed player counts.
		if (spectate)
			return true;
		//Updating display
		if (Config.getInstance().ScoreboardEnabled)
			for (Player p2 : arena.getAllPlayers()) {
				PlayerData p2Data = PlayerDataManager.get(p2);
				if (p2Data.arenaScoreboard != null)
					p2Data.arenaScoreboard.update("arena_players", arena.playersList.size());
			}
		// With a minimum of 4 and 3 players, required is 1 and the countdown message goes out. At
		// 4 or more the lobby timer starts, unless the arena is already STARTING, so later joins
		// do not start it again.
		int required = arena.getMinPlayers() - arena.playersList.size();
		if (required > 0) {
			String msg = customization.messages.get("Players-Till-Start").replace("%arenasize%", String.valueOf(required));
			for (Player p2 : arena.getPlayers())
				p2.sendMessage(msg);
		} else if (arena.state != ArenaState.STARTING) {
			if (Config.getInstance().broadcastArenaStarting)
				Bukkit.broadcastMessage(customization.messages.get("Broadcast-Start").replace("%arena%", arena.name).replace("%seconds%", String.valueOf(arena.lobbyTime)));
			arena.startLobbyTimer();
		}
		arena.updateDisplayedPlayers();
		return true;
	}
}
