package me.midelix.survivalgames;

import java.io.File;
import java.util.List;

import standin.StandInServer;

/**
 * Test helper: the stand-in server started in a folder with this plug-in (found on the class
 * path), fed console lines as a person would type them.
 */
final class StandInRun implements AutoCloseable {

	private final File folder;
	private StandInServer server;

	StandInRun(File folder) {
		this.folder = folder;
		server = StandInServer.start(folder);
	}

	/** Handles the lines and returns what they printed, a line each. */
	String lines(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			for (String printed : server.run(line))
				out.append(printed).append('\n');
		return out.toString();
	}

	/** Everything printed since the server started. */
	List<String> output() {
		return server.output();
	}

	/** Stops the server and starts it again in the same folder. */
	void restart() {
		server.stop();
		server = StandInServer.start(folder);
	}

	@Override
	public void close() {
		if (server.isRunning())
			server.stop();
	}
}
