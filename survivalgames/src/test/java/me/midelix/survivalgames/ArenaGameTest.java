/*
 * Checks an arena's life cycle: it is reloaded after a restart, chests are filled from the chest
 * table, unvoted settings keep their defaults, disabled and full arenas are handled, a player can
 * leave in the middle of a game, and the create command refuses bad input. Each test builds A1
 * through GameTest's helpers and asserts on scripted output.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ArenaGameTest extends GameTest {

	@Test
	void createdArenaIsLoadedAgainAfterARestart() throws IOException {
		start();
		// The creation output is kept so it can also be checked for "null" after the restart.
		String made = arena();
		run.restart();
		String list = run.lines("sg list");
		// 0/2 means no players have joined out of the two spawns.
		assertTrue(list.contains("A1 -> Waiting (0/2)"), list);
		assertFalse(made.contains("null"), made);
	}

	@Test
	void chestOpenedInTheGameIsFilledFromTheChestTableAndUnvotedSettingsStayDefault() throws IOException {
		start();
		arena();
		run.lines("setblock 3 4 3 CHEST");
		String game = game();
		// No one voted, so the time and health settings stay at their defaults.
		assertTrue(game.contains("[Alice] Time: Noon") && game.contains("[Alice] Health: Default"), game);
		String opened = run.lines("use Alice 3 4 3");
		assertTrue(opened.startsWith("[Alice opens] Chest: "), opened);
		// The table is read from /chest.yml on the test classpath. Each entry in the Default.Chest
		// list begins with a material name and a space.
		List<String> table = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/chest.yml")))
				.getStringList("Default.Chest");
		// Each slot=MATERIAL pair in the opened chest is matched. The loop counts the pairs and
		// requires each material to begin some table entry.
		Matcher item = Pattern.compile("\\d+=(\\w+)").matcher(opened);
		int items = 0;
		for (; item.find(); items++) {
			String material = item.group(1);
			assertTrue(table.stream().anyMatch(entry -> entry.startsWith(material + " ")), opened);
		}
		// The chest must hold from 1 to 5 items.
		assertTrue(items > 0 && items <= 5, opened);
	}

	@Test
	void joinIsRefusedWhileDisabledAndMakesASpectatorWhenFull() throws IOException {
		start();
		arena();
		run.lines("as Admin /sg disable A1");
		String refused = run.lines("as Alice /sg join A1");
		assertTrue(refused.contains("[Alice] [SG] This arena is disabled."), refused);
		// Carol logs in. Alice and Bob take both spawns, so Carol's join finds the arena full and
		// makes her a spectator.
		run.lines("as Admin /sg enable A1", "join Carol", "tick", "as Alice /sg join A1", "as Bob /sg join A1");
		String third = run.lines("as Carol /sg join A1", "show Carol");
		assertTrue(third.contains("mode=SPECTATOR"), third);
	}

	@Test
	void playerLeavingMidGameGetsTheirThingsBackAndTheOtherWins() throws IOException {
		start();
		arena();
		// The diamonds and the position 20 4 20 held before the game are what Alice must get back
		// when she leaves.
		run.lines("give Alice DIAMOND 3", "tp Alice 20 4 20");
		game();
		// After Alice leaves, Bob is the last player and wins within 6 waits.
		String left = run.lines("as Alice /sg leave", "wait 6");
		assertTrue(left.contains("[Bob] [SG] Congratulations"), left);
		String alice = run.lines("show Alice");
		assertTrue(alice.contains("x=20.0 y=4.0 z=20.0") && alice.contains("0=DIAMOND x3"), alice);
		// After 11 more waits the arena is back to Waiting with no players.
		String list = run.lines("wait 11", "sg list");
		assertTrue(list.contains("A1 -> Waiting (0/2)"), list);
	}

	@Test
	void createRefusesTheConsoleAndBadNumbers() throws IOException {
		start();
		// The console is refused, team size x is refused, and a minimum of 1 team is refused.
		// Because of these refusals B never appears in the list.
		String out = run.lines("join Admin", "op Admin", "sg create B 1 2", "as Admin /sg create B x 2", "as Admin /sg create B 1 1", "sg list");
		assertTrue(out.contains("[console] [SG] This command can only be used by a player."), out);
		assertTrue(out.contains("[Admin] [SG] Team size must be a number above 0"), out);
		assertTrue(out.contains("[Admin] [SG] Min teams must be a number"), out);
		assertFalse(out.contains(" - B "), out);
	}
}
