/*
 * Copies the plugin's settings out of the SurvivalGames FileConfiguration into the public fields
 * of one shared object, which other code reaches through getInstance. The constructor only
 * registers the object, so every field stays at its Java default until loadConfig has run. A call
 * to loadConfig reads the keys top to bottom: plain values first, then rank commands, executed
 * commands, the play-again message, hotbar slots and sounds. An exception partway through leaves
 * every later field holding its value from the previous load.
 */
package me.midelix.survivalgames.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.utils.Utils;
import com.cryptomorin.xseries.XSound;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Plugin settings as public fields, filled by loadConfig from the plugin's config file.
 */
public class Config {
    /**
     * Static and not final, so it points at whichever Config was constructed last; older objects
     * keep working but getInstance no longer returns them.
     */
    private static Config instance;
    public boolean checkForUpdates;
    public int WinCoins;
    public int KillCoins;
    public int minExpPerKill;
    public int maxExpPerKill;
    public boolean BroadcastWinner;
    public boolean broadcastArenaStarting;
    public boolean partyMembersForceJoinByLeader;
    public int CompassMaxRadius;
    public boolean ArenaJoinGUIEnabled;
    public boolean AllowArenaModifications;
    public boolean AdvancedRollback;
    public boolean ExplosionsDamageBlocks;
    /**
     * Each load assigns a new list here, so a reference taken before a reload keeps the old
     * entries.
     */
    public ArrayList<String> breakAbleBlocks;
    public ArrayList<String> placeAbleBlocks;
    public int ShopInventorySize;
    public int StartingCoins;
    public Material Tier2;
    public int WarningsKickAfter;
    public String MainWorld;
    public ArrayList<String> allowedCommands;
    public ArrayList<String> disabledItems;
    public boolean useVault;
    public boolean useUUID;
    public boolean usemysql;
    public boolean showHealthOnBowHit;
    public boolean showHealthBelowName;
    public boolean ClearEntitiesOnGameEnd;
    public int CarepackageDropsIn;
    public int CarepackageContent;
    public int CarepackageNeededHeight;
    public boolean CarepackageSpawnTNT;
    public boolean DisplayCoinsInChat;
    public boolean DisplayRankInChat;
    public boolean StrikeLightningOnDeath;
    public int LoadTopLeadersMinutes;
    public int WinningFireworksTime;
    public int DelayInBetweenFireworks;
    public boolean TeleportToGlobalLobbyOnLeave;
    public boolean DisplayArenaStateOnBlock;
    public boolean ScoreboardEnabled;
    public boolean AutoPickFreeKit;
    public int MaxFeastHeight;
    /**
     * Both chest-check values are kept within 1..10 by loadConfig.
     */
    public int chestChecks_slotOverwrite;
    public int chestChecks_itemDuplicate;

    /**
     * Package-private, so only code in the managers package can read the rank settings.
     */
    int first_rank_exp, max_rank;
    double rank_modifier;
    /**
     * Rank number mapped to the commands listed after it in a Ranks.Commands entry.
     */
    HashMap<Integer, List<String>> rankCommands;

    //  BREAKABLE STAR
    public boolean breakableStar;

    //  PLACEABLE STAR
    public boolean placeableStar;

    //BUNGEE CORD STUFF
    public boolean BungeeMode;
    public int BungeeModeMinPlayers;
    public int BungeeModeMaxPlayers;
    public boolean BungeeModeVoting;
    public int BungeeModeDefaultWaitTime;
    public int BungeeModeLockVotesAt;
    public int BungeeModeSkipWhenPlayersReached;
    public int BungeeModeAmountOfRandomisedMaps;
    public int BungeeeModeTimeSkippedTo;
    public int BungeeModeGamesTillEnd;
    public String hub;

    public boolean CanPlayersJoinAsASpectator;
    public boolean LoadSkinsOnSkulls;
    public boolean SpectatorsSeparateChat;
    public boolean SeparateArenasChats;
    public boolean CanSpectatorsOpenPlayersInventories;
    public boolean GiveCompassAtStart;

    /**
     * Key under Executed-Commands mapped to the command list stored under that key.
     */
    public HashMap<String, List<String>> executedCommands;

    public ArrayList<String> bungeeEndingCommands;
    public ArrayList<String> ExplosionsUnbreakableBlocks;

