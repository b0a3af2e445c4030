/*
 * Runs one server-wide game: joining players wait in a global lobby with a vote item and a shared
 * sidebar, and once enough are online a countdown task starts. The countdown warns at set seconds,
 * locks the vote through selectArena and at zero calls bungeeStart, which moves every online
 * player into the chosen arena one per tick and hands over to the arena's lobby timer. bungeeQuit
 * takes back votes and may cancel the countdown, rejoin returns everyone to the lobby, and
 * shutDown sends players to the hub. The fields selectedArena, starting, Seconds and the
 * scoreboard are shared by all these calls, so createScoreboard must run before any join or quit
 * uses scoreboard or objective.
 */
package me.midelix.survivalgames;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

class BungeeMode {
	main plugin;
	public BungeeMode(main plugin) {this.plugin = plugin;}
	@SuppressWarnings("deprecation")
	public void bungeeJoin(final Player player, boolean silent, int arenaSize) {
		plugin.grace.add(player.getName());
		plugin.spectator.add(player.getName());
		plugin.clearPlayerData(player);
		if (plugin.globallobby != null) player.teleport(plugin.globallobby);
		if (plugin.title_join != null) plugin.title_join.send(player);
		// The vote item and lobby sidebar are only handed out while no arena has been chosen and
		// voting is enabled.
		if (selectedArena == null && plugin.config.BungeeModeVoting) {
			player.getInventory().addItem(plugin.vote);
			player.setScoreboard(scoreboard);
		}
		player.getInventory().setItem(8, plugin.leave);
		player.updateInventory();
		arenaSize = (arenaSize != -1 ? arenaSize : plugin.getOnlinePlayers().size());
		// For example, a minimum of 8 with 5 players gives 3 still needed; a result of zero or
		// below starts or shortens the countdown.
		int playersTillStart = plugin.config.BungeeModeMinPlayers-arenaSize;
		if (!silent) {
			Bukkit.broadcastMessage(plugin.msgs.get("PlayerJoin").replaceAll("%player%", player.getName()).replaceAll("%arenasize%", arenaSize+"").replaceAll("%arenamax%", plugin.config.BungeeModeMaxPlayers+""));
			// Sidebar lines are keyed by their text, so the old count line is removed and the new
			// one added at the same score to keep its row; this assumes the last shown count was
			// arenaSize-1.
			scoreboard.resetScores(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+(arenaSize-1));
			objective.getScore(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+arenaSize).setScore(-3);
		}
		if (playersTillStart > 0) {
			if (!silent) {
				String s = plugin.msgs.get("PlayersTillStart").replaceAll("%arenasize%", String.valueOf(playersTillStart));
				for (Player p : plugin.getOnlinePlayers()) p.sendMessage(s);
			}
		} else {
			// Only one countdown task exists at a time; later joins can only shorten it.
			if (starting == null) {
				Seconds = plugin.config.BungeeModeDefaultWaitTime;
				nextTimeWarn = Seconds;
				// Runs immediately and then every 20 ticks, so each run is one second of the
				// countdown.
				starting = new BukkitRunnable() {
					public void run() {
						if (Seconds == nextTimeWarn) {
							calculateNextTimeWarn();
							String s = plugin.msgs.get("GameStarting").replaceAll("%seconds%", String.valueOf(Seconds));
							for (Player p : plugin.getOnlinePlayers())  {
								p.sendMessage(s);
								p.playSound(p.getLocation(), plugin.NOTE_PLING, 5, 5);
							}
						}
						for (Player p : plugin.getOnlinePlayers()) p.setLevel(Seconds);
						// From this second on the arena is fixed, and voting items are taken away.
						if (Seconds == plugin.config.BungeeModeLockVotesAt) selectArena();
						objective.setDisplayName(Arena.ArenaState.STARTING.key+" "+getDurationString(Seconds));
						// Seconds is decremented after bungeeStart, so a retry that sets 31 shows
						// 30 on the next run.
						if (Seconds == 0) bungeeStart();
						Seconds--;
					}
				}.runTaskTimer(plugin, 0, 20);
			} else if (!Skipped && plugin.getOnlinePlayers().size() >= plugin.config.BungeeModeSkipWhenPlayersReached && Seconds > plugin.config.BungeeeModeTimeSkippedTo) {
				Seconds = plugin.config.BungeeeModeTimeSkippedTo;
				Skipped = true;
				calculateNextTimeWarn();
				for (Player p : plugin.getOnlinePlayers()) p.sendMessage(plugin.msgs.get("TimeSkip").replaceAll("%seconds%", Seconds+""));
			}
		}
	}
	public void bungeeStart() {
		if (selectedArena == null) selectArena();
		Skipped = false;
		// While the chosen arena is still rolling back, the choice is dropped and the countdown
		// keeps running, so the next call at zero selects an arena again.
		if (selectedArena.state == Arena.ArenaState.ROLLBACKING) {
			Bukkit.broadcastMessage(plugin.msgs.get("ArenaRollbacking"));
			selectedArena = null;
			// The countdown decrements right after this call, so the retry starts at 30.
			Seconds = 31;
			nextTimeWarn = 30;
		} else {
			starting.cancel();
			starting = null;
			objective.setDisplayName(Arena.ArenaState.WAITING.key+" 0:00");
			// The player count line drops back to 0, because everyone leaves the lobby.
			scoreboard.resetScores(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+plugin.getOnlinePlayers().size());
			objective.getScore(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+0).setScore(-3);
			plugin.spectator.clear();
			plugin.grace.clear();
			// A snapshot of the online players keeps the per-tick iterator stable if players join
			// or leave during the transfer.
			ArrayList<Player> players = new ArrayList<Player>();
			for (Player p : plugin.getOnlinePlayers()) players.add(p);
			final Iterator<Player> playerIterator = players.iterator();
			// A clone of the spawnpoint list is iterated so the arena's own list is untouched;
			// each player takes the next spawnpoint in order.
			final Iterator<Location> locations = ((ArrayList<Location>)selectedArena.spawnpoints.clone()).iterator();
			// All players are registered in the arena and plugin sets before any of them is
			// teleported.
			for (Player p : players) {
				selectedArena.players.add(p.getName());
				plugin.game.add(p.getName());
				plugin.lobby.add(p.getName());
				plugin.grace.add(p.getName());
			}
			// Moves one player into the arena per tick, then resets votes and starts the lobby timer
			new BukkitRunnable() {
				public void run() {
					// After the last player, every vote count is reset to zero in both the map and
					// the sidebar, then the arena's lobby timer takes over.
					if (!playerIterator.hasNext()) {
						for (String voted : arenasVotes.keySet()) {
							arenasVotes.put(voted, 0);
							scoreboard.getObjective(DisplaySlot.SIDEBAR).getScore(voted).setScore(0);
						}
						selectedArena.startLobbyTimer();
						cancel();
						return;
					} else {
						Player player = playerIterator.next();
						// Player data is saved before it is cleared so it can be restored when the
						// player leaves the arena.
						plugin.playerData.get(player.getName()).savePlayerData(player, selectedArena);
						plugin.clearPlayerData(player);
						plugin.playerData.get(player.getName()).votes.clear();
						player.setItemInHand(new ItemStack(Material.AIR));
						player.teleport(locations.next());
						// A failure while building one player's scoreboard is only logged, so the
						// transfer of the other players continues.
						try {
							plugin.createScoreboard(player, selectedArena);
						} catch (Exception e) {
							plugin.logger.info("[SurvivalGames] Error has occured while creating/updating the player: "+player.getName()+" scoreboard!");
							e.printStackTrace();
						}
						if (plugin.config.GiveBook) player.getInventory().addItem(plugin.book);
						player.getInventory().addItem(plugin.shop, plugin.ikits);
						player.getInventory().setItem(8, plugin.leave);
						player.updateInventory();
					}
				}
			}.runTaskTimer(plugin, 0, 1);
		}
	}
	/**
	 * Null while the vote is still open or after a cancelled game.
	 */
	Arena selectedArena = null;
	/**
	 * Arena name to vote count, mirrored by the sidebar score under the same name.
	 */
	HashMap<String, Integer> arenasVotes = new HashMap<String, Integer>();
	/**
	 * Non-null only while a countdown runs; bungeeQuit uses this to tell the lobby countdown apart
	 * from other states.
	 */
	BukkitTask starting;
	boolean Skipped = false;
	int Seconds = 0;
	/**
	 * Games is shown in the sidebar as Games+1, the number of the coming game.
	 */
	int nextTimeWarn = 0, Games = 0;
	Scoreboard scoreboard; Objective objective;
	public void spectatorJoin(final Player p) {
		p.sendMessage(plugin.msgs.get("PlayerSpectate"));
		// Data is saved against the running arena before the inventory is replaced with spectator
		// tools.
		plugin.playerData.get(p.getName()).savePlayerData(p, plugin.bungeeMode.selectedArena);
		plugin.clearPlayerData(p);
		if (plugin.title_join != null) plugin.title_join.send(p);
		plugin.spectator.add(p.getName());
		plugin.grace.add(p.getName());
		plugin.game.add(p.getName());
		p.setAllowFlight(true);
		p.getInventory().addItem(plugin.setName(new ItemStack(Material.COMPASS), ChatColor.GREEN+"Player Teleporter"));
		p.getInventory().addItem(plugin.sponsor);
		p.getInventory().addItem(plugin.bounty);
		p.getInventory().setItem(8, plugin.leave);
		if (plugin.globallobby != null) p.teleport(plugin.globallobby);
		// The newcomer is hidden from the existing spectators and, below, from every online
		// player.
		for (Player spec : selectedArena.getSpectators()) p.hidePlayer(spec);
		selectedArena.spectators.add(p.getName());
		int viewers = selectedArena.spectators.size();
		for (Player player : plugin.getOnlinePlayers()) {
			player.hidePlayer(p);
			// The viewer line is updated from the previous count to the new one, for example from
			// 2 to 3 after the third spectator.
			plugin.playerData.get(player.getName()).updateScoreboard(player, "viewers SP_SPACE "+(viewers-1)+" SP_SPACE "+viewers+" SP_SPACE 1 SP_SPACE "+plugin.msgs.scoreboardViewers);
		}
		// The full arena scoreboard is built 30 ticks later.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				if (p != null) plugin.createScoreboard(p, selectedArena);
			}
		}, 30);
	}
	@SuppressWarnings("deprecation")
	public void bungeeQuit(Player player) {
		if (starting != null) {
			removePlayerVotes(player);
			// The online list still includes the leaving player, hence the -1: with 6 online the
			// message shows 5.
			String s = plugin.msgs.get("PlayerLeaveInLobby").replaceAll("%player%", player.getName()).replaceAll("%arenasize%", (plugin.getOnlinePlayers().size()-1)+"").replaceAll("%arenamax%", plugin.config.BungeeModeMaxPlayers+"");
			for (Player p : plugin.getOnlinePlayers()) {
				p.sendMessage(s);
				p.setScoreboard(scoreboard);
			}
			scoreboard.resetScores(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+plugin.getOnlinePlayers().size());
			objective.getScore(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+(plugin.getOnlinePlayers().size()-1)).setScore(-3);
			// Falling below the minimum cancels the countdown and shows the waiting state again.
			if (plugin.getOnlinePlayers().size()-1 < plugin.config.BungeeModeMinPlayers) {
				starting.cancel();
				starting = null;
				objective.setDisplayName(Arena.ArenaState.WAITING.key+" 0:00");
				// If an arena was picked but nobody has entered it yet, the pick is dropped and
				// vote items are handed out again.
				if (selectedArena != null && selectedArena.players.isEmpty()) {
					selectedArena = null;
					for (Player p : plugin.getOnlinePlayers()) {
						p.setLevel(0);
						p.sendMessage(plugin.msgs.get("GameCancelled"));
						p.getInventory().clear();
						p.getInventory().addItem(plugin.vote);
						p.getInventory().setItem(8, plugin.leave);
					}
				}
				Skipped = false;
			}
		} else if (selectedArena == null) {
			removePlayerVotes(player);
			String s = plugin.msgs.get("PlayerLeaveInLobby").replaceAll("%player%", player.getName()).replaceAll("%arenasize%", (plugin.getOnlinePlayers().size()-1)+"").replaceAll("%arenamax%", plugin.config.BungeeModeMaxPlayers+"");
			for (Player p : plugin.getOnlinePlayers()) p.sendMessage(s);
		} else selectedArena.kickPlayer(player, false);
	}
	public void calculateNextTimeWarn() {
		// Sets the next second at which a warning fires. For example, 200 gives 120, 90 gives 30,
		// 20 gives 15 and 4 gives 3, so below 6 a warning fires every second.
		if (Seconds > 179) nextTimeWarn = 120;
		else if (Seconds > 119) nextTimeWarn = 60;
		else if (Seconds > 30) nextTimeWarn = 30;
		else if (Seconds > 15) nextTimeWarn = 15;
		else if (Seconds > 10) nextTimeWarn = 10;
		else if (Seconds > 5) nextTimeWarn = 5;
		else if (Seconds > 1 && Seconds < 6) nextTimeWarn = Seconds - 1;
	}
	/**
	 * Each arena the player voted for loses one vote in both the map and the sidebar.
	 */
	public void removePlayerVotes(Player player) {
		for (String voted : plugin.playerData.get(player.getName()).votes) {
			arenasVotes.put(voted, arenasVotes.get(voted)-1);
			scoreboard.getObjective(DisplaySlot.SIDEBAR).getScore(voted).setScore(arenasVotes.get(voted));
		}
		plugin.playerData.get(player.getName()).votes.clear();
	}
	public boolean inGame() {
		if (selectedArena != null && !selectedArena.state.equals(Arena.ArenaState.WAITING)) return true;
		return false;
	}
	/**
	 * For example, 125 gives "02:05"; whole hours are dropped, so 3725 also gives "02:05".
	 */
	public String getDurationString(int seconds) {
	    int minutes = (seconds % 3600) / 60;
	    seconds = seconds % 60;
	    return(twoDigitString(minutes)+":"+twoDigitString(seconds));
	}
	/**
	 * For example, 7 gives "07" and 12 gives "12".
	 */
	public String twoDigitString(int number) {
	    if (number == 0) return "00";
	    if (number / 10 == 0) return "0" + number;
	    return String.valueOf(number);
	}
	/**
	 * Arena vote lines sit at score 0 or higher, and the fixed info lines use negative scores so
	 * they always stay below them.
	 */
	public void createScoreboard() {
		if (plugin.config.BungeeMode) {
			scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		    objective = scoreboard.registerNewObjective("SurvivalGames", "dummy");
		    objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		    objective.setDisplayName(Arena.ArenaState.WAITING.key+" "+"0:00");
		    if (plugin.config.BungeeModeVoting) {
		    	for (Arena arena: Arena.arenaObjects) objective.getScore(arena.name).setScore(0);
		    }
		    objective.getScore(" ").setScore(-1);
			objective.getScore(ChatColor.DARK_AQUA+"Server"+ChatColor.AQUA+": "+plugin.getConfig().getString("Bungee-Mode-Server-Display-Name")).setScore(-2);
			objective.getScore(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+0).setScore(-3);
			objective.getScore(ChatColor.DARK_AQUA+"Game"+ChatColor.AQUA+": "+(Games+1)).setScore(-4);
		}
	}
	@SuppressWarnings("deprecation")
	public void rejoin() {
		selectedArena = null;
		Skipped = false;
		// Joins are silent, so the player count line is set once afterwards from the current
		// online count.
		for (Player p : plugin.getOnlinePlayers()) bungeeJoin(p, true, -1);
		scoreboard.resetScores(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+0);
		objective.getScore(ChatColor.DARK_AQUA+"Players"+ChatColor.AQUA+": "+plugin.getOnlinePlayers().size()).setScore(-3);
	}
	@SuppressWarnings("deprecation")
	public void shutDown() {
		// The "Connect" message with a server name is the BungeeCord channel request to move a
		// player; the same bytes are sent to every player.
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("Connect");
		out.writeUTF(plugin.config.hub);
		for (Player player : plugin.getOnlinePlayers()) {
			plugin.playerData.get(player.getName()).saveStatsIntoFiles(player, false);
			player.sendMessage(plugin.msgs.get("ServerRestart"));
			player.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
		}
		selectedArena.cancelAll();
		selectedArena.rollback(false);
		new BukkitRunnable() {
			// This counter belongs to the task and hides the countdown field; it falls once per
			// second and runs the ending commands at zero.
			int Seconds = plugin.getConfig().getInt("Bungee-Mode-Delay-Till-Server-Close");
			public void run() {
				if (Seconds == 0) {
					cancel();
					for (String command : plugin.config.bungeeEndingCommands) Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
				}
				Seconds--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	public void selectArena() {
		int max = -1;
		if (plugin.config.BungeeModeVoting) {
			for (Arena arena : Arena.arenaObjects) {
				// Only a strictly greater count replaces the leader, so on a tie the arena listed
				// first wins.
				if (arenasVotes.get(arena.name) > max) {
					max = arenasVotes.get(arena.name);
					selectedArena = arena;
				}
			}
		} else selectedArena = Arena.arenaObjects.get(plugin.random.nextInt(Arena.arenaObjects.size()));
		String s = plugin.msgs.get("ArenaWonTheVote").replaceAll("%arena%", selectedArena.name).replaceAll("%votes%", max+"");
		for (Player p : plugin.getOnlinePlayers()) {
			p.getInventory().removeItem(plugin.vote);
			p.sendMessage(s);
			// An empty new scoreboard replaces the lobby sidebar for every player.
			p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		}
	}
}
