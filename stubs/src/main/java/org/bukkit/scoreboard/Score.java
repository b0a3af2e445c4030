// Stand-in for the Bukkit API type Score, for the stand-in server; not the real API.
package org.bukkit.scoreboard;

public interface Score {
    String getEntry();
    Objective getObjective();
    int getScore();
    void setScore(int score);
    boolean isScoreSet();
    Scoreboard getScoreboard();
}
