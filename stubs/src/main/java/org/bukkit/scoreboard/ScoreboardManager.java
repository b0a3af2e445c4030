// Stand-in for the Bukkit API type ScoreboardManager, for the stand-in server; not the real API.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    Scoreboard getMainScoreboard();
    Scoreboard getNewScoreboard();
}
