package me.midelix.survivalgames;

import java.util.List;

import org.bukkit.scheduler.BukkitRunnable;

class main$18
  extends BukkitRunnable
{
  final main plugin;
  
  main$18(main plugin) {
    this.plugin = plugin;
  }
  
  public void run()
  {
    // The list is taken once, so players who join later are not saved in this pass.
    List online = this.plugin.getOnlinePlayers();
    // Saves one player per tick
    new main$18$1(this, online)
    .runTaskTimerAsynchronously(main.plugin, 0L, 1L);
  }
}
