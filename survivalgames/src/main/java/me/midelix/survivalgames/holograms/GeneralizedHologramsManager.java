/*
 * Keeps leaderboard holograms described in holographic-leaderboards.yml. Loading turns each entry
 * under Leaderboards into a LeaderboardHologramData stored under its lower-cased name.
 * setLeaderboardLocation then creates, moves or deletes that entry's hologram through the
 * configured provider. updateLeaderboards rebuilds the lines of every placed hologram from ranked
 * stat lists, and entries without a hologram are skipped.
 */
package me.midelix.survivalgames.holograms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.SurvivalGamesAPI.StatType;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

public class GeneralizedHologramsManager {
    
    public enum HologramProvider {
        HolographicDisplays, DecentHolograms;
    }
    
    private HologramProvider provider;
    public HashMap<String, LeaderboardHologramData> holograms;
    
    public GeneralizedHologramsManager(HologramProvider provider) {
        this.provider = provider;
        holograms = new HashMap<>();
        // Loads at once, so the config file must already have a Leaderboards section, or
        // getConfigurationSection returns null and this throws.
        loadLeaderboardHolograms();
    }
    
    public void loadLeaderboardHolograms() {
        FileConfiguration config = FilesManager.getInstance().getConfig("holographic-leaderboards.yml");
        for (String leaderboard : config.getConfigurationSection("Leaderboards").getKeys(false)) {
            LinkedHashMap<StatType, Integer> stats = new LinkedHashMap<>();
            for (String stat : config.getConfigurationSection("Leaderboards." + leaderboard + ".Displayed-Stats").getKeys(false)){
                int amount = config.getInt("Leaderboards." + leaderboard + ".Displayed-Stats." + stat);
                // A count below 1 hides that stat; StatType.valueOf throws for any key that is not
                // a StatType name.
                if(amount < 1) continue;
                stats.put(StatType.valueOf(stat), amount);
            }
            String header = Utils.colorize(config.getString("Leaderboards." + leaderboard + ".Header"));
            String body = Utils.colorize(config.getString("Leaderboards." + leaderboard + ".Body"));
            String footer = Utils.colorize(config.getString("Leaderboards." + leaderboard + ".Footer"));
            LeaderboardHologramData newHologram = new LeaderboardHologramData(leaderboard, stats, header, body, footer);
            // Keys are lower-cased, so later lookups in holograms must use the lower-cased name.
            holograms.put(leaderboard.toLowerCase(), newHologram);
            if(config.contains("Leaderboards." + leaderboard + ".Location")) {
                World world = Bukkit.getWorld(config.getString("Leaderboards." + leaderboard + ".Location.world"));
                // Coordinates are read as ints, so a saved location lands on whole block
                // coordinates.
                int x = config.getInt("Leaderboards." + leaderboard + ".Location.x");
                int y = config.getInt("Leaderboards." + leaderboard + ".Location.y");
                int z = config.getInt("Leaderboards." + leaderboard + ".Location.z");
                Location location = new Location(world, x, y, z);
                // Holograms restored at load do not start the updater here.
                setLeaderboardLocation(leaderboard.toLowerCase(), location, false);
            }
        }
    }
    
    public void setLeaderboardLocation(String leaderboard, Location location, boolean startUpdater) {
        // An unknown name gives null data, and the next line throws.
        LeaderboardHologramData data = holograms.get(leaderboard);
        data.location = location;
        // A null location removes the placed hologram and leaves data.location null.
        if(location == null) {
            if(data.hologram != null) {
                data.hologram.delete();
                data.hologram = null;
            }
            return;
        }
        if(data.hologram != null) {
            data.hologram.teleport(location);
        } else {
            // The single Loading line stays until updateLeaderboards replaces it; the updater is
            // started only when a new hologram is created with startUpdater true.
            data.hologram = createHologram("SGLeaderboard-" + leaderboard, location, Collections.singletonList(ChatColor.AQUA + "Loading...")); 
            if(startUpdater) SurvivalGames.getInstance().startLeaderboardUpdater();
        }
    }
    
    private Hologram createHologram(String name, Location location, List<String> lines) {
        Hologram hologram = null;
        // Only the two enum providers are handled; any other value leaves the result null.
        if(provider == HologramProvider.DecentHolograms) hologram = new DecentHologramsHologram(name, location, lines);
        else if(provider == HologramProvider.HolographicDisplays) hologram = new HolographicDisplaysHologram(location, lines);
        return hologram;
    }
    
    public void updateLeaderboards(HashMap<StatType, List<Entry<String, Integer>>> allPlayers) {
        for(LeaderboardHologramData data : holograms.values()) {
            // Leaderboards that have no placed hologram are not rebuilt.
            if(data.hologram == null) continue;
            List<String> lines = new ArrayList<>();
            if(!data.header.isEmpty()) lines.add(data.header);
            // stats is a LinkedHashMap, so stat blocks appear in the order they were read from the
            // config.
            for(StatType stat : data.stats.keySet()){
                List<Entry<String, Integer>> list = allPlayers.get(stat);
                int amount = data.stats.get(stat);
                // Each stat shows its configured count of ranked entries, so allPlayers must hold
                // that stat with at least that many entries, or get or list.get throws.
                for(int i = 0; i < amount; i++) {
                    Entry<String, Integer> entry = list.get(i);
                    String place = String.valueOf(i + 1);
                    // With body "%rank%. %player% %score%" and entry (p1, 12) at i = 0, the line
                    // becomes "1. p1 12"; %stat% takes the display text Customization keeps under
                    // the stat's enum name.
                    String line = data.body.replace("%rank%", place)
                            .replace("%stat%", Customization.getInstance().stats.get(stat.name()))
                            .replace("%player%", entry.getKey())
                            .replace("%score%", String.valueOf(entry.getValue()));
                    lines.add(line);
                }
            }
            // An empty header or footer adds no line.
            if(!data.footer.isEmpty()) lines.add(data.footer);
            data.hologram.updateLines(lines);
        }
    }
    
    public void deleteAllLeaderboards() {
        for(LeaderboardHologramData data : holograms.values()) {
            // The hologram references are kept after deletion, so anyLeaderboardIsActive still
            // returns true after this call.
            if(data.hologram != null) data.hologram.delete();
        }
    }

    public boolean anyLeaderboardIsActive() {
        for(LeaderboardHologramData data : holograms.values()) {
            if(data.hologram != null) return true;
        }
        return false;
    }
    
    /**
     * Inner class with one leaderboard's text templates, shown stats with counts, location and
     * current hologram.
     */
    public class LeaderboardHologramData {
        
        /**
         * Holds the config key in its original case, while the map key is lower-cased.
         */
        public String fileName;
        String header;
        String body;
        String footer;
        public LinkedHashMap<StatType, Integer> stats;
        Location location;
        public Hologram hologram;
        
        private LeaderboardHologramData(String fileName, LinkedHashMap<StatType, Integer> stats, String header, String body, String footer) {
            this.fileName = fileName;
            this.stats = stats;
            this.header = header;
            this.body = body;
            this.footer = footer;
        }
        
    }

}
