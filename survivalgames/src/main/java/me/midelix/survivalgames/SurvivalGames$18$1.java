package me.midelix.survivalgames;

import java.util.List;

import me.midelix.survivalgames.managers.PlayerDataManager;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Saves one player per run from a fixed list. It cancels and logs once the index passes the end.
 */
class SurvivalGames$18$1 extends BukkitRunnable
{
  int currentPlayer = 0;
  
  final SurvivalGames$18 parent;
  private final List online;
  
  SurvivalGames$18$1(SurvivalGames$18 parent, List online) {
    this.parent = parent;
    this.online = online;
  }
  
  public void run()
  {
    if (this.currentPlayer >= this.online.size()) {
      cancel();
      this.parent.plugin.getLogger().info("Players stats have been saved!");
      return;
    }
    Player player = (Player)this.online.get(this.currentPlayer);
    // Players who went offline after the list was taken are skipped.
    if ((player != null) && (player.isOnline()))
      PlayerDataManager.get(player).save(player);
    this.currentPlayer += 1;
  }
}