    public int carepackageCooldown;
    public int bountyCooldown;
    public int signsCooldown;
    public int commandsCooldown;

    public boolean playAgainMessage;
    public String playAgainHeader;
    public String playAgainFooter;
    public List<String> playAgainContent;

    /**
     * Hotbar item type mapped to its zero-based inventory slot; only enabled types appear.
     */
    public HashMap<String, Integer> hotbarItems;
    /**
     * Sound type mapped to the Bukkit Sound resolved through XSound; only enabled and recognised
     * names appear.
     */
    public HashMap<String, Sound> sounds;

    public Config() {
        // getInstance returns the most recently constructed Config, or null before the first one.
        instance = this;
    }

    public static Config getInstance() {
        return instance;
    }

    /**
     * Rereads every setting and can be called again to reload. Missing keys take Bukkit's defaults
     * (0, false, null) unless the file supplies defaults.
     */
    public void loadConfig() {
        // Needs SurvivalGames.getInstance() to be set already, otherwise this line throws before
        // any field changes.
        FileConfiguration config = SurvivalGames.getInstance().getConfig();
        checkForUpdates = config.getBoolean("Check-For-Updates");

        WinCoins = config.getInt("Win-Coins");
        KillCoins = config.getInt("Kill-Coins");
        minExpPerKill = config.getInt("Min-Exp-Per-Kill");
        maxExpPerKill = config.getInt("Max-Exp-Per-Kill");
        BroadcastWinner = config.getBoolean("Broadcast-Winner");
        broadcastArenaStarting = config.getBoolean("Broadcast-Arena-Starting");
        partyMembersForceJoinByLeader = config.getBoolean("Party-Members-Force-Join-By-Leader");
        CompassMaxRadius = config.getInt("Compass-Max-Radius");
        MaxFeastHeight = config.getInt("Max-Feast-Height");

        ArenaJoinGUIEnabled = config.getBoolean("Arena-Join-GUI-Enabled");

        // The concatenation gives the path "Arena-Modifications.enabled", a child of the
        // Arena-Modifications section.
        AllowArenaModifications = config.getBoolean("Arena-Modifications" + ".enabled");
        AdvancedRollback = config.getBoolean("Arena-Modifications" + ".advanced-rollback");
        // Explosions damage blocks only when arena modifications are enabled as a whole.
        ExplosionsDamageBlocks = config.getBoolean("Arena-Modifications" + ".explosions-damage-blocks") && AllowArenaModifications;

        breakAbleBlocks = new ArrayList<>();
        // getStringList gives an empty list for a missing path, so this line itself cannot fail.
        breakAbleBlocks.addAll(config.getStringList("Arena-Modifications" + ".breakAbleBlocks"));
        // A "*" entry turns on the wildcard flag and also stays in the list. The key must exist,
        // because getList gives null for a missing path.
        this.breakableStar = config.getList("Arena-Modifications" + ".breakAbleBlocks").contains("*");

        placeAbleBlocks = new ArrayList<>();
        placeAbleBlocks.addAll(config.getStringList("Arena-Modifications" + ".placeAbleBlocks"));
        // Same rule as for breakable blocks: a missing placeAbleBlocks key makes getList return
        // null and this contains call throws.
        this.placeableStar = config.getList("Arena-Modifications" + ".placeAbleBlocks").contains("*");

        AutoPickFreeKit = config.getBoolean("Auto-Pick-Free-Kit");
        // Read as given, with no check that it is a valid inventory size.
        ShopInventorySize = config.getInt("Shop-Inventory-Size");
        StartingCoins = config.getInt("Starting-Coins");
        // Tier2 is null when the name matches no Material.
        Tier2 = Material.getMaterial(config.getString("Tier-2"));
        WarningsKickAfter = config.getInt("Warnings-Kick-After");
        // Null when the key is missing.
        MainWorld = config.getString("Main-World");

        allowedCommands = new ArrayList<>();
        allowedCommands.addAll(config.getStringList("Allowed-Commands"));

        disabledItems = new ArrayList<>();
        disabledItems.addAll(config.getStringList("Disabled-Items"));

        useVault = config.getBoolean("use-Vault");
        useUUID = config.getBoolean("use-UUID");
        usemysql = config.getBoolean("use-mysql");

        showHealthOnBowHit = config.getBoolean("Show-Health-On-Bow-Hit");
        showHealthBelowName = config.getBoolean("Show-Health-Below-Name");

        ClearEntitiesOnGameEnd = config.getBoolean("Clear-Entities-On-Game-End");

        // The key name states seconds; the number is stored unchanged.
        CarepackageDropsIn = config.getInt("Carepackage-Drops-In-Seconds");
        CarepackageContent = config.getInt("Carepackage-Content");
        CarepackageNeededHeight = config.getInt("Carepackage-Needed-Height");
        CarepackageSpawnTNT = config.getBoolean("Carepackage-Spawn-TNT");

        DisplayCoinsInChat = config.getBoolean("Display-Coins-In-Chat");
        DisplayRankInChat = config.getBoolean("Display-Rank-In-Chat");

        StrikeLightningOnDeath = config.getBoolean("Strike-Lightning-On-Death");

        LoadTopLeadersMinutes = config.getInt("Load-Top-Leaders-Minutes");

        WinningFireworksTime = config.getInt("Winning-Fireworks-Time");
        DelayInBetweenFireworks = config.getInt("Delay-In-Between-Fireworks");

        TeleportToGlobalLobbyOnLeave = config.getBoolean("Teleport-To-Global-Lobby-On-Leave");

        DisplayArenaStateOnBlock = config.getBoolean("Display-Arena-State-On-Block");
        ScoreboardEnabled = config.getBoolean("Scoreboard-Enabled");

        // Clamped to 1..10, so 0 becomes 1 and 25 becomes 10.
        chestChecks_slotOverwrite = Math.min(Math.max(1, config.getInt("Chest-Checks.Slot-Overwrite")), 10);
        // Same clamp as above, for example -3 becomes 1 and 7 stays 7.
        chestChecks_itemDuplicate = Math.min(Math.max(1, config.getInt("Chest-Checks.Item-Duplicate")), 10);

        first_rank_exp = config.getInt("Ranks.First-Rank-Exp");
        // Read as a double, so a value such as 1.5 keeps its fraction.
        rank_modifier = config.getDouble("Ranks.Rank-Modifier");
        max_rank = config.getInt("Ranks.Max-Rank");
        rankCommands = new HashMap<>();
        // Entries look like "5 : say hi : give %player% apple 1", mapping rank 5 to ["say hi",
        // "give %player% apple 1"]. The separator must be exactly space-colon-space. A non-numeric
        // rank throws and aborts the rest of the load, and a repeated rank replaces the earlier
        // entry.
        for (String cmd : config.getStringList("Ranks.Commands")) {
            // parseInt rejects spaces, so " 5 : say hi" throws as well. An entry with no
            // separator, such as "5", maps rank 5 to an empty list.
            int rank = Integer.parseInt(cmd.split(" : ")[0]);
            List<String> cmds = new ArrayList<>();
            // Starts at index 1 to skip the rank part; the string is split again on each pass,
            // with the same result each time.
            for (int i = 1; i < cmd.split(" : ").length; i++) {
                cmds.add(cmd.split(" : ")[i]);
            }
            // Because rankCommands is rebuilt before this loop, ranks removed from the file
            // disappear on reload.
            rankCommands.put(rank, cmds);
        }

        // BUNGEE CORD MODE CONFIG
        BungeeMode = config.getBoolean("Bungee-Mode");
        // The Bungee values are read even when Bungee-Mode is false.
        BungeeModeMinPlayers = config.getInt("Bungee-Mode-MinPlayers");
        BungeeModeMaxPlayers = config.getInt("Bungee-Mode-MaxPlayers");
        BungeeModeVoting = config.getBoolean("Bungee-Mode-Voting");
        BungeeModeDefaultWaitTime = config.getInt("Bungee-Mode-Default-Wait-Time");
        BungeeModeLockVotesAt = config.getInt("Bungee-Mode-LockVotesAt");
        BungeeModeSkipWhenPlayersReached = config.getInt("Bungee-Mode-Skip-When-Players-Reached");
        BungeeModeAmountOfRandomisedMaps = config.getInt("Bungee-Mode-Amount-Of-Randomised-Maps");
        // The field name keeps its triple "e" and is read from the key
        // "Bungee-Mode-Time-Skipped-To".
        BungeeeModeTimeSkippedTo = config.getInt("Bungee-Mode-Time-Skipped-To");
        BungeeModeGamesTillEnd = config.getInt("Bungee-Mode-Games-Till-End");
        // Server name taken from Bungee-Mode-Main-Server; null when the key is missing.
        hub = config.getString("Bungee-Mode-Main-Server");

        CanPlayersJoinAsASpectator = config.getBoolean("Can-Players-Join-As-A-Spectator");
        LoadSkinsOnSkulls = config.getBoolean("Load-Skins-On-Skulls");
        SpectatorsSeparateChat = config.getBoolean("Spectators-Separate-Chat");
        SeparateArenasChats = config.getBoolean("Separate-Arenas-Chats");
        CanSpectatorsOpenPlayersInventories = config.getBoolean("Can-Spectators-Open-Players-Inventories");
        GiveCompassAtStart = config.getBoolean("Give-Compass-At-Start");

        // Copied into a new list on each load, like the other list settings.
        bungeeEndingCommands = new ArrayList<>(config.getStringList("Bungee-Mode-Commands-Executed-At-The-End"));

        ExplosionsUnbreakableBlocks = new ArrayList<>(config.getStringList("Explosions-Unbreakable-Blocks"));

        executedCommands = new HashMap<>();
        // Only direct child keys are read; each keeps its own command list.
        for (String type : config.getConfigurationSection("Executed-Commands").getKeys(false)) {
            // Each key gets the list from getStringList, empty when the key holds no list.
            executedCommands.put(type, config.getStringList("Executed-Commands." + type));
        }

        // COOLDOWNS
        carepackageCooldown = config.getInt("Cooldowns.Carepackage");
        bountyCooldown = config.getInt("Cooldowns.Bounty");
        signsCooldown = config.getInt("Cooldowns.Signs");
        commandsCooldown = config.getInt("Cooldowns.Commands");

        //Play Again message
        this.playAgainMessage = config.getBoolean("Play-Again-Message.enabled");
        // Header, content and footer are read only when enabled. Otherwise they keep their
        // previous values, which are null on the first load.
        if (playAgainMessage) {
            this.playAgainHeader = Utils.colorize(config.getString("Play-Again-Message.header"));
            // Rebuilt on each enabled load, so lines removed from the file vanish after reload.
            this.playAgainContent = new ArrayList<>();
            // Each content line is passed through Utils.colorize on its own, keeping the file's
            // order.
            for (String line : config.getStringList("Play-Again-Message.content")) {
                playAgainContent.add(Utils.colorize(line));
            }
            this.playAgainFooter = Utils.colorize(config.getString("Play-Again-Message.footer"));
        }

        //Hotbar Items
        this.hotbarItems = new HashMap<>();
        // A missing Hotbar-Items section throws as above and skips the sound loading that follows.
        for (String type : config.getConfigurationSection("Hotbar-Items").getKeys(false)) {
            // An enabled item without a slot key reads 0 and is stored as 0 - 1 = -1.
            if (config.getBoolean("Hotbar-Items." + type + ".enabled")) {
                // Slots are 1-based in the file and stored 0-based: 1 becomes 0 and 9 becomes 8.
                // Disabled items get no entry.
                this.hotbarItems.put(type, config.getInt("Hotbar-Items." + type + ".slot") - 1);
            }
        }

        //Load Sounds
        this.sounds = new HashMap<>();
        // A missing Sounds section throws here, after every other field has already been set.
        for (String type : config.getConfigurationSection("Sounds").getKeys(false)) {
            // Disabled sounds are left out of the map, so callers must expect a missing type.
            if (config.getBoolean("Sounds." + type + ".enabled")) {
                String sound = config.getString("Sounds." + type + ".sound");
                // The configured name is looked up through XSound, which returns an empty Optional
                // when nothing matches; a null or unknown name falls to the logged branch below.
                Optional<XSound> matched = XSound.matchXSound(sound);
                if (matched.isPresent()) {
                    this.sounds.put(type, matched.get().parseSound());
                } else {
                    // An unknown name is logged and skipped; it never stops the load.
                    Utils.error("Could not find a sound named " + sound + ". " + type + " sound will not be played");
                }
            }
        }
    }

}
