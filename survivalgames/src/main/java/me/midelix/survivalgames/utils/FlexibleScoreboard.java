package me.midelix.survivalgames.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.survivalgames.SurvivalGames;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Flexible scoreboard utility that can display many items,
 * it is also easy to update lines with placeholders get replaced if you make it a track-able line
 */
public class FlexibleScoreboard {
    private Scoreboard scoreboard;
    private Objective objective;
    /**
     * Keyed by score, so each row's score must be unique; the constructor gives every row a
     * different one.
     */
    private HashMap<Integer, LineEntry> lines = new HashMap<>();
    private HashMap<String, PlaceholderEntry> placeholders = new HashMap<>();
    private HashMap<Integer, List<String>> multiplePlaceholders = new HashMap<>();
    private boolean showHealth;

    private class PlaceholderEntry {
        int score;
        String currentValue;

        private PlaceholderEntry(int score, String currentValue) {
            this.score = score;
            this.currentValue = currentValue;
        }
    }

    private class LineEntry {
        /*
        The original text, which includes the placeholders
         */
        String originalText;
        /*
        The current text, this is the text currently on the scoreboard
         */
        String currentText;

        private LineEntry(String originalText, String currentText) {
            this.originalText = originalText;
            this.currentText = currentText;
        }
    }

    /**
     * Create a flexible scoreboard with a title and some rows that could be trackable
     * You can make any any type of value trackable, and it will be easy to make updates to that value
     * by just calling update()
     *
     * @param title    the scoreboard title
     * @param rows    rows of arrays; the rows that are trackable need to be wrapped with percentage signs (%),
     *                they could be placed in anywhere in the line, and can be used more than once; for example:
     *                <p>
     *                "Hello World!"
     *                "Some random name: %name%"
     *                "Yay I'm trackable: %tracker%"
     *                "Dark Aqua: %f% and Color Purple: %p%"
     *                </p>
     */
    public FlexibleScoreboard(SurvivalGames main, boolean showHealth, boolean reversed, String title, String... rows) {
        // Each instance gets its own scoreboard, so players given different instances see
        // different lines.
        scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        objective = scoreboard.registerNewObjective("SG", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(format(title));

        for (int i = 0; i < rows.length; i ++) {
            // Scoreboard entries are unique, so a repeated row gets trailing spaces to keep its
            // own line, e.g. "Hi" twice becomes "Hi" and "Hi ".
            while (scoreboard.getEntries().contains(rows[i])) {
                rows[i] = rows[i] + " ";
            }

            String row = rows[i];
            String currentRow = format(rows[i]);
            // With three rows, scores are 3, 2, 1, or -1, -2, -3 when reversed; either way the
            // first row has the highest score.
            int score = reversed ? -(i + 1) : rows.length - i;
            objective.getScore(currentRow).setScore(score);

            lines.put(score, new LineEntry(row, currentRow));

            int count = getCharacterCount(row, '%');
            // Only a nonzero, even count of percent signs is parsed. With an odd count the row
            // stays static.
            if (count > 0 && count % 2 == 0) {
                // Splitting on percent signs puts names at odd indexes: "A %x% B %y%" gives x at 1
                // and y at 3.
                if ((count / 2) > 1) {
                    List<String> names = new ArrayList<>();
                    for (int ii = 1; ii < count; ii += 2) {
                        names.add(row.split("%")[ii]);
                    }
                    multiplePlaceholders.put(score, names);
                }
                for (int ii = 1; ii < count; ii += 2) {
                    // A name maps to a single row, so a later row reusing it replaces the earlier
                    // mapping. Values start as "N/A".
                    placeholders.put(row.split("%")[ii], new PlaceholderEntry(score, "N/A"));
                }
            }
        }

        this.showHealth = showHealth;
        if (showHealth) {
            Objective healthObjective = scoreboard.registerNewObjective("SG_HEALTH", "health");
            healthObjective.setDisplaySlot(DisplaySlot.BELOW_NAME);
            healthObjective.setDisplayName(ChatColor.DARK_RED + main.SPECIAL_CHARACTER_HEART);
        }
    }

    /**
     * Update a line that is trackable
     *
     * @param placeholder the placeholder to replace with value
     * @param newValue    the new value
     */
    public void update(String placeholder, int newValue) {
        update(placeholder, String.valueOf(newValue));
    }

    /**
     * Update a line that is trackable
     *
     * @param placeholder the placeholder to replace with value
     * @param newValue    the new value
     */
    public void update(String placeholder, String newValue) {
        // Names that were never declared in a row are ignored.
        if (!placeholders.containsKey(placeholder)) {
            return;
        }
        PlaceholderEntry placeholderEntry = placeholders.get(placeholder);
        placeholderEntry.currentValue = newValue;
        int position = placeholderEntry.score;
        LineEntry lineEntry = lines.get(position);
        // The old text must be removed first, since the entry text itself is the line's key on the
        // scoreboard.
        scoreboard.resetScores(lineEntry.currentText);

        String originalText = lineEntry.originalText;
        // Rows with several placeholders are rebuilt from every stored value, so the others keep
        // their latest values.
        if (multiplePlaceholders.containsKey(position)) {
            for (String singlePlaceholder : multiplePlaceholders.get(position)) {
                originalText = originalText.replace("%" + singlePlaceholder + "%", placeholders.get(singlePlaceholder).currentValue);
            }
        } else {
            originalText = originalText.replace("%" + placeholder + "%", newValue);
        }

        // Padding runs after the old text is reset, so only other rows can collide.
        while (scoreboard.getEntries().contains(originalText)) {
            originalText = originalText + " ";
        }

        String currentText = format(originalText);
        objective.getScore(currentText).setScore(position);
        lineEntry.currentText = currentText;
    }

    /**
     * Set the score of a text that is not trackable
     *
     * @param text  the text
     * @param score the score value
     */
    public void setNonTrackableScore(String text, int score) {
        // Text is used as given, with no truncation or padding.
        objective.getScore(text).setScore(score);
    }

    private int getCharacterCount(String input, char character) {
        int count = 0;
        for (char c : input.toCharArray()) if (c == character) count++;
        return count;
    }

    private String format(String row) {
        // Rows longer than 16 characters are cut to 16 on 1.7 servers, otherwise to 32. A
        // 40-character row becomes 32 characters.
        return row.length() > 16 ? Bukkit.getBukkitVersion().contains("1.7") ? row.substring(0, 16)
                : row.length() > 32 ? row.substring(0, 32) : row : row;
    }

    /**
     * Set scoreboard name
     *
     * @param name new scoreboard name
     */
    public void setName(String name) {
        objective.setDisplayName(name);
    }

    /**
     * Apply the current scoreboard to specified player
     *
     * @param player player to apply scoreboard to
     */
    public void apply(Player player) {
        player.setScoreboard(scoreboard);
        if (showHealth) {
            //To make the health displays
            player.setHealth(player.getHealth() - 0.0001);
        }
    }

}
