/*
 * Checks the inventory menus: the kit list before and after a reload, the in-lobby settings vote
 * reaching the game, paging in the achievements menu, and the Bungee map menu with more arenas
 * than fit. Each test opens menus by command or item, clicks slots by number and asserts on the
 * printed menu contents.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class MenusTest extends GameTest {

	@Test
	void kitMenuShowsTheDefaultKitsBeforeAndAfterAReload() throws IOException {
		start();
		run.lines("join Alice", "tick");
		// After a click on slot 2, the page shown lists the two default kits.
		String kits = run.lines("as Alice /sg kits", "click Alice 2");
		assertTrue(kits.contains("[Alice opens] My kits: 0=BOW \"archer\", 1=WOODEN_SWORD \"pvp\""), kits);
		String reload = run.lines("sg reload");
		assertTrue(reload.contains("Reload has been completed"), reload);
		// The reload must not lose the default kits.
		kits = run.lines("as Alice /sg kits", "click Alice 2");
		assertTrue(kits.contains("[Alice opens] My kits: 0=BOW \"archer\", 1=WOODEN_SWORD \"pvp\""), kits);
	}

	@Test
	void joinerGetsTheTitleAndTheirVoteFromTheHotbarMenuDecidesTheGame() throws IOException {
		start();
		arena();
		String join = run.lines("as Alice /sg join A1");
		assertTrue(join.contains("[Alice title] Welcome"), join);
		// Slot 0 of the hotbar holds the item that opens the arena settings menu.
		String menu = run.lines("hold Alice 0", "use Alice");
		assertTrue(menu.contains("[Alice opens] Arena settings: "), menu);
		// Slot 4 and then slot 2 cast Alice's vote for Sunset, which the game then uses.
		String vote = run.lines("click Alice 4", "click Alice 2");
		assertTrue(vote.contains("[Alice] [SG] Alice voted for Time: Sunset (1 votes)"), vote);
		String game = run.lines("as Bob /sg join A1", "as Admin /sg start A1");
		assertTrue(game.contains("[Alice] Time: Sunset"), game);
	}

	@Test
	void achievementsMenuTurnsToTheNextPage() throws IOException {
		start();
		run.lines("join Alice", "tick");
		String first = run.lines("as Alice /sg achievements");
		// The page count and the slot of the Next page arrow are read from the output, so the
		// click below uses whatever slot the arrow is in.
		Matcher next = Pattern.compile("\\[Alice opens\\] Achievements \\(1/2\\): .* (\\d+)=ARROW \"Next page\"").matcher(first);
		assertTrue(next.find(), first);
		String second = run.lines("click Alice " + next.group(1));
		assertTrue(second.contains("[Alice opens] Achievements (2/2): 0=BOOK"), second);
	}

	@Test
	void bungeeVoteMenuWithTenArenasShowsTheFirstNine() throws IOException {
		// 22 entries: the config path and its text, then for each arena i from 1 to 10 a path at
		// index 2i and its text at 2i+1.
		String[] files = new String[22];
		files[0] = "plugins/SurvivalGames/config.yml";
		files[1] = "Bungee-Mode: true\n";
		for (int i = 1; i <= 10; i++) {
			files[2 * i] = "plugins/SurvivalGames/arenas/M" + i + "/data.yml";
			files[2 * i + 1] = "world: world\nenabled: true\nspawnpoints: {'1': {x: 0, y: 3, z: 0}, '2': {x: 5, y: 3, z: 5}}\n";
		}
		start(files);
		String menu = run.lines("join Alice", "tick", "as Alice /sg vote");
		// Nine arenas fill slots 0 to 8, and a gray pane is the last entry, in slot 17.
		assertTrue(menu.contains("[Alice opens] Vote for a map: 0=NAME_TAG") && menu.contains(" 8=NAME_TAG") && menu.contains("17=GRAY_STAINED_GLASS_PANE\n"), menu);
	}
}
