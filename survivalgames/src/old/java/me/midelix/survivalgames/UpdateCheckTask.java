/*
 * Asks a web API for the latest released version and compares it with the running plugin version.
 * It stores the outcome in the plugin's availableUpdate flag and reports it either to the asking
 * player or to the console and admins. A failure anywhere in the request is reported on the
 * console instead, and the flag is left unchanged.
 */
package me.midelix.survivalgames;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class UpdateCheckTask extends BukkitRunnable
{
  final main plugin;
  private final Player player;
  
  UpdateCheckTask(main plugin, Player player) {
    this.plugin = plugin;
    this.player = player;
  }
  
  public void run()
  {
    try { HttpURLConnection con = (HttpURLConnection)new URL("http://www.spigotmc.org/api/general.php").openConnection();
      // Output must be enabled before getOutputStream can send the POST body.
      con.setDoOutput(true);
      con.setRequestMethod("POST");
      OutputStream out = con.getOutputStream();
      out.write("key=YOUR_SPIGOT_API_KEY&resource=1351".getBytes("UTF-8"));
      out.close();
      // Only the first line of the response is read as the version; an empty response counts as
      // a failed check.
      BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
      String newVersion = reader.readLine();
      reader.close();
      con.disconnect();
      if (newVersion == null) throw new IOException("Empty response");
      // Any difference counts as an update, because this is a plain string comparison with no
      // ordering; e.g. a remote version older than the installed one also sets the flag.
      this.plugin.availableUpdate = (!newVersion.equals(this.plugin.getDescription().getVersion()));
      String msg = this.plugin.msgs.sgprefix + (this.plugin.availableUpdate ? "Found a new available version! " + ChatColor.LIGHT_PURPLE + "download at https://downloads.example/survivalgames" : "Looks like you have the latest version installed!");
      // Without a requesting player the result goes to the console and all online admins
      if (this.player == null) {
        Bukkit.getConsoleSender().sendMessage(msg);
        for (Player player : this.plugin.getOnlinePlayers())
          if (player.hasPermission("survivalgames.admin")) {
            player.sendMessage(msg);
          }
      } else {
        this.player.sendMessage(msg);
      }
    }
    catch (IOException e) {
      Bukkit.getConsoleSender().sendMessage(this.plugin.msgs.sgprefix + "Couldn't check for an available update");
      e.printStackTrace();
    }
  }
}
