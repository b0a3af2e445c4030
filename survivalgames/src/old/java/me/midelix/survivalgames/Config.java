/*
 * Copies the plugin's main config into plain fields that the rest of the plugin reads directly.
 * loadConfig overwrites every field on each call and rebuilds the lists and maps, so it must run
 * before any field is used and can be called again to reload. A few settings are derived rather
 * than read as is: explosion block damage depends on arena modifications being enabled, and the
 * block lists separate numeric IDs from a "*" wildcard. Achievement thresholds are parsed from
 * strings into integer maps.
 */
package me.midelix.survivalgames;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

class Config {

    private main plugin;
    int WinCoins, KillCoins;
    boolean BroadcastWinner, broadcastArenaStarting;
    int CompassMaxRadius;
    boolean AdvancedRollback, AllowArenaModifications, ExplosionsDamageBlocks;
    int ShopInventorySize, StartingCoins, Tier2ID, WarningsKickAfter;
    String MainWorld;
    boolean GiveBook, ShopEnabled, KitsEnabled, BountyEnabled, SponserEnabled;

    ArrayList<String> allowedCommands;
    ArrayList<Integer> disabledItems;
    ArrayList<Integer> breakAbleBlocks;
    ArrayList<Integer> placeAbleBlocks;

    boolean useVault, useUUID , usemysql;
    String tableprefix, mysqlhost, mysqlport, mysqldatabase, mysqlusername, mysqlpassword;

    boolean ClearEntitiesOnGameEnd, SpectatorLeaveItem, LobbyLeaveItem;

    int CarepackageDropsIn, CarepackageContent, CarepackageNeededHeight;
    boolean DisplayCoinsInChat, StrikeLightningOnDeath;
    int LoadTopLeadersMinutes;

    int WinningFireworksTime, DelayInBetweenFireworks;
    boolean TeleportToGlobalLobbyOnLeave, DisplayArenaStateOnBlock, ScoreboardEnabled, GiveWinnerMap, DisplayImageOnWinnerMap;
    URL ImageURL;
    /**
     * Set when the matching block list contains the string "*". The numeric IDs from the same list
     * are kept separately in breakAbleBlocks and placeAbleBlocks.
     */
    boolean breakableStar, placeableStar;

    boolean BungeeMode;
    int BungeeModeMinPlayers, BungeeModeMaxPlayers;
    boolean BungeeModeVoting;
    int BungeeModeDefaultWaitTime, BungeeModeLockVotesAt, BungeeModeSkipWhenPlayersReached, BungeeModeAmountOfRandomisedMaps, BungeeeModeTimeSkippedTo, BungeeModeGamesTillEnd;

    String KitsInventoryName, ShopInventoryName, VoteInventoryName, PlayerSelectorInventoryName, hub;
    boolean CanPlayersJoinAsASpectator, SpectatorsSeparateChat, CanSpectatorsOpenPlayersInventories;

    boolean GiveCompassAtStart;

    ArrayList<String> winnerCommands, arenaStartCommands, deathmatchStartCommands, playerKillPlayerCommands, bungeeEndingCommands;

    ArrayList<Integer> ExplosionsUnbreakableBlocks;

    int carepackageCooldown, bountyCooldown, signsCooldown, commandsCooldown;

    /**
     * Each maps a threshold count to its reward. For example, the entry "10:50" in
     * Achievements.kill gives achievement_kill 10 → 50. All three stay empty when achievements are
     * disabled.
     */
    HashMap<Integer, Integer> achievement_kill, achievement_win, achievement_games_played;

