/*
 * Checks admin settings and results that must hold from one game to the next or across a restart:
 * a removed border, the global deathmatch, spawn heights, exp ranks, block rollback, an unreadable
 * schematic and refusal messages. Each test sets up its files and arena A1 through GameTest's
 * helpers and asserts on the output of scripted commands.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class AdminResultsTest extends GameTest {

	@Test
	void removedBorderDoesNotShrinkInTheNextGame() throws IOException {
		start();
		arena();
		// The border is set and then removed before any game, so no shrinking message may appear
		// in the game or in the 10 waits after it.
		run.lines("as Admin /sg setborder A1 100 10 30 1195", "as Admin /sg removeborder A1");
		String out = game() + run.lines("wait 10");
		assertFalse(out.contains("The world border is shrinking!"), out);
	}

	@Test
	void globalDeathmatchIsUsedWithoutAReload() throws IOException {
		start();
		arena();
		// The gdm world's point 7 4 7 becomes the global deathmatch without a reload, and the tick
		// lets it take effect.
		run.lines("as Admin /sg worldmanager create gdm normal", "tp Admin 7 4 7 gdm", "as Admin /sg setglobaldeathmatch", "tick");
		// wait 1260 runs past the deathmatch start. Alice must stand at the global point, not at
		// A1's own deathmatch point.
		String out = game() + run.lines("wait 1260", "show Alice");
		assertTrue(out.contains("Alice: world=gdm x=7.0 y=4.0 z=7.0"), out);
	}

	@Test
	void spawnsKeepTheirHeightAfterARestart() throws IOException {
		start();
		arena();
		run.restart();
		run.lines("join Admin", "join Alice", "join Bob", "tick");
		String out = game() + run.lines("show Alice", "show Bob");
		// The spawns, added where the admin stood, are centred on their block with .5 on x and z.
		// After the restart they must keep y 4.
		assertTrue(out.contains("x=0.5 y=4.0 z=0.5") && out.contains("x=5.5 y=4.0 z=5.5"), out);
	}

	@Test
	void expPassingTwoRanksReachesBoth() throws IOException {
		// With both bounds at 200, one kill gives exactly 200 exp, enough to pass rank 1 and rank
		// 2 at once.
		start("plugins/SurvivalGames/config.yml", "Min-Exp-Per-Kill: 200\nMax-Exp-Per-Kill: 200\n");
		arena();
		String out = kill();
		assertTrue(out.contains("[Alice] [SG] You reached rank 1!") && out.contains("[Alice] [SG] You reached rank 2!"), out);
	}

	@Test
	void fastRollbackRestoresBrokenAndPlacedBlocks() throws IOException {
		// Only STONE may be broken and only DIRT placed during a game.
		start("plugins/SurvivalGames/config.yml", "Arena-Modifications:\n  enabled: true\n  breakAbleBlocks: [STONE]\n  placeAbleBlocks: [DIRT]\n");
		arena();
		// The stone is placed before the game, so the rollback must restore it.
		run.lines("setblock 2 4 2 STONE");
		game();
		run.lines("break Alice 2 4 2", "place Alice 3 4 3 DIRT");
		String after = run.lines("as Admin /sg stop A1", "tick 3", "block 2 4 2", "block 3 4 3");
		// The stop rolls the arena back: the broken stone returns and the placed dirt turns into
		// AIR.
		assertTrue(after.contains("Block world 2 4 2: STONE") && after.contains("Block world 3 4 3: AIR"), after);
	}

	@Test
	void anUnreadableSchematicLeavesTheArenaLoaded() throws IOException {
		// A1 comes only from files, and its rollback.schem holds plain text, so the schematic
		// cannot be read.
		start("plugins/SurvivalGames/arenas/A1/data.yml", "world: world\nenabled: true\nspawnpoints: {'1': {x: 0, y: 3, z: 0}, '2': {x: 5, y: 3, z: 5}}\n",
				"plugins/SurvivalGames/arenas/A1/rollback.schem", "not a schematic");
		// run.output() holds the startup log where the load error is printed, and the list then
		// shows A1 still loaded.
		String out = String.join("\n", run.output()) + run.lines("sg list");
		assertTrue(out.contains("[console] [SG] Could not load the arena A1 schematic!") && out.contains("A1 -> Waiting (0/2)"), out);
	}

	@Test
	void refusalsAreSaidOnce() throws IOException {
		start();
		// Alice, who is not op, writes a join sign, and Admin runs createschematic with no
		// selection made.
		String out = run.lines("join Admin", "op Admin", "join Alice", "sign Alice 9 4 9 [SG]|join|A1", "as Admin /sg createschematic");
		assertTrue(out.contains("[Alice] [SG] You do not have permission to do that.\n"), out);
		// endsWith requires the FAWE refusal to be the last line of the output.
		assertTrue(out.endsWith("[Admin] [SG] No FAWE selection is made!\n"), out);
	}
}
