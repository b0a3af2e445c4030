// Stand-in for the Bukkit API type Difficulty, for the stand-in server; not the real API.
package org.bukkit;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
