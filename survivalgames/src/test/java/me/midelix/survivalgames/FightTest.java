/*
 * Each test builds A1 with GameTest's helpers, drives a game with scripted hits, waits and item
 * uses, and asserts on the output and on block, position and world-border state read back from the
 * server.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** Kills, deathmatch, world border, care packages, the winner map and the in-game rules. */
class FightTest extends GameTest {

	@Test
	void killAfterTheGraceIsRewardedAndTheBorderAndDeathmatchComeAtTheirTimes() throws IOException {
		start();
		arena();
		// A third spawn for Carol, who keeps the game going after the kill, and a second deathmatch point
		String setup = run.lines("tp Admin 10 4 10", "as Admin /sg addspawn A1", "tp Admin 20 4 20", "as Admin /sg adddeathmatch A1",
				"as Admin /sg setborder X1 50 10 20 1195", "as Admin /sg setborder A1 50 10 20 1195", "join Carol", "as Carol /sg join A1");
		// X1 does not exist, so the first setborder is refused and only A1's border applies.
		assertTrue(setup.contains("[Admin] [SG] No arena found with that name."), setup);
		game();
		// Alice's first hit lands within the grace time, so Bob survives. After wait 31 the border
		// has begun to shrink.
		String grace = run.lines("hit Alice Bob 100", "wait 31");
		assertTrue(grace.contains("[Alice] [SG] The world border is shrinking!") && !grace.contains("Bob was killed"), grace);
		// The border must have shrunk to 10, the second value passed to setborder.
		assertEquals(10, Bukkit.getWorld("world").getWorldBorder().getSize());
		String kill = run.lines("hit Alice Bob 100", "tick", "show Bob", "as Alice /sg stats");
		// The exp earned is read from the kill message, so the Exp stats line can be checked
		// against the same number.
		Matcher exp = Pattern.compile("\\[Alice\\] \\[SG\\] You killed Bob and earned 5 coins and (\\d+) exp").matcher(kill);
		// The 5 coins for the kill bring Alice's balance to 105.
		assertTrue(exp.find() && kill.contains("[Alice] Coins: 105\n") && kill.contains("[Alice] Exp: " + exp.group(1) + "\n"), kill);
		// Bob, now dead, is a spectator.
		assertTrue(kill.contains(" mode=SPECTATOR "), kill);
		// wait 1205 reaches the deathmatch. Alice and Carol go to the points added at 5 4 5 and 20
		// 4 20, each shown at y 5, one above where the admin stood.
		String deathmatch = run.lines("wait 1205", "show Alice", "show Carol");
		assertTrue(deathmatch.contains("x=5.0 y=5.0 z=5.0") && deathmatch.contains("x=20.0 y=5.0 z=20.0"), deathmatch);
	}

	@Test
	void carePackageLandsAsAChestWithItemsAndTheRollbackRemovesIt() throws IOException {
		start();
		arena();
		game();
		// The stone at 8 9 8 lies within the 10 blocks above 8 3 8, so Bob's care package is
		// refused.
		String refused = run.lines("wait 31", "give Bob ENDER_CHEST", "setblock 8 9 8 STONE", "use Bob 8 3 8");
		assertTrue(refused.contains("[Bob] [SG] You need 10 blocks of free space above to call a care package."), refused);
		// Alice calls a package at 7 3 7 with clear space above it. After 5 waits a filled chest
		// stands one block up, at 7 4 7.
		String landed = run.lines("give Alice ENDER_CHEST", "use Alice 7 3 7", "wait 5", "block 7 4 7");
		assertTrue(landed.contains("Block world 7 4 7: CHEST") && landed.contains(" contents: 0="), landed);
		// The stop's rollback removes the chest.
		String after = run.lines("as Admin /sg stop A1", "tick 3", "block 7 4 7");
		assertTrue(after.contains("Block world 7 4 7: AIR"), after);
	}

	@Test
	void winnerGetsTheWinnerMap() throws IOException {
		start();
		arena();
		game();
		// Alice kills the only other player, wins, and holds a FILLED_MAP in slot 0.
		String won = run.lines("wait 31", "hit Alice Bob 100", "show Alice");
		assertTrue(won.contains("Alice inventory (held 0): 0=FILLED_MAP"), won);
	}

	@Test
	void noBlockBreaksInTheArenaLobbyAndCommandsOutsideTheAllowedOnesAreBlockedInAGame() throws IOException {
		start("plugins/SurvivalGames/config.yml", "Arena-Modifications:\n  enabled: true\n  breakAbleBlocks: [GRASS_BLOCK]\n");
		arena();
		// In the arena lobby, breaking is blocked even for GRASS_BLOCK, the one block the config
		// allows.
		String lobby = run.lines("as Alice /sg join A1", "break Alice 7 3 7", "block 7 3 7");
		assertTrue(lobby.contains("Block world 7 3 7: GRASS_BLOCK"), lobby);
		String blocked = run.lines("as Bob /sg join A1", "as Admin /sg start A1", "as Alice /spawn");
		// /spawn is blocked in a game. The plug-in's refusal is the only reply, with no
		// unknown-command message.
		assertTrue(blocked.contains("[Alice] [SG] You cannot use this command in a game.") && !blocked.contains("Unknown command"), blocked);
	}

	@Test
	void feastWithNoNotifyTimesSpawnsAndTheGameTimerGoesOn() throws IOException {
		// The feast spawns at time 1195 with an empty notify list.
		start("plugins/SurvivalGames/arenas/A1/data.yml", "world: world\nenabled: true\nlobby-time: 2\nspawnpoints: {'1': {x: 0, y: 3, z: 0}, '2': {x: 5, y: 3, z: 5}}\n"
				+ "deathmatch: {spawnpoints: {'1': {x: 5, y: 4, z: 5}}}\nFeast: {Enabled: true, Radius: 3, Spawn-Times: [1195], Notify-Before-Feast-By: []}\n");
		run.lines("join Admin", "op Admin", "join Alice", "join Bob", "tick");
		game();
		String feast = run.lines("wait 10", "show Alice");
		// The 0-second feast message shows the feast still spawned, and the sidebar reading 19:5x
		// shows the game timer kept counting.
		assertTrue(feast.contains("[Alice] [SG] The feast spawns in 0 seconds at ") && feast.contains("Alice sidebar -1: Time: 19:5"), feast);
	}
}
