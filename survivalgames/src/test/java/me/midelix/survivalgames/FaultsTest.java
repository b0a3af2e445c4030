/*
 * Checks that signs and the global lobby placed in worlds the world manager made keep working
 * after a restart. It also checks that a spectator joining a running Bungee game leaves the timer
 * alone, that creating an arena in Bungee mode leaves the map vote working, and that edit mode
 * refuses the console. Each test drives scripted commands and asserts on their output.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class FaultsTest extends GameTest {

	@Test
	void signsAndGlobalLobbyInWorldsTheWorldManagerMadeWorkAfterARestart() throws IOException {
		start();
		arena();
		// Three worlds, so that loading one for a mend hides no fault of another
		run.lines("sg worldmanager create signs normal", "sg worldmanager create hub normal", "sg worldmanager create tops normal",
				"tp Admin 1 4 1 signs", "sign Admin 1 5 1 [SG]|join|A1|", "tp Admin 1 4 1 hub", "as Admin /sg setgloballobby",
				"tp Admin 1 4 1 tops", "sign Admin 2 5 1 [SG]|top|kills|1");
		// After the restart, the signs and the lobby must be found again even though their worlds
		// were made by the world manager.
		run.restart();
		// tick 2 gives the signs time to refresh before their blocks are read.
		String after = run.lines("join Alice", "tick 2", "as Alice /sg lobby", "show Alice", "block 1 5 1 signs", "block 2 5 1 tops");
		// The join sign must show A1's name, state and player count.
		assertTrue(after.contains("Alice: world=hub") && after.contains("lines=[SG]|A1|Waiting|0/2"), after);
		assertFalse(after.contains("#1 Waiting.."), after);
	}

	@Test
	void spectatorJoiningABungeeGameLeavesTheTimerRunning() throws IOException {
		start();
		arena();
		// Bungee mode is switched on by editing the saved config text. This lets arena() first set
		// A1 up in normal mode.
		Path config = new File(folder, "plugins/SurvivalGames/config.yml").toPath();
		Files.writeString(config, Files.readString(config).replace("Bungee-Mode: false", "Bungee-Mode: true"));
		run.restart();
		// Carol joins while the game is running. Two waits later, Alice's sidebar must read 19:52,
		// so Carol's join left the running timer alone.
		String alice = run.lines("join Alice", "join Bob", "wait 157", "join Carol", "wait 2", "show Alice");
		assertTrue(alice.contains("Alice sidebar -1: Time: 19:52"), alice);
	}

	@Test
	void arenaCreatedInBungeeModeLeavesTheMapVoteWorking() throws IOException {
		// A1 comes from files, enabled and with two spawns. G3 is then created in Bungee mode in
		// the new world g3.
		start("plugins/SurvivalGames/config.yml", "Bungee-Mode: true\nBungee-Mode-Default-Wait-Time: 12\n", "plugins/SurvivalGames/arenas/A1/data.yml",
				"world: world\nenabled: true\nspawnpoints: {'1': {x: 0, y: 3, z: 0}, '2': {x: 5, y: 3, z: 5}}\n");
		String vote = run.lines("join Admin", "op Admin", "as Admin /sg worldmanager create g3 normal", "as Admin /sg worldmanager tp g3",
				"as Admin /sg create G3 1 2", "join Bob", "wait 3");
		// No one voted, so A1 must still win with 0 votes after G3 was created.
		assertTrue(vote.contains("[Bob] [SG] The map A1 won the vote with 0 vote(s)!"), vote);
	}

	@Test
	void editModeRefusesTheConsole() throws IOException {
		start();
		String out = run.lines("sg editmode");
		assertTrue(out.contains("[console] [SG] This command can only be used by a player."), out);
	}
}
