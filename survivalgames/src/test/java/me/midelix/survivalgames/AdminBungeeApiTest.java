/*
 * Drives the plug-in through scripted server sessions to check the Bungee lobby, map vote and
 * send-off, the admin edit, stop, remove and delete commands, the world manager, and the public
 * events and stats API. Each test writes its config and arena files through start, runs command
 * scripts with run.lines and asserts on the output text those scripts return. GameTest's
 * after-each check then fails any test whose output held "Exception" or "null". The Recorder
 * listener is defined again under the plug-in's class loader so that its event and API types
 * resolve to the plug-in's own classes. The last test registers it and calls its api method by
 * reflection.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

import me.midelix.survivalgames.events.SGArenaFinishEvent;
import me.midelix.survivalgames.events.SGArenaStartEvent;
import me.midelix.survivalgames.events.SGArenaStateUpdateEvent;
import me.midelix.survivalgames.events.SGArenaStopEvent;
import me.midelix.survivalgames.events.SGPlayerDeathEvent;
import me.midelix.survivalgames.events.SGPlayerJoinArenaEvent;
import me.midelix.survivalgames.events.SGPlayerLeaveArenaEvent;

/** Bungee mode, the admin arena set-up commands, and the public API and events. */
class AdminBungeeApiTest extends GameTest {

	@Test
	void bungeePlayersWaitInTheLobbyPlayTheVotedMapAndAreSentToTheMainServer() throws IOException {
		// Both arenas share this text and differ only in their world. Lobby-time 2 and grace-time
		// 0 keep the vote and the game short, and each arena has two spawns, one for each player,
		// plus one deathmatch point.
		String arena = "enabled: true\nlobby-time: 2\ngrace-time: 0\nspawnpoints: {'1': {x: 0, y: 3, z: 0}, '2': {x: 5, y: 3, z: 5}}\n"
				+ "deathmatch: {spawnpoints: {'1': {x: 5, y: 4, z: 5}}}\n";
		// A1 sits in world and A2 in w2, so the world Alice is in during the game shows which map
		// won the vote.
		start("plugins/SurvivalGames/config.yml", "Bungee-Mode: true\nBungee-Mode-Default-Wait-Time: 12\n",
				"plugins/SurvivalGames/arenas/A1/data.yml", "world: world\n" + arena, "plugins/SurvivalGames/arenas/A2/data.yml", "world: w2\n" + arena);
		// The ping command reports the MOTD, and /sg vote opens the map menu. Its output lists
		// slot=MATERIAL "name" entries, so the regex below can read which arena sits in slot 1.
		String lobby = run.lines("ping", "join Alice", "join Bob", "tick", "show Alice", "as Alice /sg vote");
		assertTrue(lobby.contains("MOTD: Waiting") && lobby.contains("[Alice] [SG] Bob has joined (2/24).")
				&& lobby.contains("Alice inventory (held 0): 0=BOOK \"Vote for a map\""), lobby);
		// The second map of the menu: a tie would pick the first
		Matcher second = Pattern.compile("1=NAME_TAG \"(A\\d)\"").matcher(lobby);
		// Slot 1 must hold an arena name, A followed by a digit. group(1) is reused below to know
		// which map the vote must pick.
		assertTrue(second.find(), lobby);
		// Alice clicks slot 1 twice. The first click spends her only vote and the second is
		// refused, so the winner ends up with exactly 1 vote.
		String vote = run.lines("click Alice 1", "click Alice 1", "wait 3", "ping");
		assertTrue(vote.contains("[Alice] [SG] You have no votes left."), vote);
		// Bob also receives the result, and once a map is chosen the MOTD turns to Not joinable.
		assertTrue(vote.contains("[Bob] [SG] The map " + second.group(1) + " won the vote with 1 vote(s)!") && vote.contains("MOTD: Not joinable"), vote);
		// With grace-time 0, Bob dies at once from Alice's 100-damage hit, which ends the game.
		// The last wait gives both players time to be sent off.
		String game = run.lines("wait 13", "show Alice", "ping", "hit Alice Bob 100", "wait 12");
		// If A1 won, Alice must be in world, otherwise in w2. The trailing space stops a shorter
		// name from matching as the prefix of a longer one.
		assertTrue(game.contains("Alice: world=" + (second.group(1).equals("A1") ? "world " : "w2 ")) && game.contains("MOTD: In game"), game);
		// The winner and the loser are both asked, through the BungeeCord channel, to connect to
		// the server named lobby.
		assertTrue(game.contains("[BungeeCord Alice] Connect lobby") && game.contains("[BungeeCord Bob] Connect lobby"), game);
	}

