// Stand-in for the Bukkit API type Scoreboard, for the stand-in server; not the real API.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria);
    Objective registerNewObjective(String name, String criteria, String displayName);
    Objective getObjective(String name);
    Objective getObjective(DisplaySlot slot);
    Set<Objective> getObjectives();
    Set<String> getEntries();
    Set<Score> getScores(String entry);
    void resetScores(String entry);
    void clearSlot(DisplaySlot slot);
}
