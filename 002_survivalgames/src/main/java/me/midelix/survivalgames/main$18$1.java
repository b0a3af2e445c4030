package me.midelix.survivalgames;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Saves one player per run from a fixed list. It cancels and logs once the index passes the end.
 */
class main$18$1 extends BukkitRunnable
{
  int currentPlayer = 0;
  
  final main$18 parent;
  private final List online;
  
  main$18$1(main$18 parent, List online) {
    this.parent = parent;
    this.online = online;
  }
  
  public void run()
  {
    if (this.currentPlayer >= this.online.size()) {
      cancel();
      this.parent.plugin.logger.info("[SurvivalGames] Players stats have been saved!");
      return;
    }
    Player player = (Player)this.online.get(this.currentPlayer);
    // Players who went offline after the list was taken are skipped.
    if ((player != null) && (player.isOnline()))
      this.parent.plugin.playerData.get(player.getName()).save(player);
    this.currentPlayer += 1;
  }
}
