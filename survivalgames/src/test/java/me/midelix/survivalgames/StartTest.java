/*
 * Starts the plug-in once in a temporary folder and checks three things: it enables, it answers a
 * bare sg with the help list, and it disables on stop with no exception anywhere in its output.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

	@Test
	void enablesPrintsTheHelpListAndStops(@TempDir File folder) {
		StandInRun run = new StandInRun(folder);
		assertTrue(String.join("\n", run.output()).contains("Enabling SurvivalGames"));
		String help = run.lines("sg");
		assertTrue(help.contains("/SG Join"), help);
		assertTrue(help.contains("/SG Admin"), help);
		run.lines("stop");
		String all = String.join("\n", run.output());
		assertTrue(all.contains("Disabling SurvivalGames"), all);
		assertFalse(all.contains("Exception"), all);
	}
}
