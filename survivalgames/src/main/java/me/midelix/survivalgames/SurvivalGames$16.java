package me.midelix.survivalgames;

/**
 * Runs restoreGlobalDeathmatch when scheduled and holds no state of its own.
 */
class SurvivalGames$16
  implements Runnable
{
  final SurvivalGames plugin;
  
  SurvivalGames$16(SurvivalGames plugin) {
    this.plugin = plugin;
  }
  
  public void run()
  {
    this.plugin.restoreGlobalDeathmatch();
  }
}
