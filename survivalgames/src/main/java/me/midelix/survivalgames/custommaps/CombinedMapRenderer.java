/*
 * Draws a map that shows a column of text lines and, if a URL is given, an image read from that
 * URL. The constructor stores the text list and loads the image either on the calling thread or in
 * an asynchronous Bukkit task. render reads the shared image field on every call, so until an
 * async load finishes only the text is drawn. The image is scaled to the full canvas when there is
 * no text, otherwise to a quarter-area square below it.
 */
package me.midelix.survivalgames.custommaps;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CombinedMapRenderer extends MapRenderer {
    
    List<String> texts;
    Image image;
    
    public CombinedMapRenderer(JavaPlugin plugin, List<String> texts, String imageUrl, boolean asyncLoad) {
        this.texts = texts;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            if (asyncLoad) new BukkitRunnable() {
                public void run() {
                    loadImage(imageUrl);
                }
            }.runTaskAsynchronously(plugin);
            else loadImage(imageUrl);
        }
    }
    
    private void loadImage(String imageUrl) {
        try {
            // A 128-pixel image fills the whole map canvas when there is no text; with text, 64
            // leaves room for the lines above it.
            int size = texts.isEmpty() ? 128 : 64;
            Image read = ImageIO.read(new URL(imageUrl));
            // ImageIO.read returns null rather than throwing when no reader handles the data, so
            // this turns that case into the same logged IOException.
            if (read == null) throw new IOException("Not a readable image: " + imageUrl);
            image = read.getScaledInstance(size, size, Image.SCALE_SMOOTH);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void render(MapView map, MapCanvas canvas, Player viewer) {
        int y = 1;
        // Line k is drawn at y = 10k, starting at 10, and y ends at texts.size() + 1.
        for (String s : texts) canvas.drawText(25, y++*10, MinecraftFont.Font, s);
        if (image != null) {
            // With two lines y ends at 3, so the image goes to y = 40, and x = 32 centres the
            // 64-pixel image on the 128-pixel canvas.
            if (!texts.isEmpty()) canvas.drawImage(32, (y*10)+10, image);
            else canvas.drawImage(0, 0, image);
        }
    }

}
