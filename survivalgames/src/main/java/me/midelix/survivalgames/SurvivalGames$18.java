package me.midelix.survivalgames;

import java.util.List;

import me.midelix.survivalgames.utils.Utils;

import org.bukkit.scheduler.BukkitRunnable;

class SurvivalGames$18
  extends BukkitRunnable
{
  final SurvivalGames plugin;
  
  SurvivalGames$18(SurvivalGames plugin) {
    this.plugin = plugin;
  }
  
  public void run()
  {
    // The list is taken once, so players who join later are not saved in this pass.
    List online = Utils.getOnlinePlayers();
    // Saves one player per tick
    new SurvivalGames$18$1(this, online)
    .runTaskTimerAsynchronously(SurvivalGames.getInstance(), 0L, 1L);
  }
}
