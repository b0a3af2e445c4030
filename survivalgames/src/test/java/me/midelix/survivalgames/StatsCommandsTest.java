/*
 * Runs the stats, coins, setmodifier, reset and kit commands against a server in a temporary
 * folder, on file storage and on a MySQL table, and reads their effect back through /sg stats. For
 * players online the commands change loaded data; for offline players they change stored data. A
 * restart in between shows what was saved. The MySQL helpers point config.yml at a table named for
 * the run, then reach that database directly over JDBC with the same settings to move or drop the
 * table.
 */
package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * /sg stats, coins, setmodifier, reset and kit for online and offline players, with file
 * and MySQL storage, kept across a restart.
 */
class StatsCommandsTest {

	@ParameterizedTest(name = "MySQL storage: {0}")
	@ValueSource(booleans = {false, true})
	void commandsReachOnlineAndOfflinePlayersAndTheStatsOutliveARestart(boolean mysql, @TempDir File folder) throws Exception {
		// This must run before the server starts, since it rewrites config.yml. A null table means
		// file storage, with no table to drop.
		String table = mysql ? useMySql(folder) : null;
		try (StandInRun run = new StandInRun(folder)) {
			run.lines("join Alice", "join Bob", "op Admin", "join Admin", "tick");
			// Alice online: her loaded data changes and she is told
			String out = run.lines("sg coins add Alice 25", "as Admin /sg setmodifier Alice 3", "sg kit give Alice beast");
			assertTrue(out.contains("[Alice] [SG] You have gained 25 coins!"), out);
			assertTrue(out.contains("[Admin] [SG] You have set Alice modifier to 3"), out);
			assertTrue(out.contains("[Alice] [SG] You bought the kit beast for 0 coins."), out);
			// The 100 starting coins plus the 25 added give 125.
			assertStats(run.lines("as Admin /sg stats Alice"), "Admin", "Alice", 125, 3);

			// Alice offline: her stored data changes
			run.lines("quit Alice", "tick");
			out = run.lines("sg coins remove Alice 5", "tick", "sg setmodifier Alice 4", "tick", "sg kit give Alice pro", "tick");
			assertTrue(out.contains("[console] [SG] Player Alice coins has been updated!"), out);
			assertTrue(out.contains("[console] [SG] Player Alice modifier has been updated!"), out);
			assertTrue(out.contains("[console] [SG] Kit has been granted successfully to the player! Alice"), out);
			// 125 less the 5 removed is 120, and the modifier stored while she was away is 4.
			assertStats(run.lines("sg stats Alice", "tick"), "console", "Alice", 120, 4);

			// Bob and Admin stay online until the server stops, which saves them
			run.lines("sg coins set Bob 7", "sg setmodifier Bob 2");
			// Bob was never offline, so his 7 coins and modifier 2 reach storage only through the
			// save on stop.
			run.restart();
			assertStats(run.lines("sg stats Bob", "tick"), "console", "Bob", 7, 2);
			run.lines("join Alice", "tick");
			assertStats(run.lines("as Alice /sg stats"), "Alice", "Alice", 120, 4);
			out = run.lines("as Alice /sg kits", "click Alice 2");
			assertTrue(out.contains("[Alice opens] My kits:") && out.contains("\"beast\"") && out.contains("\"pro\""), out);

			// Reset: Alice online, Bob offline (erased), then everyone (Admin's stored data)
			out = run.lines("sg reset Alice", "sg reset Bob", "tick", "sg stats Bob", "tick");
			assertTrue(out.contains("[Alice] [SG] The stats have been reset."), out);
			assertTrue(out.contains("[console] [SG] The player Bob data has been erased!"), out);
			assertTrue(out.endsWith("[console] [SG] No player found with that name.\n"), out);
			// A reset puts her back to the starting 100 coins and modifier 1.
			assertStats(run.lines("sg stats Alice"), "console", "Alice", 100, 1);
			out = run.lines("sg coins add Alice 30", "sg reset all", "sg stats Alice", "sg stats Admin", "tick");
			assertTrue(out.contains("Everyone stats has been reset!"), out);
			// Searching from the reset message on shows that Alice's 30 added coins are gone
			// again, back to 100.
			assertStats(out.substring(out.indexOf("reset!")), "console", "Alice", 100, 1);
			// Admin never rejoined after the restart, so only stored data existed for him, and
			// reset all erased it.
			assertTrue(out.endsWith("[console] [SG] No player found with that name.\n"), out);
			assertFalse(String.join("\n", run.output()).contains("Exception"), String.join("\n", run.output()));
		} finally {
			if (table != null)
				dropTable(folder, table);
		}
	}

