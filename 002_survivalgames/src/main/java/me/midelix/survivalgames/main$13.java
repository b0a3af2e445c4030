package me.midelix.survivalgames;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class main$13 extends BukkitRunnable
{
  int x = 0;
  
  final main plugin;
  private final Player player;
  
  main$13(main plugin, Player player) {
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
      this.player.playSound(this.player.getLocation(), this.plugin.FIREWORK_TWINKLE, 1.0F, 1.0F);
    this.x += 1;
  }
}
