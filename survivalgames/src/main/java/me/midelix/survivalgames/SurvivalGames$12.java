package me.midelix.survivalgames;

import java.sql.SQLException;
import java.util.List;

import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Periodic top-sign refresh. It reads the top lists here and hands the sign edits to a main-thread
 * task for each stat type.
 */
class SurvivalGames$12 extends BukkitRunnable
{
  final SurvivalGames plugin;
  
  SurvivalGames$12(SurvivalGames plugin) {
    this.plugin = plugin;
  }
  
  public void run()
  {
    // Next refresh time in ms. For example, 5 minutes gives now + 300000.
    this.plugin.nextUpdate = (System.currentTimeMillis() + Config.getInstance().LoadTopLeadersMinutes * 60000);
    this.plugin.getLogger().info("Updating top signs!");
    FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");
    SurvivalGamesAPI.StatType[] types = SurvivalGamesAPI.StatType.values();int length = types.length; for (int i = 0; i < length; i++) { SurvivalGamesAPI.StatType type = types[i];
      String path = "Signs.Top." + type.name();
      
      if (signs.getConfigurationSection(path) != null)
      {
        // The highest sign position decides how many top players are loaded
        int highest = 0;
        for (String key : signs.getConfigurationSection(path).getKeys(false)) {
          // Sign keys must be integers; any other key throws NumberFormatException.
          int position = Integer.valueOf(key).intValue();
          if (position > highest)
            highest = position;
        }
        if (highest > 0) {
          try {
            List top = SurvivalGamesAPI.getTopPlayers(type, highest);
            
            new SurvivalGames$12$1(this, signs, path, type, top).runTask(SurvivalGames.getInstance());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
