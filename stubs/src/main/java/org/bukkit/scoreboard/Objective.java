// Stand-in for the Bukkit API type Objective, for the stand-in server; not the real API.
package org.bukkit.scoreboard;

public interface Objective {
    String getName();
    String getCriteria();
    String getDisplayName();
    void setDisplayName(String displayName);
    DisplaySlot getDisplaySlot();
    void setDisplaySlot(DisplaySlot slot);
    Score getScore(String entry);
    Scoreboard getScoreboard();
    void unregister();
}