	@Test
	void editMenuChangeIsSavedAndUsedAfterARestart() throws IOException {
		start();
		arena();
		// An unknown arena name is refused first. In A1's edit menu, a right click on slot 2
		// changes a setting, and the click on slot 43 yields the saved message.
		String edit = run.lines("as Admin /sg edit Nope", "as Admin /sg edit A1", "click Admin 2 right", "click Admin 43");
		assertTrue(edit.contains("[Admin] [SG] No arena found with that name."), edit);
		assertTrue(edit.contains("[Admin] [SG] Your new settings has been applied and saved!"), edit);
		// The restart shows whether the edit reached disk and was not only held in memory.
		run.restart();
		String join = run.lines("join Alice", "join Bob", "tick", "as Alice /sg join A1", "as Bob /sg join A1");
		// The 50-second countdown is the value the test expects from the saved edit, read back
		// after the restart.
		assertTrue(join.contains("[Alice] [SG] The arena A1 starts in 50 seconds!"), join);
	}

	@Test
	void stopEndsAGameAndRemovedPointsAndADeletedArenaStayGone() throws IOException {
		start();
		arena();
		game();
		// The start is refused because game() has already started A1. The stop cancels the game,
		// and tick 3 lets the arena return to Waiting.
		String stop = run.lines("as Admin /sg start A1", "as Admin /sg stop A1", "tick 3", "sg list");
		assertTrue(stop.contains("[Admin] [SG] That arena is already in game!") && stop.contains("[Alice] [SG] The game has been cancelled."), stop);
		assertTrue(stop.contains("[Admin] [SG] Stopped the arena A1!") && stop.contains("A1 -> Waiting (0/2)"), stop);
		// The two commands take away one spawn and the deathmatch point. The restart then shows
		// whether these removals were saved.
		run.lines("as Admin /sg removespawn A1", "as Admin /sg removedeathmatch A1");
		run.restart();
		// After the restart A1 has one spawn left, shown as 0/1 instead of 0/2. It has no
		// deathmatch point, so removedeathmatch is refused, and after the delete no arena is left
		// to list.
		String removed = run.lines("sg list", "join Admin", "as Admin /sg removedeathmatch A1", "as Admin /sg delete A1", "tick", "sg list");
		assertTrue(removed.contains("A1 -> Waiting (0/1)") && removed.contains("[Admin] [SG] That arena has no deathmatch spawnpoints!"), removed);
		assertTrue(removed.contains("[Admin] [SG] Successfully deleted that arena!") && removed.contains("Couldn't find any available arenas!"), removed);
		// Deleting the arena also removes its folder from disk.
		assertFalse(new File(folder, "plugins/SurvivalGames/arenas/A1").exists());
	}

	@Test
	void worldManagerMakesBacksUpAndRestoresAWorldThatCanBeTheGlobalLobby() throws IOException {
		start();
		// Admin needs op for the world manager. Alice is a plain player who only uses /sg lobby.
		run.lines("join Admin", "op Admin", "join Alice", "tick");
		// Creates world w2, moves Admin into it at 3 4 3 and sets that spot as the global lobby,
		// so Alice's /sg lobby must land there.
		String lobby = run.lines("as Admin /sg worldmanager create w2 normal", "as Admin /sg worldmanager tp w2", "tp Admin 3 4 3",
				"as Admin /sg setgloballobby", "as Alice /sg lobby", "show Alice");
		assertTrue(lobby.contains("[Alice] [SG] Teleported to the lobby.") && lobby.contains("Alice: world=w2 x=3.0 y=4.0 z=3.0"), lobby);
		// Set after the backup that /sg create makes, so only the world manager's backup holds it
		run.lines("as Admin /sg create B 1 2", "tick", "setblock 1 4 1 STONE w2");
		// Setting the global lobby in w2 is now refused because B uses it. The backup captures
		// STONE, GOLD_BLOCK then overwrites it, and the rollback, given tick 20, must bring STONE
		// back.
		String world = run.lines("as Admin /sg setgloballobby", "as Admin /sg worldmanager backup B", "tick", "setblock 1 4 1 GOLD_BLOCK w2",
				"as Admin /sg worldmanager rollback B", "tick 20", "block 1 4 1 w2");
		assertTrue(world.contains("[Admin] [SG] The arena B is using this world!"), world);
		// endsWith requires the block query to be the last output, and it must read STONE.
		assertTrue(world.contains("[Admin] [SG] The backup has been created!") && world.endsWith("Block w2 1 4 1: STONE\n"), world);
	}

	@Test
	void worldManagerKeepsAWorldThatCannotBeUnloaded() throws IOException {
		start();
		// The world named world cannot be unloaded here, so the delete is refused. The world still
		// shows in the list, and the assertion below finds its folder still on disk.
		String delete = run.lines("sg worldmanager delete world", "sg worldmanager list");
		assertTrue(delete.contains("[console] [SG] That world couldn't be unloaded, so it couldn't be deleted!") && delete.contains("- world -> "), delete);
		assertTrue(new File(folder, "world").exists());
	}

