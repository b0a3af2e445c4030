/*
 * Reads the plugin's text settings from a FileConfiguration once, colourizing most strings through
 * Utils.colorize, and keeps them in public fields and maps for the rest of the plugin. The
 * constructor also writes display text into the shared ArenaState constants and stores itself in a
 * static field, so getInstance returns the most recently built instance, or null before any has
 * been built. Chat, death and kill messages get the prefix prepended at load time, and getParty
 * later swaps that prefix for the party prefix.
 */
package me.midelix.survivalgames.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.survivalgames.utils.Enums.ArenaState;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Customization {

    public String prefix;
    public String partyPrefix;
    public HashMap<String, String> messages = new HashMap<>();
    public HashMap<String, String> inventories = new HashMap<>();
    public HashMap<String, String> lores = new HashMap<>();

    //Stats Command
    public String statsCommandHeader;
    public String statsCommandBody;
    public String statsCommandFooter;

    //Signs
    public String signsHeader;
    public String statsSigns;
    public String autojoinSigns;
    public ChatColor joinSignLine2Color;
    public ChatColor joinSignLine4Color;

    //Scoreboard
    public String scoreboard_title;
    public String[] scoreboard;
    public boolean scoreboardTimer;
    public String[] bungeeModeScoreboard;

    //Arena Settings
    public ArrayList<String> arenaSettingsMessage;

    //Death Messages
    public HashMap<String, String> deathMessages;
    public HashMap<String, String> stats;
    public List<String> killMessages;
    public String player_suicide;

    //Items
    public HashMap<String, ItemStack> items;

    private static Customization instance;

    public static Customization getInstance() {
        return instance;
    }

    public Customization(FileConfiguration configuration) {
        instance = this;
        //Prefix
        prefix = c(configuration.getString("prefix"));
        partyPrefix = c(configuration.getString("party-prefix"));
        //Messages
        for (String type : configuration.getConfigurationSection("Messages").getKeys(false)) {
            messages.put(type, prefix + c(configuration.getString("Messages." + type)));
        }
        for (String type : configuration.getConfigurationSection("Inventories").getKeys(false)) {
            inventories.put(type, c(configuration.getString("Inventories." + type)));
        }
        for (String type : configuration.getConfigurationSection("Lores").getKeys(false)) {
            lores.put(type, c(configuration.getString("Lores." + type)));
        }
        //Arena States
        ArenaState.WAITING.setText(c(configuration.getString("Waiting-State")));
        ArenaState.STARTING.setText(c(configuration.getString("Starting-State")));
        ArenaState.INGAME.setText(c(configuration.getString("INGAME-State")));
        ArenaState.DEATHMATCH.setText(c(configuration.getString("Deathmatch-State")));
        ArenaState.DISABLED.setText(c(configuration.getString("Disabled-State")));
        ArenaState.ROLLBACKING.setText(c(configuration.getString("Rollbacking-State")));
        ArenaState.SDEATHMATCH.setText(c(configuration.getString("Starting-Deathmatch-State")));

        ArenaState.FINISHING.setText(c(configuration.getString("Finishing-State")));
        // Stored without the prefix, and after the Messages loop, so it replaces any Messages
        // entry with the same key.
        messages.put("notjoinable_state", c(configuration.getString("NotJoinable-State")));
        //Death Messages
        deathMessages = new HashMap<>();
        for (String type : configuration.getConfigurationSection("Death-Messages").getKeys(false)) {
            // PLAYER is a subsection holding the OTHER list and the SUICIDE text read below, so it
            // is kept out of this map; other keys are stored in upper case, e.g. fall becomes
            // FALL.
            if (type.equalsIgnoreCase("PLAYER"))
                continue;
            deathMessages.put(type.toUpperCase(), prefix + c(configuration.getString("Death-Messages." + type)));
        }
        killMessages = new ArrayList<>();
        for (String s : configuration.getStringList("Death-Messages.PLAYER.OTHER")) {
            killMessages.add(prefix + c(s));
        }
        player_suicide = prefix + c(configuration.getString("Death-Messages.PLAYER.SUICIDE"));
        //Stats
        stats = new HashMap<>();
        for (String type : configuration.getConfigurationSection("Stats").getKeys(false)) {
            // Stats values are kept uncoloured.
            stats.put(type, configuration.getString("Stats." + type));
        }
        //Signs
        signsHeader = c(configuration.getString("Signs.Header"));
        statsSigns = c(configuration.getString("Signs.Stats"));
        autojoinSigns = c(configuration.getString("Signs.Auto-Join"));
        // The colour is given as a code like &a; removing the ampersand leaves the character a for
        // getByChar.
        joinSignLine2Color = ChatColor.getByChar(configuration.getString("Signs.Join.Line-2-Color").replace("&", ""));
        joinSignLine4Color = ChatColor.getByChar(configuration.getString("Signs.Join.Line-4-Color").replace("&", ""));
        //Scoreboard
        scoreboard_title = c(configuration.getString("Scoreboard.Title"));
        scoreboard = new String[configuration.getStringList("Scoreboard.Content").size()];
        int i = 0;
        for (String line : configuration.getStringList("Scoreboard.Content")) {
            // Tested on the raw line before colouring; any one line with the placeholder turns the
            // flag on, and nothing here turns it back off.
            if (line.contains("%arena_timer%")) {
                scoreboardTimer = true;
            }
            // The array was sized from the same list, so i ends at its length, e.g. five lines
            // fill indices 0 to 4.
            scoreboard[i++] = c(line);
        }
        //Bungee Mode Lobby Scoreboard
        bungeeModeScoreboard = new String[configuration.getStringList("Bungee-Mode-Lobby-Scoreboard.Content").size()];
        i = 0;
        for (String line : configuration.getStringList("Bungee-Mode-Lobby-Scoreboard.Content")) {
            bungeeModeScoreboard[i++] = c(line);
        }

        this.arenaSettingsMessage = new ArrayList<>();
        for (String line : configuration.getStringList("Arena-Settings-Message")) {
            arenaSettingsMessage.add(c(line));
        }

        //Items
        items = new HashMap<>();
        for (String type : configuration.getConfigurationSection("Items").getKeys(false)) {
            // Each item text is converted by Utils.getItemStack at load time, so items holds ready
            // stacks keyed by their config name.
            items.put(type, Utils.getItemStack(configuration.getString("Items." + type), false, true));
        }

        //Stats Command
        this.statsCommandHeader = c(configuration.getString("Stats-Command-Style.Header"));
        this.statsCommandBody = c(configuration.getString("Stats-Command-Style.Body"));
        this.statsCommandFooter = c(configuration.getString("Stats-Command-Style.Footer"));
    }

    public String c(String s) {
        return Utils.colorize(s);
    }

    public String getParty(String message) {
        // Message values start with the chat prefix, so removing every occurrence of it and
        // prepending partyPrefix turns prefix + text into partyPrefix + text; the key must be
        // present in messages.
        return partyPrefix + messages.get(message).replace(this.prefix, "");
    }

}
