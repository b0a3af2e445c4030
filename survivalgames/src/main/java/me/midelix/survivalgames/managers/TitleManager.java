package me.midelix.survivalgames.managers;

import org.bukkit.entity.Player;

/**
 * Shows the plugin's titles on a player's screen.
 */
public class TitleManager {

	private static final TitleManager instance = new TitleManager();

	// Fade in, stay and fade out, in ticks
	private static final int FADE_IN = 10, STAY = 70, FADE_OUT = 20;

	public static TitleManager getInstance() {
		return instance;
	}

	/**
	 * A line break splits the text: the first line is the title and the rest the subtitle, e.g.
	 * "&aWelcome\n&7Good luck" in the file.
	 */
	public void sendTitle(Player player, String text) {
		String[] lines = text.split("\n", 2);
		player.sendTitle(lines[0], lines.length > 1 ? lines[1] : "", FADE_IN, STAY, FADE_OUT);
	}
}
