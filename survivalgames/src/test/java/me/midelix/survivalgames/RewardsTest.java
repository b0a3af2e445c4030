/*
 * Drives a game server with console lines through run.lines and checks the printed replies about
 * coins. It covers kits and shop items bought and given at the start, boosters that multiply and
 * queue, rank commands and a first-win achievement. Each test first calls start and, in most
 * cases, arena from GameTest.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * What players earn and buy: kits, shop items, boosters, ranks and achievements.
 */
class RewardsTest extends GameTest {

	@Test
	void kitIsRefusedWithTooFewCoinsThenBoughtAndItsItemsAreGivenAtTheStart() throws IOException {
		start();
		arena();
		String poor = run.lines("as Alice /sg kits", "click Alice 4", "click Alice 0");
		assertTrue(poor.contains("[Alice] [SG] You do not have enough coins."), poor);
		String bought = run.lines("sg coins add Alice 300", "as Alice /sg kits", "click Alice 4", "click Alice 0", "as Alice /sg stats");
		// Alice starts with 100 coins, and 100 + 300 = 400 is the kit's price, so the purchase
		// leaves exactly 0.
		assertTrue(bought.contains("[Alice] [SG] You bought the kit pro for 400 coins.") && bought.contains("[Alice] Coins: 0\n"), bought);
		run.lines("as Alice /sg kits", "click Alice 2", "click Alice 2");
		String started = game() + run.lines("show Alice");
		assertTrue(started.contains("[Alice] [SG] You received the items of the kit pro."), started);
		assertTrue(started.contains("Alice inventory (held 0): 0=COOKED_PORKCHOP, 8=COMPASS \"Player tracker\", 38=IRON_CHESTPLATE"), started);
	}

	@Test
	void shopItemIsGivenAtTheStartAndRefundedToAPlayerWhoLeavesBefore() throws IOException {
		start();
		arena();
		run.lines("as Alice /sg join A1", "as Bob /sg join A1", "hold Alice 2", "use Alice", "hold Bob 2", "use Bob");
		String bought = run.lines("click Alice 0", "click Alice 0", "click Bob 1");
		// The apple costs 60, which leaves Alice 40 of her 100, so the second click is refused.
		assertTrue(bought.contains("[Alice] [SG] You bought 1 GOLDEN_APPLE for 60 coins.\n[Alice] [SG] You do not have enough coins."), bought);
		String left = run.lines("as Bob /sg leave", "as Bob /sg stats");
		// Bob paid 40 for his item, and leaving before the start refunds it, bringing him back to
		// 100.
		assertTrue(left.contains("[Bob] [SG] 40 coins have been returned to you.") && left.contains("[Bob] Coins: 100\n"), left);
		String started = run.lines("as Bob /sg join A1", "as Admin /sg start A1", "show Alice", "show Bob");
		assertTrue(started.contains("Alice inventory (held 2): 0=GOLDEN_APPLE, 8=COMPASS"), started);
		assertTrue(started.contains("Bob inventory (held 2): 8=COMPASS"), started);
	}

	@Test
	void boosterMultipliesTheCoinsOfAGame() throws IOException {
		start();
		arena();
		String added = run.lines("sg addbooster Admin 1.5 1", "sg addbooster Admin 3 1");
		// The fractional 1.5 multiplier draws only the usage text, while the whole 3 is accepted.
		assertTrue(added.startsWith("[console] [SG] Usage: /SurvivalGames addbooster"), added);
		assertTrue(added.contains("[Alice] [SG] Admin activated a x3 booster for 1 hours!"), added);
		String game = kill();
		// The x3 booster applies to kill coins as well: 5 × 3 = 15 for the kill, and 20 × 3 = 60
		// for the win.
		assertTrue(game.contains("[Alice] [SG] You killed Bob and earned 15 coins and "), game);
		assertTrue(game.contains("[Alice] [SG] You earned 60 coins for winning! (x3)"), game);
	}

	/** A 3-second booster looked up every 0.6 s runs out on time and the queued one becomes active. */
	@Test
	void boosterLookedUpOftenStillRunsOut() throws IOException {
		start();
		arena();
		// 0.001 hours is 3.6 seconds, and the x2 booster waits behind the x3. Using the item in
		// slot 4 opens the boosters menu.
		run.lines("sg addbooster Admin 3 0.001", "sg addbooster Admin 2 1", "as Alice /sg join A1", "hold Alice 4");
		String shown = "";
		for (int i = 0; i < 8; i++)
			shown = run.lines("use Alice", "sleep 0.6");
		assertTrue(shown.startsWith("[Alice opens] Boosters: 0=CHEST \"x2 Booster\"\n"), shown);
	}

	/** Boosters saved by a server whose locale writes a decimal comma load again; a queued one keeps its 21 s. */
	@Test
	void boostersSavedInACommaLocaleLoadAgainAndAQueuedOneKeepsItsTime() throws IOException {
		Locale locale = Locale.getDefault(Locale.Category.FORMAT);
		// Locale.GERMANY formats 1.5 as 1,5. The default is JVM-wide, so the finally block puts
		// the old one back for the tests that follow.
		Locale.setDefault(Locale.Category.FORMAT, Locale.GERMANY);
		try {
			start();
			run.lines("sg addbooster Admin 2 1.5", "sg addbooster Admin 3 0.006", "sleep 4");
			// Restart and close each stop the server, so the boosters are saved, loaded and saved
			// again before the file is read.
			run.restart();
			run.close();
		} finally {
			Locale.setDefault(Locale.Category.FORMAT, locale);
		}
		String saved = Files.readString(new File(folder, "plugins/SurvivalGames/config.yml").toPath());
		// The file keeps decimal points despite the locale. The queued x3's 0.006 hours (21.6 s)
		// appears rounded to two places, so the 4-second sleep did not count against it.
		assertTrue(saved.contains("- 'Admin : 2 : 1.5'\n- 'Admin : 3 : 0.01'\n"), saved);
	}

	@Test
	void killExpRaisesTheRankWithItsMessageAndCommand() throws IOException {
		// With at most 5 exp a kill and 5 exp for the first rank, Alice's one kill reaches rank 1.
		// Reaching it runs the configured command that gives her 7 coins.
		start("plugins/SurvivalGames/config.yml", "Max-Exp-Per-Kill: 5\nRanks:\n  First-Rank-Exp: 5\n  Commands:\n  - '1 : sg coins add %player% 7'\n");
		arena();
		String game = kill();
		assertTrue(game.contains("[Alice] [SG] You reached rank 1!\n[Alice] [SG] You have gained 7 coins!"), game);
	}

	@Test
	void firstWinUnlocksItsAchievementAndPrize() throws IOException {
		start();
		arena();
		String game = kill();
		assertTrue(game.contains("[Alice] Achievement unlocked!\n[Alice] Win 1 game(s)!\n[Alice] Prize: Earn 100 coins!"), game);
		assertTrue(game.contains("[Alice] [SG] You have gained 100 coins!"), game);
	}
}
