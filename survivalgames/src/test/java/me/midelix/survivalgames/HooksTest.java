/*
 * Checks the plug-in's hooks into other plug-ins: a FAWE schematic used by the rollback,
 * leaderboard holograms through DecentHolograms or HolographicDisplays, a PlaceholderAPI
 * placeholder, and a balance kept by Vault. Each test sets up files, plays or scripts what it
 * needs, and asserts on the printed output.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class HooksTest extends GameTest {

	@Test
	void rollbackPastesTheArenaSchematicBack() throws IOException {
		// advanced-rollback makes the stop paste the arena schematic, and STONE is made breakable.
		start("plugins/SurvivalGames/config.yml", "Arena-Modifications:\n  enabled: true\n  advanced-rollback: true\n  breakAbleBlocks: [STONE]\n");
		arena();
		// Set after the world backup, so only the schematic holds it
		run.lines("setblock 2 4 2 STONE", "select Admin 0 0 0 6 6 6");
		// The schematic saves the selected cube from 0 0 0 to 6 6 6, which includes the stone at 2
		// 4 2.
		String saved = run.lines("as Admin /sg createschematic", "tick");
		assertTrue(saved.contains("A schematic has been created successfully"), saved);
		game();
		String broken = run.lines("break Alice 2 4 2", "block 2 4 2");
		assertTrue(broken.contains("Block world 2 4 2: AIR"), broken);
		// The stop pastes the schematic back, so the broken stone returns.
		String after = run.lines("as Admin /sg stop A1", "tick 3", "block 2 4 2");
		assertTrue(after.contains("Block world 2 4 2: STONE"), after);
	}

	@ParameterizedTest
	@ValueSource(strings = {"DecentHolograms", "HolographicDisplays"})
	void leaderboardHologramShowsTheTopPlayers(String plugin) throws IOException {
		// For the HolographicDisplays case the properties file leaves out DecentHolograms, so each
		// run goes through the plug-in under test.
		start("standin.properties", plugin.equals("HolographicDisplays") ? "without=DecentHolograms\n" : "");
		arena();
		kill();
		run.lines("sg reload", "tick");
		String shown = run.lines("as Admin /sg holograms set leaderboard kills", "tick 2", "holograms");
		// The console line must name that plug-in, and the hologram text must rank Alice first
		// with 1 kill.
		assertTrue(shown.contains("[console] " + plugin + " ") && shown.contains("Top kills | 1. Alice - 1 Kills | "), shown);
	}

	@Test
	void placeholderGivesTheKills() throws IOException {
		start();
		arena();
		kill();
		// The placeholder must expand to exactly Alice's one kill.
		assertEquals("[console] 1\n", run.lines("papi Alice %survivalgames_kills%"));
	}

	@Test
	void statsShowTheBalanceThatVaultHolds() throws IOException {
		start("plugins/SurvivalGames/config.yml", "use-Vault: true\n");
		// Alice starts with no coins, so after adding 50 her stats, read from Vault, must show 50.
		run.lines("join Alice", "tick", "sg coins add Alice 50");
		String stats = run.lines("as Alice /sg stats");
		assertTrue(stats.contains("[Alice] Coins: 50\n"), stats);
	}
}