	@Test
	void rejectsUnknownPlayersBadArgumentsUnknownAndOwnedKitsAndNonOps(@TempDir File folder) {
		try (StandInRun run = new StandInRun(folder)) {
			run.lines("join Alice", "tick");
			String out = run.lines("sg stats Nobody", "sg coins add Nobody 5", "sg setmodifier Nobody 2", "sg kit give Nobody beast", "sg reset Nobody", "tick");
			// Each of the five commands names the unknown player and prints the message once.
			assertEquals(5, count(out, "[console] [SG] No player found with that name."), out);

			out = run.lines("sg coins add Alice many", "sg setmodifier Alice high", "sg kit give Alice nothing");
			assertTrue(out.contains("[console] [SG] Amount must be a number!"), out);
			assertTrue(out.contains("[console] [SG] Modifier must be a number!"), out);
			assertTrue(out.contains("[console] [SG] Couldn't find a kit with that name!"), out);
			out = run.lines("sg coins give Alice 5", "sg coins add Alice", "sg stats");
			// An unknown action and a missing amount both print the coins usage.
			assertEquals(2, count(out, "[console] [SG] Usage: /SurvivalGames coins Add|Remove|Set <Player> <Amount>"), out);
			assertTrue(out.contains("[console] [SG] Conolse doesn't have stats"), out);
			assertTrue(out.contains("[console] [SG] Usage: /SurvivalGames stats <Player>"), out);
			assertFalse(out.contains("Exception"), out);

			// A kit the player owns already (archer is a default kit), online and then stored
			assertTrue(run.lines("sg kit give Alice archer").contains("[console] [SG] The player already has that kit unlocked!"));
			run.lines("sg coins add Alice 1", "quit Alice", "tick");
			// This is the same refusal once Alice is offline, checked against her stored kits.
			assertTrue(run.lines("sg kit give Alice archer", "tick").contains("[console] [SG] The player already has that kit unlocked!"));

			run.lines("join Bob", "tick");
			out = run.lines("as Bob /sg coins set Bob 999", "as Bob /sg reset all", "sg stats Bob");
			assertEquals(2, count(out, "[Bob] [SG] You do not have permission to do that."), out);
			// Bob is not an op, so both commands are refused and his coins stay at the starting
			// 100.
			assertTrue(out.contains("[console] Coins: 100"), out);
		}
	}

	@Test
	void aFailedStatsLoadIsNotSavedOverTheStoredRow(@TempDir File folder) throws Exception {
		String table = useMySql(folder);
		try (StandInRun run = new StandInRun(folder)) {
			run.lines("join Alice", "tick", "sg coins set Alice 500", "quit Alice", "tick");
			// The stats table is away while Alice's stats load, and back before she is saved
			execute(folder, "RENAME TABLE " + table + " TO " + table + "_away");
			run.lines("join Alice", "tick");
			execute(folder, "RENAME TABLE " + table + "_away TO " + table);
			run.restart();
			// The stored 500 survives and is not overwritten by what the failed load produced.
			assertStats(run.lines("sg stats Alice", "tick"), "console", "Alice", 500, 1);
		} finally {
			dropTable(folder, table);
		}
	}

	/** Starts once so config.yml is written, then points the plug-in at a table of this run. */
	private static String useMySql(File folder) throws Exception {
		// A first start and stop writes the default config.yml, which is then edited.
		new StandInRun(folder).close();
		// The time in the name gives each run its own table.
		String table = "sg_stats_" + System.currentTimeMillis();
		Path config = folder.toPath().resolve("plugins/SurvivalGames/config.yml");
		// (?m) lets ^ and $ match at each line, so only the table-prefix line is replaced.
		String text = Files.readString(config).replace("use-mysql: false", "use-mysql: true")
				.replaceAll("(?m)^table-prefix: .*$", "table-prefix: " + table);
		Files.writeString(config, text);
		return table;
	}

	private static void dropTable(File folder, String table) throws Exception {
		execute(folder, "DROP TABLE IF EXISTS " + table);
	}

	private static void execute(File folder, String sql) throws Exception {
		String config = Files.readString(folder.toPath().resolve("plugins/SurvivalGames/config.yml"));
		// The URL is built from config.yml's mysql host, port and database settings.
		String url = "jdbc:mysql://" + setting(config, "mysql-host") + ":" + setting(config, "mysql-port") + "/" + setting(config, "mysql-database");
		try (Connection connection = DriverManager.getConnection(url, setting(config, "mysql-username"), setting(config, "mysql-password"))) {
			connection.createStatement().executeUpdate(sql);
		}
	}

	private static String setting(String config, String key) {
		// The value may be in single quotes, which are left out, so key: 'abc' gives abc. The find
		// must succeed, or the test fails naming the key.
		Matcher m = Pattern.compile("(?m)^" + key + ": '?([^'\\s]*)'?$").matcher(config);
		assertTrue(m.find(), key);
		return m.group(1);
	}

	private static void assertStats(String out, String to, String player, int coins, int modifier) {
		assertTrue(out.contains("[" + to + "] ----- Stats of " + player + " -----"), out);
		// The newline stops a value of 12 from matching a line reading Coins: 125.
		assertTrue(out.contains("[" + to + "] Coins: " + coins + "\n"), out);
		assertTrue(out.contains("[" + to + "] Modifier: " + modifier + "\n"), out);
	}

	private static int count(String out, String text) {
		// Pattern.quote keeps [ ] and | literal. The limit of -1 keeps trailing empty pieces, so
		// 'aXbX' split on X gives three pieces and two matches.
		return out.split(Pattern.quote(text), -1).length - 1;
	}
}
