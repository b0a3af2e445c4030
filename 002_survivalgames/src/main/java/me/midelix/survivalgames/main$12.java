package me.midelix.survivalgames;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Periodic top-sign refresh. It reads the top lists here and hands the sign edits to a main-thread
 * task for each stat type.
 */
class main$12 extends BukkitRunnable
{
  final main plugin;
  
  main$12(main plugin) {
    this.plugin = plugin;
  }
  
  public void run()
  {
    this.plugin.totalUpdates += 1;
    // Next refresh time in ms. For example, 5 minutes gives now + 300000.
    this.plugin.nextUpdate = (System.currentTimeMillis() + this.plugin.config.LoadTopLeadersMinutes * 60000);
    this.plugin.logger.info("[SurvivalGames] Updating top signs!");
    FileConfiguration signs = this.plugin.filesManager.SignsConfig;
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
            
            new main$12$1(this, signs, path, type, top).runTask(main.plugin);
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
