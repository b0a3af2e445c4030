package me.midelix.survivalgames;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.scheduler.BukkitRunnable;

class WinnerMapCreator
  extends BukkitRunnable
{
  final main plugin;
  
  WinnerMapCreator(main plugin) {
    this.plugin = plugin;
  }
  
  public void run()
  {
    MapView view = Bukkit.createMap(Bukkit.getWorlds().get(0));
    // Default renderers are removed so that only the winner text and image appear.
    for (MapRenderer renderer : view.getRenderers()) {
      view.removeRenderer(renderer);
    }
    try {
      // If reading fails, no renderer is added and the map stays
      // blank. Content that cannot be decoded reads as null and leaves the image out.
      BufferedImage read = this.plugin.config.DisplayImageOnWinnerMap ? ImageIO.read(this.plugin.config.ImageURL) : null;
      Image image = read != null ? read.getScaledInstance(64, 64, Image.SCALE_FAST) : null;
      
      view.addRenderer(new WinnerMapRenderer(this, image));
    } catch (IOException e) {
      e.printStackTrace();
    }
    this.plugin.map = new ItemStack(Material.MAP, 1, view.getId());
  }
}