    public Config(main plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        FileConfiguration config = plugin.getConfig();

        WinCoins = config.getInt("Win-Coins");
        KillCoins = config.getInt("Kill-Coins");
        BroadcastWinner = config.getBoolean("Broadcast-Winner");
        broadcastArenaStarting = config.getBoolean("Broadcast-Arena-Starting");
        CompassMaxRadius = config.getInt("Compass-Max-Radius");
        AdvancedRollback = config.getBoolean("Advanced-Rollback");
        AllowArenaModifications = config.getBoolean("Allow-Arena-Modifications.enabled");
        // Both switches must be on: with Allow-Arena-Modifications.enabled false this is false
        // whatever the explosion setting says.
        ExplosionsDamageBlocks = (config.getBoolean("Allow-Arena-Modifications.settings.explosions-damage-blocks") && AllowArenaModifications);
        ShopInventorySize = config.getInt("Shop-Inventory-Size");
        StartingCoins = config.getInt("Starting-Coins");
        Tier2ID = config.getInt("Tier-2-ID");
        WarningsKickAfter = config.getInt("Warnings-Kick-After");
        MainWorld = config.getString("Main-World");
        GiveBook = config.getBoolean("Give-Book");
        ShopEnabled = config.getBoolean("Shop-Enabled");
        KitsEnabled = config.getBoolean("Kits-Enabled");
        BountyEnabled = config.getBoolean("Bounty-Enabled");
        allowedCommands = new ArrayList<>();
        allowedCommands.addAll(config.getStringList("Allowed-Commands"));
        disabledItems = new ArrayList<>();
        disabledItems.addAll(config.getIntegerList("Disabled-Items"));
        // The list may mix numbers and strings, and only Integer entries are kept. So [1, 4, "*"]
        // yields [1, 4] here and sets breakableStar below, while any other string is dropped.
        breakAbleBlocks = new ArrayList<>();        
        for (Object obj : config.getList("breakAbleBlocks")) {
            if (obj instanceof Integer) {
                breakAbleBlocks.add((Integer) obj);
            }
        }
        // The wildcard is matched as the string "*", which the Integer filter above skips, so the
        // two checks read the same list independently.
        if (config.getList("breakAbleBlocks").contains("*")) {
            breakableStar = true;
        } else {
            breakableStar = false;
        }
        // Same split as the breakable list: integers go into the list, and "*" sets placeableStar.
        placeAbleBlocks = new ArrayList<>();
        for (Object obj : config.getList("placeAbleBlocks")) {
            if (obj instanceof Integer) {
                placeAbleBlocks.add((Integer) obj);
            }
        }
        if (config.getList("placeAbleBlocks").contains("*")) {
            placeableStar = true;
        } else {
            placeableStar = false;
        }

        useVault = config.getBoolean("use-Vault");
        useUUID = config.getBoolean("use-UUID");
        usemysql = config.getBoolean("use-mysql");
        tableprefix = config.getString("table-prefix");
        mysqlhost = config.getString("mysql-host");
        mysqlport = config.getString("mysql-port");
        mysqldatabase = config.getString("mysql-database");
        mysqlusername = config.getString("mysql-username");
        mysqlpassword = config.getString("mysql-password");

        ClearEntitiesOnGameEnd = config.getBoolean("Clear-Entities-On-Game-End");
        SpectatorLeaveItem = config.getBoolean("Spectator-Leave-Item");
        LobbyLeaveItem = config.getBoolean("Lobby-Leave-Item");
        SponserEnabled = config.getBoolean("Sponsor-Enabled");
        CarepackageDropsIn = config.getInt("Carepackage-Drops-In-Seconds");
        CarepackageContent = config.getInt("Carepackage-Content");
        CarepackageNeededHeight = config.getInt("Carepackage-Needed-Height");
        DisplayCoinsInChat = config.getBoolean("Display-Coins-In-Chat");
        StrikeLightningOnDeath = config.getBoolean("Strike-Lightning-On-Death");
        LoadTopLeadersMinutes = config.getInt("Load-Top-Leaders-Minutes");
        WinningFireworksTime = config.getInt("Winning-Fireworks-Time");
        DelayInBetweenFireworks = config.getInt("Delay-In-Between-Fireworks");
        TeleportToGlobalLobbyOnLeave = config.getBoolean("Teleport-To-Global-Lobby-On-Leave");
        DisplayArenaStateOnBlock = config.getBoolean("Display-Arena-State-On-Block");
        ScoreboardEnabled = config.getBoolean("Scoreboard-Enabled");
        GiveWinnerMap = config.getBoolean("Give-Winner-Map");
        DisplayImageOnWinnerMap = config.getBoolean("Display-Image-On-Winner-Map");
        // A malformed Image-URL prints the stack trace and leaves ImageURL at its earlier value,
        // which is null on the first load, while loading continues.
        try {
            ImageURL = new URL(config.getString("Image-URL"));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        
        BungeeMode = config.getBoolean("Bungee-Mode");
        BungeeModeMinPlayers = config.getInt("Bungee-Mode-MinPlayers");
        BungeeModeMaxPlayers = config.getInt("Bungee-Mode-MaxPlayers");
        BungeeModeVoting = config.getBoolean("Bungee-Mode-Voting");
        BungeeModeDefaultWaitTime = config.getInt("Bungee-Mode-Default-Wait-Time");
        BungeeModeLockVotesAt = config.getInt("Bungee-Mode-LockVotesAt");
        BungeeModeSkipWhenPlayersReached = config.getInt("Bungee-Mode-Skip-When-Players-Reached");
        BungeeModeAmountOfRandomisedMaps = config.getInt("Bungee-Mode-Amount-Of-Randomised-Maps");
        BungeeeModeTimeSkippedTo = config.getInt("Bungee-Mode-Time-Skipped-To");
        BungeeModeGamesTillEnd = config.getInt("Bungee-Mode-Games-Till-End");
        
        // replaceAll turns every ampersand into a section sign, not only those before a color
        // code. VoteInventoryName below uses translateAlternateColorCodes instead, which leaves a
        // lone "&" untouched.
        KitsInventoryName = config.getString("Kits-Inventory-Name").replaceAll("&", "§");
        ShopInventoryName = config.getString("Shop-Inventory-Name").replaceAll("&", "§");
        PlayerSelectorInventoryName = config.getString("Player-Selector-Inventory-Name").replaceAll("&", "§");
        hub = config.getString("Bungee-Mode-Main-Server");
        
        CanPlayersJoinAsASpectator = config.getBoolean("Can-Players-Join-As-A-Spectator");
        SpectatorsSeparateChat = config.getBoolean("Spectators-Separate-Chat");
        CanSpectatorsOpenPlayersInventories = config.getBoolean("Can-Spectators-Open-Players-Inventories");
        VoteInventoryName = ChatColor.translateAlternateColorCodes('&', config.getString("Vote-Inventory-Name"));
        
        GiveCompassAtStart = config.getBoolean("Give-Compass-At-Start");

        // Each list is copied into a new ArrayList, so code that edits these lists does not change
        // the loaded configuration.
        winnerCommands = new ArrayList<>(config.getStringList("Winner-Executed-Commands"));
        arenaStartCommands = new ArrayList<>(config.getStringList("Arena-Start-Executed-Commands"));
        deathmatchStartCommands = new ArrayList<>(config.getStringList("Death-Match-Execute-Commands"));
        playerKillPlayerCommands = new ArrayList<>(config.getStringList("Player-Kill-Player-Executed-Commands"));
        bungeeEndingCommands = new ArrayList<>(config.getStringList("Bungee-Mode-Commands-Executed-At-The-End"));

        ExplosionsUnbreakableBlocks = new ArrayList<>(config.getIntegerList("Explosions-Unbreakable-Blocks"));

        carepackageCooldown = config.getInt("Cooldowns.Carepackage");
        bountyCooldown = config.getInt("Cooldowns.Bounty");
        signsCooldown = config.getInt("Cooldowns.Signs");
        commandsCooldown = config.getInt("Cooldowns.Commands");

        // Recreated before the enabled check so that turning achievements off and reloading leaves
        // the maps empty rather than keeping old entries.
        achievement_kill = new HashMap<>();
        achievement_win = new HashMap<>();
        achievement_games_played = new HashMap<>();

        // Entries are written as "<amount>:<reward>"
        if (config.getBoolean("Achievements.enabled")) {
            for (String i : config.getStringList("Achievements.kill")) {
                // Only the first two colon-separated parts are used, and a repeated amount keeps
                // the last reward. An entry without a colon, or with a non-number, throws and
                // stops the rest of loadConfig.
                achievement_kill.put(Integer.valueOf(i.split(":")[0]), Integer.valueOf(i.split(":")[1]));
            }

            for (String i : config.getStringList("Achievements.win")) {
                achievement_win.put(Integer.valueOf(i.split(":")[0]), Integer.valueOf(i.split(":")[1]));
            }

            for (String i : config.getStringList("Achievements.games-played")) {
                achievement_games_played.put(Integer.valueOf(i.split(":")[0]), Integer.valueOf(i.split(":")[1]));
            }
        }
    }
}
