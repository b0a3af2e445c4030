package me.midelix.survivalgames;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test helper: a stand-in server in a fresh folder, an arena set up as an admin does it, and a
 * check that nothing printed a fault or a "null" until the server stopped.
 */
abstract class GameTest {

	@TempDir
	File folder;
	StandInRun run;

	/** Writes each (path, text) pair into the server folder, then starts the server. */
	StandInRun start(String... files) throws IOException {
		for (int i = 0; i < files.length; i += 2) {
			File file = new File(folder, files[i]);
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), files[i + 1]);
		}
		return run = new StandInRun(folder);
	}

	/** Admin makes and enables arena A1 in world (two spawns, a deathmatch point); Alice and Bob log in. */
	String arena() {
		return run.lines("join Admin", "op Admin", "as Admin /sg create A1 1 2", "as Admin /sg addspawn A1", "tp Admin 5 4 5",
				"as Admin /sg addspawn A1", "as Admin /sg adddeathmatch A1", "as Admin /sg enable A1", "join Alice", "join Bob", "tick");
	}

	/** Alice and Bob join A1 and the admin starts it. */
	String game() {
		return run.lines("as Alice /sg join A1", "as Bob /sg join A1", "as Admin /sg start A1");
	}

	/** A game in which Alice kills Bob once the grace time is over, and wins. */
	String kill() {
		return game() + run.lines("wait 31", "hit Alice Bob 100", "wait 12");
	}

	@AfterEach
	void stopsWithNoFaultPrinted() {
		if (run == null)
			return;
		run.close();
		for (String line : run.output())
			assertFalse(line.contains("Exception") || line.contains("null"), line);
	}
}
