/*
 * Runs a single-server match cycle: everyone online waits in one shared lobby, votes for an arena
 * or is given one, and is then moved into it together. bungeeJoin registers each arrival and, once
 * the minimum player count is met, starts a once-per-second countdown task stored in starting.
 * That task sends warnings at the points set by calculateNextTimeWarn, locks the vote through
 * selectArena and calls bungeeStart at zero. bungeeQuit withdraws votes and cancels the countdown
 * when too few remain, rejoin sends everyone through bungeeJoin again, and shutDown sends players
 * to the hub before closing. selectedArena, starting, Seconds and arenasVotes are the state these
 * methods share.
 */
package me.midelix.survivalgames;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.midelix.survivalgames.events.SGPlayerJoinArenaEvent;
import me.midelix.survivalgames.managers.BoostersManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.managers.TitleManager;
import me.midelix.survivalgames.utils.Enums;
import me.midelix.survivalgames.utils.FlexibleScoreboard;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BungeeMode {
	
	SurvivalGames plugin;

	public BungeeMode(SurvivalGames plugin) {
		this.plugin = plugin;
	}

	/**
	 * Null until a vote is locked in or a start needs an arena; inGame treats a selected arena
	 * that is still WAITING as not in game.
	 */
	public Arena selectedArena = null;
	/**
	 * Vote count per arena name, read by selectArena, lowered by removePlayerVotes, and reset to 0
	 * for every entry once bungeeStart has moved all players.
	 */
	public HashMap<String, Integer> arenasVotes = new HashMap<String, Integer>();
	/**
	 * Non-null only while the countdown runs, and bungeeJoin creates a new task only while it is
	 * null, so this field also serves as the running flag.
	 */
	public BukkitTask starting;
	/**
	 * Set once the time skip has been applied, so later joins cannot skip again; bungeeStart,
	 * rejoin and a cancelled countdown clear it.
	 */
	boolean Skipped = false;
	/**
	 * Seconds left on the countdown; it is decremented after each tick's checks, so the tick that
	 * sees 0 is the one that calls bungeeStart.
	 */
	public int Seconds = 0;
	/**
	 * The Seconds value at which the next Game-Starting message is sent.
	 */
	int nextTimeWarn = 0;
	/**
	 * The lobby scoreboard shows Games + 1 as the game number.
	 */
	int Games = 0;
	public FlexibleScoreboard scoreboard;

	/**
	 * Puts a player in the lobby as a protected spectator, then drives the countdown: below the
	 * minimum it reports how many players are missing, at the minimum with no countdown it starts
	 * one, and with a countdown running it may shorten the time once. silent suppresses the join
	 * broadcast, the scoreboard count and the missing-players message, which suits rejoin with
	 * players already online.
	 */
	@SuppressWarnings("deprecation")

	public void bungeeJoin(Player joined, boolean silent) {
		this.plugin.protectedPlayers.add(joined.getUniqueId());
		this.plugin.spectatorList.add(joined.getUniqueId());
		this.plugin.clearPlayerData(joined);
		if (plugin.globallobby != null) {
			joined.teleport(plugin.globallobby);
		}
		if (plugin.title_join != null) {
			TitleManager.getInstance().sendTitle(joined, plugin.title_join);
		}

		if (this.scoreboard != null) {
			scoreboard.apply(joined);
		}
		if (this.selectedArena == null && Config.getInstance().BungeeModeVoting && Config.getInstance().hotbarItems.containsKey("Map-Voting")) {
			joined.getInventory().setItem(Config.getInstance().hotbarItems.get("Map-Voting"), plugin.vote_itemstack);
		}
		if (Config.getInstance().hotbarItems.containsKey("Leave")) {
			joined.getInventory().setItem(Config.getInstance().hotbarItems.get("Leave"), plugin.leave_itemstack);
		}
		joined.updateInventory();

		List<Player> OnlinePlayers = Utils.getOnlinePlayers();
		// The joining player may not be in the online list yet, so one is added in that case; 7
		// listed without the joiner gives a count of 8.
		int count = OnlinePlayers.contains(joined) ? OnlinePlayers.size() : OnlinePlayers.size() + 1;
		// With a minimum of 10 and a count of 8 this is 2 and no countdown starts; at 0 or below
		// the countdown starts.
		int playersNeeded = Config.getInstance().BungeeModeMinPlayers - count;
		if (!silent) {
			Bukkit.broadcastMessage(Customization.getInstance().messages.get("Player-Join").replace("%player%", joined.getName()).replace("%arenasize%", String.valueOf(count)).replace("%arenamax%", String.valueOf(Config.getInstance().BungeeModeMaxPlayers)));
			if (this.scoreboard != null) {
				this.scoreboard.update("players", count);
			}
		}
		if (playersNeeded > 0) {
			if (!silent) {
				String s = Customization.getInstance().messages.get("Players-Till-Start").replace("%arenasize%", String.valueOf(playersNeeded));
				for (Player player : OnlinePlayers) {
					player.sendMessage(s);
				}
			}
		} else if (this.starting == null) {
			this.Seconds = Config.getInstance().BungeeModeDefaultWaitTime;
			// Because nextTimeWarn equals the starting Seconds, the first tick sends a warning at
			// once.
			this.nextTimeWarn = this.Seconds;
			// A delay of 0 and a period of 20 ticks run the task once per second at the normal
			// tick rate.
			this.starting = new BukkitRunnable() {
				@Override
				public void run() {
					//This property handle end of room counting and starting of game
					if (Seconds == nextTimeWarn) {
						// The next point is computed from the current Seconds before the message
						// goes out; at 60 it moves nextTimeWarn to 30.
						calculateNextTimeWarn();
						String s = Customization.getInstance().messages.get("Game-Starting").replace("%seconds%", String.valueOf(Seconds));
						for (Player p : Utils.getOnlinePlayers()) {
							p.sendMessage(s);
							//For sound
							Utils.playSound(p, "Game-Starting");
						}
					}
					for (Player p : Utils.getOnlinePlayers()) {
						p.setLevel(Seconds);
					}
					//Gotta lock votes for arena somewhere..
					if (Seconds == Config.getInstance().BungeeModeLockVotesAt) {
						// This runs only on the tick where Seconds equals the lock value, so if a
						// time skip jumps past that value, bungeeStart has to make the choice
						// itself.
						selectArena();
					}
					//If the scoreboard exists
					if (scoreboard != null) {
						scoreboard.setName(Enums.ArenaState.STARTING.getText() + " " + getDurationString(Seconds));
					}
					if (Seconds == 0) {
						bungeeStart();
					}
					Seconds--;
				}
			}.runTaskTimer(plugin, 0, 20);
		} else if(!this.Skipped && count >= Config.getInstance().BungeeModeSkipWhenPlayersReached && this.Seconds > Config.getInstance().BungeeeModeTimeSkippedTo) {
			// Applies only while a countdown runs, only once per countdown, and only if it
			// shortens the time. For example, 90 seconds with a skip-to of 20 becomes 20, and
			// calculateNextTimeWarn then sets the next warning to 15.
			this.Seconds = Config.getInstance().BungeeeModeTimeSkippedTo;
			this.Skipped = true;
			calculateNextTimeWarn();
			for (Player player : OnlinePlayers) {
				player.sendMessage(Customization.getInstance().messages.get("Time-Skip").replace("%seconds%", String.valueOf(Seconds)));
			}
		}
	}

	/**
	 * Called by the countdown at zero. Picks an arena if none is locked in, then in a single pass
	 * puts every online player on a team, adds them to the plugin's game, lobby and protected sets
	 * and fires the join event. Teleports and hotbar items follow in a separate task that handles
	 * one player per tick.
	 */
	@SuppressWarnings("deprecation")
	public void bungeeStart() {
		if(this.selectedArena == null) {
			this.selectArena();
		}
		Skipped = false;
		// The countdown keeps running with 30 seconds left and the selection cleared, so another
		// arena is chosen before the next start attempt. Seconds is set one higher because the
		// countdown decrements it right after this returns, so the next tick meets the warn point.
		if(this.selectedArena.state == Enums.ArenaState.ROLLBACKING) {
			Bukkit.broadcastMessage(Customization.getInstance().messages.get("Arena-Rollbacking"));
			this.selectedArena = null;
			this.Seconds = 31;
			this.nextTimeWarn = 30;
			return;
		}
		this.starting.cancel();
		// Clearing the reference lets a later bungeeJoin start a fresh countdown.
		this.starting = null;
		if (this.scoreboard != null) {
			this.scoreboard.setName(Enums.ArenaState.WAITING.getText() + " 0:00");
			this.scoreboard.update("players", 0);
		}
		// Drops the lobby spectator and protection entries that bungeeJoin added; protection is
		// added back per player in the loop below.
		this.plugin.spectatorList.clear();
		plugin.protectedPlayers.clear();
		List<Player> players = Utils.getOnlinePlayers();
		// The iterator runs over the same list as the assignment loop, so the per-tick task moves
		// exactly these players, in this order.
		final Iterator<Player> players_iterator = players.iterator();
		for (Player player : players) {
			PlayerData data = PlayerDataManager.get(player);
			//Party members are placed together when possible
			Arena.Team joinedTeam = null;
			if (data.party == null || data.party.playersList.size() == 1) {
				joinedTeam = this.selectedArena.getAvailableTeam(1);
			} else {
				// The team of the first party member already assigned is reused; if that team has
				// reached teamSize, the player takes any free slot and is told why.
				for (UUID id : selectedArena.playersList.keySet()) {
					if (!data.party.playersList.contains(id))
						continue;
					joinedTeam = selectedArena.playersList.get(id);
					if (joinedTeam.players.size() >= selectedArena.teamSize) {
						joinedTeam = this.selectedArena.getAvailableTeam(1);
						player.sendMessage(Customization.getInstance().messages.get("Party-Arena-Team-Join-Deny"));
					}
					break;
				}
				if (joinedTeam == null)
					joinedTeam = this.selectedArena.getReservedAvailableTeam(data.party.playersList.size());
			}
			// The teleport below finds the player's spawn through this player-to-team mapping.
			this.selectedArena.playersList.put(player.getUniqueId(), joinedTeam);
			joinedTeam.add(player);
			plugin.gameList.add(player.getUniqueId());
			plugin.lobbyList.add(player.getUniqueId());
			plugin.protectedPlayers.add(player.getUniqueId());
			Bukkit.getPluginManager().callEvent(new SGPlayerJoinArenaEvent(player, this.selectedArena.name, this.selectedArena.worldName));
		}
		//Moves one player per tick into the arena, then starts the lobby timer
		new BukkitRunnable() {
			@Override
			public void run() {
				if (players_iterator.hasNext()) {
					Player player = players_iterator.next();
					PlayerData data = PlayerDataManager.get(player);
					// savePlayerData runs before clearPlayerData, so it sees the player's lobby
					// state.
					data.savePlayerData(player, selectedArena);
					plugin.clearPlayerData(player);
					data.votes.clear();
					player.setItemInHand(new ItemStack(Material.AIR));
					player.teleport(selectedArena.teams.get(selectedArena.playersList.get(player.getUniqueId())));
					//Scoreboard errors are logged so the player still gets moved
					try {
						data.createScoreboard(player);
					} catch (Exception e) {
						Bukkit.getConsoleSender().sendMessage("[SurvivalGames] Error has occured while creating/updating the player: " + player.getName() + " scoreboard!");
						e.printStackTrace();
					}
					// Each hotbar item is placed only when its slot is configured.
					Map<String, Integer> items = Config.getInstance().hotbarItems;
					if (items.containsKey("Book")) {
						player.getInventory().setItem(items.get("Book"), plugin.book);
					}
					if (items.containsKey("Settings-Voting")) {
						player.getInventory().setItem(items.get("Settings-Voting"), plugin.settingsVote_itemstack);
					}
					if (items.containsKey("Shop")) {
						player.getInventory().setItem(items.get("Shop"), plugin.shop_itemstack);
					}
					if (items.containsKey("Kits")) {
						player.getInventory().setItem(items.get("Kits"), plugin.kits_itemstack);
					}
					if (items.containsKey("Leave")) {
						player.getInventory().setItem(items.get("Leave"), plugin.leave_itemstack);
					}
					if (BoostersManager.getInstance().areBoostersActive() && items.containsKey("Boosters")) {
						player.getInventory().setItem(items.get("Boosters"), plugin.boosters_itemstack);
					}
					player.updateInventory();
				} else {
					// After the last player has been moved, every vote count returns to 0 for the
					// next round, the arena's lobby timer starts and this task ends.
					for (String arena : arenasVotes.keySet()) {
						arenasVotes.put(arena, 0);
						if (scoreboard != null) {
							scoreboard.setNonTrackableScore(arena, 0);
						}
					}
					selectedArena.startLobbyTimer();
					this.cancel();
				}
			}
		}.runTaskTimer(plugin, 0, 1);
	}
 
	/**
	 * Admits a player into the running match as a spectator. Their state is saved and cleared, and
	 * they are registered as spectator, protected and in-game. They get the configured spectator
	 * game mode or, if none is set, flight and spectator hotbar items. The new spectator is hidden
	 * from every online player and cannot see existing spectators, and each scoreboard's viewer
	 * count is refreshed.
	 */
	@SuppressWarnings("deprecation")

	public void spectatorJoin(final Player spectator) {
		spectator.sendMessage(Customization.getInstance().messages.get("Player-Spectate"));
		PlayerData data = PlayerDataManager.get(spectator);
		data.savePlayerData(spectator, this.plugin.bungeeMode.selectedArena);
		plugin.clearPlayerData(spectator);
		if (plugin.title_join != null) {
			TitleManager.getInstance().sendTitle(spectator, plugin.title_join);
		}
		plugin.spectatorList.add(spectator.getUniqueId());
		plugin.protectedPlayers.add(spectator.getUniqueId());
		plugin.gameList.add(spectator.getUniqueId());
		if (plugin.spectatorMode == null) {
			spectator.setAllowFlight(true);
			Map<String, Integer> items = Config.getInstance().hotbarItems;
			if(items.containsKey("Teleporter")) {
				spectator.getInventory().setItem(items.get("Teleporter"), plugin.teleporter_itemstack);
			}
			if(items.containsKey("Sponsor")) {
				spectator.getInventory().setItem(items.get("Sponsor"), plugin.sponsor_itemstack);
			}
			if(items.containsKey("Bounty")) {
				spectator.getInventory().setItem(items.get("Bounty"), plugin.bounty_itemstack);
			}
			if(items.containsKey("Leave")) {
				spectator.getInventory().setItem(items.get("Leave"), plugin.leave_itemstack);
			}
		}
		if (plugin.globallobby != null) {
			spectator.teleport(plugin.globallobby);
		}
		for (Player p : this.selectedArena.getSpectators()) {
			spectator.hidePlayer(p);
		}
		// The spectator is stored with no team.
		this.selectedArena.spectatorsList.put(spectator.getUniqueId(), null);
		if (plugin.spectatorMode != null) {
			spectator.setGameMode(plugin.spectatorMode);
			spectator.sendMessage(Customization.getInstance().messages.get("Spectator-Tip"));
		}
		for (Player p : Utils.getOnlinePlayers()) {
			p.hidePlayer(spectator);
			if (Config.getInstance().ScoreboardEnabled) {
				PlayerData dt = PlayerDataManager.get(p);
				if(dt.arenaScoreboard != null) {
					// The size already includes the spectator added above.
					dt.arenaScoreboard.update("arena_viewers", this.selectedArena.spectatorsList.size());
				}
			}
		}
		//Create the scoreboard after a short delay
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				PlayerDataManager.get(spectator).createScoreboard(spectator);
			}
		}, 30L);
	}

	/**
	 * With no countdown, a quit during a match goes to the arena's kickPlayer, while a quit in an
	 * idle lobby only withdraws votes and is announced. During a countdown, votes are withdrawn
	 * and the countdown is cancelled if the remaining count falls below the minimum.
	 */
	public void bungeeQuit(Player player) {
		if (starting == null) {
			if (this.selectedArena != null) {
				this.selectedArena.kickPlayer(player, false);
			} else {
				this.removePlayerVotes(player);
				// One is subtracted for the leaving player, so 6 online shows 5.
				String s = Customization.getInstance().messages.get("Player-Leave-In-Lobby").replace("%player%", player.getName()).replace("%arenasize%", String.valueOf(Utils.getOnlinePlayers().size() - 1)).replace("%arenamax%", String.valueOf(Config.getInstance().BungeeModeMaxPlayers));
				for (Player p : Utils.getOnlinePlayers()) {
					p.sendMessage(s);
				}
			}
		} else {
			this.removePlayerVotes(player);
			String s = Customization.getInstance().messages.get("Player-Leave-In-Lobby").replace("%player%", player.getName()).replace("%arenasize%", String.valueOf(Utils.getOnlinePlayers().size() - 1)).replace("%arenamax%", String.valueOf(Config.getInstance().BungeeModeMaxPlayers));
			for (Player p : Utils.getOnlinePlayers()) {
				p.sendMessage(s);
			}
			if (this.scoreboard != null) {
				this.scoreboard.update("players", Utils.getOnlinePlayers().size() - 1);
			}
			// With a minimum of 4 and 4 online including the leaver, 3 is below 4 and the
			// countdown stops.
			if (Utils.getOnlinePlayers().size() - 1 < Config.getInstance().BungeeModeMinPlayers) {
				this.starting.cancel();
				this.starting = null;
				if (this.scoreboard != null) {
					this.scoreboard.setName(Enums.ArenaState.WAITING.getText() + " 0:00");
				}
				// Only when an arena was locked in but nobody has been placed in it, the selection
				// is dropped and everyone gets the lobby hotbar and voting item back.
				if (this.selectedArena != null && this.selectedArena.playersList.isEmpty()) {
					this.selectedArena = null;
					for (Player p : Utils.getOnlinePlayers()) {
						p.setLevel(0);
						p.sendMessage(Customization.getInstance().messages.get("Game-Cancelled"));
						p.getInventory().clear();
						if (Config.getInstance().BungeeModeVoting && Config.getInstance().hotbarItems.containsKey("Map-Voting")) {
							p.getInventory().setItem(Config.getInstance().hotbarItems.get("Map-Voting"), plugin.vote_itemstack);
						}
						if (Config.getInstance().hotbarItems.containsKey("Leave")) {
							p.getInventory().setItem(Config.getInstance().hotbarItems.get("Leave"), plugin.leave_itemstack);
						}
					}
				}
				this.Skipped = false;
			}
		}
	}

	/**
	 * Moves the next warning point down. A 200-second countdown warns at 200, 120, 60, 30, 15, 10,
	 * then every second from 5 to 1. Other times, such as 45 or 20 after a skip, move it to the
	 * next of these points.
	 */
	public void calculateNextTimeWarn() {
		if (Seconds > 179) {
			nextTimeWarn = 120;
		} else if (Seconds > 119) {
			nextTimeWarn = 60;
		} else if (Seconds > 30) {
			nextTimeWarn = 30;
		} else if (Seconds > 15) {
			nextTimeWarn = 15;
		} else if (Seconds > 10) {
			nextTimeWarn = 10;
		} else if (Seconds > 5) {
			nextTimeWarn = 5;
		} else if (Seconds > 1 && Seconds < 6) {
			// Below 6 the point is one under Seconds, so each of 5, 4, 3, 2, 1 gets a warning.
			nextTimeWarn = Seconds - 1;
		}
	}

	/**
	 * Takes one vote off each arena the player voted for, shows the new count on the lobby
	 * scoreboard, and empties the player's vote list, so a second call changes nothing.
	 */
	public void removePlayerVotes(Player player) {
		for (String s : PlayerDataManager.get(player).votes) {
			arenasVotes.put(s, arenasVotes.get(s) - 1);
			if (this.scoreboard != null) {
				this.scoreboard.setNonTrackableScore(s, arenasVotes.get(s));
			}
		}
		PlayerDataManager.get(player).votes.clear();
		
	}

	public boolean inGame() {
		return this.selectedArena != null && !this.selectedArena.state.equals(Enums.ArenaState.WAITING);
	}

	/**
	 * Formats as mm:ss and drops whole hours: 125 gives 02:05, and 3725 also gives 02:05.
	 */
	public String getDurationString(int totalSeconds) {
		int minutes = totalSeconds % 3600 / 60;
		int seconds = totalSeconds % 60;
		return twoDigitString(minutes) + ":" + twoDigitString(seconds);
	}

	/**
	 * Values 0 to 9 get a leading zero; 10 and above print unchanged.
	 */
	public String twoDigitString(int number) {
		if (number == 0) {
			return "00";
		}
		if (number / 10 == 0) {
			return "0" + number;
		}
		return String.valueOf(number);
	}
	
	/**
	 * Builds the lobby board only when scoreboards are enabled; otherwise scoreboard stays null,
	 * which the other methods check before using it. With voting on, each arena gets a line
	 * starting at 0.
	 */
	public void createScoreboard() {
		if (Config.getInstance().ScoreboardEnabled) {
			this.scoreboard = new FlexibleScoreboard(plugin, false, true, Enums.ArenaState.WAITING.getText()  + " 0:00", Customization.getInstance().bungeeModeScoreboard);
			if(Config.getInstance().BungeeModeVoting) {
				for(Arena a : Arena.arenaObjects) {
					this.scoreboard.setNonTrackableScore(a.name, 0);
				}
			}
			this.scoreboard.update("server", plugin.getConfig().getString("Bungee-Mode-Server-Display-Name"));
			this.scoreboard.update("players", 0);
			this.scoreboard.update("game", this.Games + 1);
		}
	}
	/**
	 * Starts a fresh lobby round by clearing the selection and the skip flag and putting every
	 * online player silently through bungeeJoin. That can start a countdown, and the player count
	 * is then set once.
	 */
	public void rejoin() {
		this.selectedArena = null;
		this.Skipped = false;
		for(Player p : Utils.getOnlinePlayers()) {
			this.bungeeJoin(p, true);
		}
		if(this.scoreboard != null) {
			this.scoreboard.update("players", Utils.getOnlinePlayers().size());
		}
	}
	
	/**
	 * Saves each player's stats, tells them the server is restarting and asks the BungeeCord proxy
	 * to connect them to the hub server. It then stops and rolls back the arena and, after the
	 * configured delay, runs the ending commands from the console.
	 */
	public void shutDown() {
		// The Connect message is built once and the same bytes go to every player.
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("Connect");
		out.writeUTF(Config.getInstance().hub);
		for (Player pl : Utils.getOnlinePlayers()) {
			PlayerDataManager.get(pl).saveStatsIntoFiles(pl, false);
			pl.sendMessage(Customization.getInstance().messages.get("Server-Restart"));
			pl.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
		}
		this.selectedArena.cancelAll();
		this.selectedArena.rollback(false, Enums.ArenaState.WAITING, false);
		new BukkitRunnable() {
			// A local count separate from the countdown field; a delay of 5 reaches 0 on the sixth
			// run, about 5 seconds in, and the commands run once before the task ends.
			int Seconds = plugin.getConfig().getInt("Bungee-Mode-Delay-Till-Server-Close");
			@Override
			public void run() {
				if(this.Seconds == 0) {
					this.cancel();
					for(String a : Config.getInstance().bungeeEndingCommands) {
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), a);
					}
				}
				this.Seconds--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * With voting on, picks the arena with the most votes. Only a strictly higher count replaces
	 * the current pick, so ties go to the earlier arena: votes 2, 3, 3 select the second. Without
	 * voting it picks at random and sends no announcement. Every player then gets a new empty
	 * scoreboard.
	 */
	public void selectArena() {
		// Starting at -1 lets the first arena win even with 0 votes.
		int topVotes = -1;
		if(Config.getInstance().BungeeModeVoting) {
			for(Arena a : Arena.arenaObjects) {
				if(this.arenasVotes.get(a.name) > topVotes) {
					topVotes = this.arenasVotes.get(a.name);
					this.selectedArena = a;
				}
			}
		} else {
			this.selectedArena = Arena.arenaObjects.get(Utils.random.nextInt(Arena.arenaObjects.size()));
		}
		String s = Customization.getInstance().messages.get("Arena-Won-The-Vote").replace("%arena%", this.selectedArena.name).replace("%votes%", String.valueOf(topVotes));
		for(Player p : Utils.getOnlinePlayers()) {
			if(Config.getInstance().BungeeModeVoting) {
				p.sendMessage(s);
				//Voting is over, take the vote item away
				p.getInventory().removeItem(plugin.vote_itemstack);
			}
			p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		}
	}
}
