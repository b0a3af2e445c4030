/*
 * Adds one kit to a player's unlocked kits, which are kept as a single lowercase string joined by
 * ", ". A null second name selects the database row keyed by the first name; otherwise the players
 * file entry under Players.<first name> is used. Both paths read the list, stop with a notice if
 * the kit is already there, append it, write the list back and confirm to the sender.
 */
package me.midelix.survivalgames;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

class GrantKitTask extends BukkitRunnable
{
  final main plugin;
  private final String[] names;
  private final Kit kit;
  private final CommandSender sender;
  
  GrantKitTask(main plugin, String[] names, Kit kit, CommandSender sender) {
    this.plugin = plugin;
    this.names = names;
    this.kit = kit;
    this.sender = sender;
  }
  
  public void run()
  {
    if (this.names[1] == null)
      try (PreparedStatement query = this.plugin.mysql.getConnection().prepareStatement("SELECT * FROM " + this.plugin.mysql.prefix + " WHERE player_name = ?;")) {
        query.setString(1, this.names[0]);
        ResultSet result = query.executeQuery();
        result.next();
        String kits = result.getString("Kits");
        // A stored text "null" or an empty value counts as no kits, so the list starts with just
        // this kit, e.g. "scout".
        if ((kits.equalsIgnoreCase("null")) || (kits.isEmpty())) {
          kits = this.kit.name.toLowerCase();
        } else {
          // The duplicate check compares whole entries of the lowercase list. A match ends the task
          // without writing anything.
          if (Arrays.asList(kits.split(", ")).contains(this.kit.name.toLowerCase())) {
            this.sender.sendMessage(this.plugin.msgs.sgprefix + "The player already has that kit unlocked!");
            return;
          }
          // Appending keeps the separator, e.g. "archer, tank" plus a kit named Scout gives
          // "archer, tank, scout".
          kits = kits + ", " + this.kit.name.toLowerCase();
        }
        PreparedStatement update = this.plugin.mysql.getConnection().prepareStatement("UPDATE " + this.plugin.config.tableprefix + " SET Kits=? WHERE player_name = ?;");
        update.setString(1, kits);
        update.setString(2, this.names[0]);
        update.executeUpdate();
        update.close();
        
        this.sender.sendMessage(this.plugin.msgs.sgprefix + "Kit has been granted successfully to the player! " + ChatColor.AQUA + this.names[0]);
        result.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    else {
      String path = "Players." + this.names[0];
      FileConfiguration config = this.plugin.filesManager.PlayersConfig;
      String kits = config.getString(path + ".Kits");
      // A missing key reads as null and is handled like an empty list.
      if ((kits == null) || (kits.isEmpty())) {
        kits = this.kit.name.toLowerCase();
      } else {
        if (Arrays.asList(kits.split(", ")).contains(this.kit.name.toLowerCase())) {
          this.sender.sendMessage(this.plugin.msgs.sgprefix + "The player already has that kit unlocked!");
          return;
        }
        kits = kits + ", " + this.kit.name.toLowerCase();
      }
      config.set(path + ".Kits", kits);
      this.plugin.filesManager.savePlayersConfig();
      // This branch shows the second name in the message, while the file path is built from the
      // first.
      this.sender.sendMessage(this.plugin.msgs.sgprefix + "Kit has been granted successfully to the player! " + ChatColor.AQUA + this.names[1]);
    }
  }
}
