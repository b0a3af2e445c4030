/*
 * Checks the update check and the join-time notice, with each page handed to start as a file under
 * web/ named by host and path. The console and ops are told the result, while a player who is not
 * an op sees no notice.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class UpdatesTest extends GameTest {

	@ParameterizedTest(name = "served: {0}")
	@CsvSource({"9.9, Found a new available version (v9.9)!", "1.0, Looks like you have the latest version installed!",
			", Couldn't check for an available update"})
	void updateCheckTellsTheConsoleAndOpsOnlyOfAnUpdate(String served, String told) throws IOException {
		String config = "plugins/SurvivalGames/config.yml", check = "Check-For-Updates: true\n";
		// With no served text there is no page under web/, so the check cannot complete.
		if (served == null)
			start(config, check);
		else
			start(config, check, "web/api.spigotmc.org/legacy/update.php", served + "\n");
		// Admin joins before the start's check has run, so the join checks too; Carol joins after it
		String first = run.lines("op Admin", "op Carol", "join Admin", "tick"), carol = run.lines("join Carol");
		assertTrue(first.contains("[console] [SG] " + told), first);
		String found = " [SG] Found a new available version (v";
		// Only a newer served version reaches ops, whether they joined before the check ran or
		// after it.
		assertEquals("9.9".equals(served), first.contains("[Admin]" + found), first);
		assertEquals("9.9".equals(served), carol.contains("[Carol]" + found), carol);
	}

	@ParameterizedTest(name = "for: {0}")
	@CsvSource({"all_plugins, true", "OtherPlugin, false"})
	void noticeIsShownToAnOpOnlyWhenItNamesThisPlugin(String plugins, boolean shown) throws IOException {
		// The notice names which plugins it is for, and %plugin% is filled with this plug-in's
		// name.
		start("web/notifications.example/index.html", "enabled-plugins: " + plugins + "\n&aA notice for %plugin%\nSecond line\n");
		String joined = run.lines("op Admin", "join Admin", "join Bob", "tick");
		assertEquals(shown, joined.contains("[Admin] A notice for SurvivalGames\n[Admin] Second line\n"), joined);
		assertFalse(joined.contains("[Bob] A notice"), joined);
	}

	/** The failed check prints its UnknownHostException after "The error below is harmless", as it means to; any other fault still fails. */
	@Override
	@AfterEach
	void stopsWithNoFaultPrinted() {
		// Closing first puts the stop's lines into the output being scanned.
		run.close();
		for (String line : run.output())
			assertFalse(!line.contains("java.net.UnknownHostException: api.spigotmc.org") && !line.startsWith("[console] \tat ")
					&& (line.contains("Exception") || line.contains("null")), line);
	}
}
