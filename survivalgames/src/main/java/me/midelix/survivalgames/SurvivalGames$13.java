package me.midelix.survivalgames;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class SurvivalGames$13 extends BukkitRunnable
{
  int x = 0;
  
  final SurvivalGames plugin;
  private final Player player;
  
  SurvivalGames$13(SurvivalGames plugin, Player player) {
    this.plugin = plugin;
    this.player = player;
  }
  
  public void run()
  {
    // cancel() does not end the current run, so the sound plays eight times, while x goes from 0
    // to 7.
    if (this.x == 7)
      cancel();
    if (this.player != null)
      this.player.playSound(this.player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1.0F, 1.0F);
    this.x += 1;
  }
}
