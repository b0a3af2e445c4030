/*
 * Loads every chat and scoreboard string from messages.yml into fields and a lookup map, turning
 * ampersand color codes into section-sign codes as it goes. loadMessages must run before any field
 * or get is read. It also pushes display text onto the ArenaState constants, so the state labels
 * shown elsewhere come from here. Chat messages get the prefix prepended, while scoreboard labels
 * and state texts do not.
 */
package me.midelix.survivalgames;

import java.util.ArrayList;
import java.util.HashMap;

import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

class Messages {

    private SurvivalGames plugin;
    /**
     * Scoreboard labels use a plain replaceAll of every ampersand, so "Kills & Wins" becomes
     * "Kills § Wins". Chat strings go through translateAlternateColorCodes, which only swaps an
     * ampersand followed by a valid color code.
     */
    String sgprefix, scoreboardprefix, scoreboardStats, scoreboardKills, scoreboardCoins, scoreboardWins, scoreboardArena, scoreboardPlayers, scoreboardViewers;
    ArrayList<String> killMessages;
    String fallMessage, lavaMessage, fireMessage, explodeMessage, unknownMessage;

    public Messages(SurvivalGames plugin) {
        this.plugin = plugin;
    }

    /**
     * The map is never cleared, so a reload overwrites keys still present in the file but keeps
     * ones that were removed from it.
     */
    private HashMap<String, String> messages = new HashMap<>();

    public void loadMessages() {
        FileConfiguration configuration = FilesManager.getInstance().getConfig("messages.yml");
        // Read first because every chat message below is built by prepending it.
        sgprefix = configuration.getString("prefix").replaceAll("&", "§");

        scoreboardprefix = configuration.getString("scoreboard-prefix").replaceAll("&", "§");
        scoreboardStats = configuration.getString("scoreboard-stats").replaceAll("&", "§");
        scoreboardKills = configuration.getString("scoreboard-kills").replaceAll("&", "§");
        scoreboardCoins = configuration.getString("scoreboard-coins").replaceAll("&", "§");
        scoreboardWins = configuration.getString("scoreboard-wins").replaceAll("&", "§");
        scoreboardArena = configuration.getString("scoreboard-arena").replaceAll("&", "§");
        scoreboardPlayers = configuration.getString("scoreboard-players").replaceAll("&", "§");
        scoreboardViewers = configuration.getString("scoreboard-viewers").replaceAll("&", "§");

        // Only direct children of Messages are taken. Hyphens are stripped from each key, so
        // "Not-Enough-Coins" is looked up as get("NotEnoughCoins").
        for (String key : configuration.getConfigurationSection("Messages").getKeys(false)) {
            messages.put(key.replaceAll("-", ""), sgprefix + ChatColor.translateAlternateColorCodes('&', configuration.getString("Messages." + key)));
        }

        ArenaState.WAITING.setText(configuration.getString("Waiting-State").replaceAll("&", "§"));
        ArenaState.STARTING.setText(configuration.getString("Starting-State").replaceAll("&", "§"));
        ArenaState.INGAME.setText(configuration.getString("INGAME-State").replaceAll("&", "§"));
        ArenaState.DEATHMATCH.setText(configuration.getString("Deathmatch-State").replaceAll("&", "§"));
        ArenaState.DISABLED.setText(configuration.getString("Disabled-State").replaceAll("&", "§"));
        ArenaState.ROLLBACKING.setText(configuration.getString("Rollbacking-State").replaceAll("&", "§"));
        ArenaState.SDEATHMATCH.setText(configuration.getString("Starting-Deathmatch-State").replaceAll("&", "§"));
        ArenaState.FINISHING.setText(configuration.getString("Finishing-State").replaceAll("&", "§"));

        // Stored without the prefix and under a fixed key, unlike the section entries above.
        messages.put("notjoinable_state", (configuration.getString("NotJoinable-State").replaceAll("&", "§")));

        // Rebuilt from scratch on each load so a reload does not append duplicates.
        killMessages = new ArrayList<>();
        for (String message : configuration.getStringList("Player-Death-By-Player")) {
            killMessages.add(sgprefix + ChatColor.translateAlternateColorCodes('&', message));
        }

        fallMessage = sgprefix + ChatColor.translateAlternateColorCodes('&', configuration.getString("Player-Death-By-Falldamage"));
        lavaMessage = sgprefix + ChatColor.translateAlternateColorCodes('&', configuration.getString("Player-Death-By-Lava"));
        fireMessage = sgprefix + ChatColor.translateAlternateColorCodes('&', configuration.getString("Player-Death-By-Fire"));
        explodeMessage = sgprefix + ChatColor.translateAlternateColorCodes('&', configuration.getString("Player-Death-By-Explosion"));
        unknownMessage = sgprefix + ChatColor.translateAlternateColorCodes('&', configuration.getString("Player-Death-By-Unknown"));

    }

    /**
     * Returns null for a key that was never loaded, including any key still written with hyphens.
     */
    public String get(String key) {
        return messages.get(key);
    }
}
