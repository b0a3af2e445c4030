/*
 * Applies an add, remove or set coin change to one player as a Bukkit task and then reports
 * success to the command sender. A null second entry in names picks the MySQL path, which reads
 * the current Coins value, computes the new total and writes it back. Otherwise the players config
 * file is updated under the key names[0] and saved.
 */
package me.midelix.survivalgames;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

class ChangeCoinsTask extends BukkitRunnable
  {
    /**
     * Gives access to the MySQL connection and table prefix, the players config with its save
     * method, and the message prefix.
     */
    final main plugin;
    private final String[] names;
    private final String command;
    private final int amount;
    private final CommandSender sender;

    ChangeCoinsTask(main plugin, String[] names, String command, int amount, CommandSender sender)
    {
      this.plugin = plugin;
      this.names = names;
      this.command = command;
      this.amount = amount;
      this.sender = sender;
    }

    @Override
    public void run()
    {
      // names[0] is the row key for MySQL and the config key for the file, while names[1] only
      // serves as the display name in the file branch's message.
      if (this.names[1] == null) {
        int coins;
        try (PreparedStatement selectStatement = this.plugin.mysql.getConnection().prepareStatement("SELECT Coins FROM " + this.plugin.mysql.prefix + " WHERE player_name = ?;")) {
          selectStatement.setString(1, this.names[0]);
          ResultSet result = selectStatement.executeQuery();
          // Only the first matching row is read, so coins is that row's value.
          result.next();
          coins = result.getInt("Coins");
          result.close();
          // With a stored 50 and amount 20, add gives 70, remove gives 30 and set gives 20; any
          // other command leaves 50.
          if (this.command.equalsIgnoreCase("add"))
            coins += this.amount;
          else if (this.command.equalsIgnoreCase("remove"))
            coins -= this.amount;
          else if (this.command.equalsIgnoreCase("set")) {
            coins = this.amount;
          }
          // The computed total is written even when the command matched none of the three, so an
          // unknown command rewrites the old value and still reports an update.
          PreparedStatement updateStatement = this.plugin.mysql.getConnection().prepareStatement("UPDATE " + this.plugin.mysql.prefix + " SET Coins=" + coins + " WHERE player_name= ?;");
          updateStatement.setString(1, this.names[0]);
          updateStatement.executeUpdate();
          updateStatement.close();
          this.sender.sendMessage(this.plugin.msgs.sgprefix + "Player " + ChatColor.AQUA + this.names[0] + ChatColor.GOLD + " coins has been updated!");
        } catch (SQLException e) {
          e.printStackTrace();
        }
      } else {
        // Bukkit's getInt returns 0 for a missing path, so adding 20 for a player with no entry
        // stores 20.
        FileConfiguration config = this.plugin.filesManager.PlayersConfig;
        if (this.command.equalsIgnoreCase("add"))
          config.set("Players." + this.names[0] + ".Coins", config.getInt("Players." + this.names[0] + ".Coins") + this.amount);
        else if (this.command.equalsIgnoreCase("remove"))
          config.set("Players." + this.names[0] + ".Coins", config.getInt("Players." + this.names[0] + ".Coins") - this.amount);
        else if (this.command.equalsIgnoreCase("set")) {
          config.set("Players." + this.names[0] + ".Coins", this.amount);
        }
        // Saving writes the in-memory change to disk; without it the change lives only in memory.
        this.plugin.filesManager.savePlayersConfig();
        this.sender.sendMessage(this.plugin.msgs.sgprefix + "Player " + ChatColor.AQUA + this.names[1] + ChatColor.GOLD + " coins has been updated!");
      }
    }
  }
