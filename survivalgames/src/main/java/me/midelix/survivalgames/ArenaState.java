/*
 * Lists arena lifecycle states, each carrying a text label that setText can replace while the
 * server runs.
 */
package me.midelix.survivalgames;

public enum ArenaState {
	WAITING(""), STARTING(""), INGAME(""), DEATHMATCH(""), DISABLED(""), ROLLBACKING(""),SDEATHMATCH(""), FINISHING("");
	
	String key;
	
	private ArenaState(String s){
		key = s;
	}
	
	public String getText(){
		return key;
	}
	
	public void setText(String s){
		key = s;
	}

}
