/*
 * Draws a fixed two-line congratulation on a map and, when one was given, an image;
 * WinnerMapCreator supplies that image already scaled to 64 by 64.
 */
package me.midelix.survivalgames;

import java.awt.Image;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;

class WinnerMapRenderer extends MapRenderer
{
  final WinnerMapCreator parent;
  private final Image image;
  
  WinnerMapRenderer(WinnerMapCreator parent, Image image) {
    this.parent = parent;
    this.image = image;
  }
  
  public void render(MapView view, MapCanvas canvas, Player player) {
    canvas.drawText(25, 10, MinecraftFont.Font, "Congratulations");
    canvas.drawText(35, 20, MinecraftFont.Font, "For winning!");
    // A null image, as left by a disabled or unreadable picture, means only the text is drawn.
    if (this.image != null) {
      canvas.drawImage(35, 50, this.image);
    }
  }
}
