// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/** Scoreboards with objectives, scores, display slots. */
final class Scoreboards implements ScoreboardManager {
    private final Board main = new Board();

    @Override public Scoreboard getMainScoreboard() { return main; }
    @Override public Scoreboard getNewScoreboard() { return new Board(); }

    /** The sidebar as lines: its title, then "score: entry" from the highest score down; empty if none. */
    static List<String> sidebar(Scoreboard board) {
        List<String> out = new ArrayList<>();
        Objective o = board.getObjective(DisplaySlot.SIDEBAR);
        if (o == null) return out;
        out.add(o.getDisplayName());
        List<Map.Entry<String, Integer>> scores = new ArrayList<>(((Obj) o).scores.entrySet());
        scores.sort((a, b) -> b.getValue() != a.getValue().intValue() ? b.getValue() - a.getValue() : a.getKey().compareTo(b.getKey()));
        for (Map.Entry<String, Integer> e : scores) out.add(e.getValue() + ": " + e.getKey());
        return out;
    }

    static final class Board implements Scoreboard {
        final Map<String, Obj> objectives = new LinkedHashMap<>();
        final Map<DisplaySlot, Obj> slots = new EnumMap<>(DisplaySlot.class);

        @Override public Objective registerNewObjective(String name, String criteria) { return registerNewObjective(name, criteria, name); }

        @Override
        public Objective registerNewObjective(String name, String criteria, String displayName) {
            if (name == null || criteria == null) throw new IllegalArgumentException("Name and criteria cannot be null");
            if (name.length() > 16) throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
            if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            Obj o = new Obj(this, name, criteria, displayName);
            objectives.put(name, o);
            return o;
        }

        @Override public Objective getObjective(String name) { return objectives.get(name); }
        @Override public Objective getObjective(DisplaySlot slot) { return slots.get(slot); }
        @Override public Set<Objective> getObjectives() { return new LinkedHashSet<>(objectives.values()); }

        @Override
        public Set<String> getEntries() {
            Set<String> out = new LinkedHashSet<>();
            for (Obj o : objectives.values()) out.addAll(o.scores.keySet());
            return out;
        }

        @Override
        public Set<Score> getScores(String entry) {
            Set<Score> out = new HashSet<>();
            for (Obj o : objectives.values()) if (o.scores.containsKey(entry)) out.add(o.getScore(entry));
            return out;
        }

        @Override public void resetScores(String entry) { for (Obj o : objectives.values()) o.scores.remove(entry); }
        @Override public void clearSlot(DisplaySlot slot) { slots.remove(slot); }

    }

    static final class Obj implements Objective {
        final Board board;
        final String name, criteria;
        String displayName;
        final Map<String, Integer> scores = new LinkedHashMap<>();
        boolean registered = true;

        Obj(Board board, String name, String criteria, String displayName) {
            this.board = board;
            this.name = name;
            this.criteria = criteria;
            this.displayName = displayName;
        }

        private void check() {
            if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
        }

        /**
         * These getters keep working on an unregistered objective, as do its scores' methods;
         * Bukkit throws IllegalStateException from them once the objective is unregistered.
         */
        @Override public String getName() { return name; }
        @Override public String getCriteria() { return criteria; }
        @Override public String getDisplayName() { return displayName; }

        @Override
        public void setDisplayName(String d) {
            check();
            if (d == null) throw new IllegalArgumentException("Display name cannot be null");
            displayName = d;
        }

        @Override
        public DisplaySlot getDisplaySlot() {
            for (Map.Entry<DisplaySlot, Obj> e : board.slots.entrySet()) if (e.getValue() == this) return e.getKey();
            return null;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            check();
            board.slots.values().removeIf(o -> o == this);
            if (slot != null) board.slots.put(slot, this);
        }

        @Override
        public Score getScore(String entry) {
            check();
            if (entry == null) throw new IllegalArgumentException("Entry cannot be null");
            if (entry.length() > 40) throw new IllegalArgumentException("Score '" + entry + "' is longer than the limit of 40 characters");
            return new ScoreImpl(this, entry);
        }

        @Override public Scoreboard getScoreboard() { return board; }

        @Override
        public void unregister() {
            check();
            registered = false;
            board.objectives.remove(name);
            board.slots.values().removeIf(o -> o == this);
        }
    }

    static final class ScoreImpl implements Score {
        final Obj objective;
        final String entry;

        ScoreImpl(Obj objective, String entry) {
            this.objective = objective;
            this.entry = entry;
        }

        @Override public String getEntry() { return entry; }
        @Override public Objective getObjective() { return objective; }
        @Override public int getScore() { return objective.scores.getOrDefault(entry, 0); }
        @Override public void setScore(int score) { objective.scores.put(entry, score); }
        @Override public boolean isScoreSet() { return objective.scores.containsKey(entry); }
        @Override public Scoreboard getScoreboard() { return objective.board; }
        @Override public boolean equals(Object o) { return o instanceof ScoreImpl && ((ScoreImpl) o).objective == objective && ((ScoreImpl) o).entry.equals(entry); }
        @Override public int hashCode() { return entry.hashCode(); }
    }
}
