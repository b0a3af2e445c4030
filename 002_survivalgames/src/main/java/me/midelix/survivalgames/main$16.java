package me.midelix.survivalgames;

/**
 * Runs restoreGlobalDeathmatch when scheduled and holds no state of its own.
 */
class main$16
  implements Runnable
{
  final main plugin;
  
  main$16(main plugin) {
    this.plugin = plugin;
  }
  
  public void run()
  {
    this.plugin.restoreGlobalDeathmatch();
  }
}