	@Test
	void eventsFireThroughAGameAndTheApiGivesTheStatsThatTheCommandShows() throws Exception {
		start();
		arena();
		// The registration below ties the recorder's handlers to the plug-in.
		Plugin plugin = Bukkit.getPluginManager().getPlugin("SurvivalGames");
		Listener recorder = Recorder.loadFor(plugin);
		Bukkit.getPluginManager().registerEvents(recorder, plugin);
		// kill() plays a full game in which Alice kills Bob. Carol then joins the reset arena and
		// leaves, which adds the last two events.
		String events = kill() + run.lines("join Carol", "tick", "as Carol /sg join A1", "as Carol /sg leave");
		// The printed lines are compared with the console prefix "[console] event " (16
		// characters) cut off. The expected order is: two joins, the states WAITING, STARTING and
		// INGAME, a start with 2 players, Bob's death, a finish with 1 player and Alice as winner,
		// the stop, and the rollback back to WAITING.
		assertEquals(String.join("\n", "join Alice A1 world", "join Bob A1 world", "state A1 WAITING STARTING", "state A1 STARTING INGAME",
				"start A1 world 2", "death Bob A1 world", "state A1 INGAME FINISHING", "finish A1 world 1 Alice", "stop A1 world 2",
				"state A1 FINISHING ROLLBACKING", "state A1 ROLLBACKING WAITING", "join Carol A1 world", "leave Carol A1 world"),
				events.lines().filter(line -> line.startsWith("[console] event ")).map(line -> line.substring(16)).collect(Collectors.joining("\n")));
		// Alice's one kill is shown by /sg stats. The reload and the tick after it come before the
		// API is called below.
		String stats = run.lines("as Alice /sg stats", "sg reload", "tick");
		assertTrue(stats.contains("[Alice] Kills: 1\n"), stats);
		// The method is found by reflection because the recorder's class was defined by another
		// loader. A cast to the test's Recorder would throw ClassCastException.
		Method api = recorder.getClass().getMethod("api", Player.class, int.class);
		// Alice's kill count is 1, and the top list limited to 2 entries starts with Alice=1.
		assertEquals("1 Alice=1", api.invoke(recorder, Bukkit.getPlayer("Alice"), 2));
		// An amount of 0 makes the API throw. invoke wraps that in InvocationTargetException, so
		// the message is read from its cause.
		Throwable refused = assertThrows(InvocationTargetException.class, () -> api.invoke(recorder, Bukkit.getPlayer("Alice"), 0)).getCause();
		assertEquals("Amount must be a number above 0!", refused.getMessage());
	}

	/** Prints the plug-in's events and answers from its API; its class is defined anew under the running plug-in's class loader. */
	public static class Recorder implements Listener {

		/**
		 * Reads this class's own compiled bytes and defines them again in a child loader whose
		 * parent is the plug-in's loader. The copy's references to SurvivalGamesAPI and to the
		 * event classes therefore link against the plug-in's classes, not the test's.
		 */
		static Listener loadFor(Plugin plugin) throws Exception {
			// The resource is looked up beside Recorder itself, under the nested class's file name
			// with the $ sign.
			byte[] code = Recorder.class.getResourceAsStream("AdminBungeeApiTest$Recorder.class").readAllBytes();
			// An anonymous subclass is needed because defineClass is protected in ClassLoader.
			return (Listener) new ClassLoader(plugin.getClass().getClassLoader()) {
				Class<?> define() {
					return defineClass(Recorder.class.getName(), code, 0, code.length);
				}
			}.define().getConstructor().newInstance();
		}

		/**
		 * Returns Alice's kill count, then a space, then the first entry of the top list for the
		 * kills stat, limited to amount entries.
		 */
		public String api(Player player, int amount) {
			return SurvivalGamesAPI.getStats(player).kills + " " + SurvivalGamesAPI.getTopPlayers(SurvivalGamesAPI.getStatByName("kills"), amount).get(0);
		}

		/**
		 * Starts from "event" and appends each word after a space, turning players and worlds into
		 * their names. The line is sent to the console, where the test picks it out by its prefix.
		 */
		private static void print(Object... words) {
			StringBuilder line = new StringBuilder("event");
			for (Object word : words)
				line.append(' ').append(word instanceof Player ? ((Player) word).getName() : word instanceof World ? ((World) word).getName() : word);
			Bukkit.getConsoleSender().sendMessage(line.toString());
		}

		@EventHandler
		public void on(SGPlayerJoinArenaEvent e) {print("join", e.getPlayer(), e.getArenaName(), e.getArenaWorld());}
		@EventHandler
		public void on(SGPlayerLeaveArenaEvent e) {print("leave", e.getPlayer(), e.getArenaName(), e.getArenaWorld());}
		@EventHandler
		public void on(SGPlayerDeathEvent e) {print("death", e.getPlayer(), e.getArenaName(), e.getArenaWorld());}
		@EventHandler
		public void on(SGArenaStartEvent e) {print("start", e.getName(), e.getWorld(), e.getPlayers().size());}
		/**
		 * Only the first winner is printed, followed by the player count.
		 */
		@EventHandler
		public void on(SGArenaFinishEvent e) {print("finish", e.getName(), e.getWorld(), e.getPlayers().size(), e.getWinners().get(0));}
		@EventHandler
		public void on(SGArenaStopEvent e) {print("stop", e.getName(), e.getWorld(), e.getPlayers().size());}
		/**
		 * State changes print the arena name, then the previous state, then the new one.
		 */
		@EventHandler
		public void on(SGArenaStateUpdateEvent e) {print("state", e.getArena().name, e.getPreviousState(), e.getNewState());}
	}
}
