/*
 * Provides a static loadSounds entry point whose body is empty, so calling it has no effect.
 */
package me.midelix.survivalgames.managers;

public class SoundsManager {

	public static void loadSounds() {
	}
	
}
