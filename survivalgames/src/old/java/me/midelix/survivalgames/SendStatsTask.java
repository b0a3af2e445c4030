/*
 * Looks up one player's kills, deaths, coins, wins, games played, modifier and play time, and
 * hands them to the files manager to show to the sender. The database and the players file are
 * read with the same defaults, and when an economy is hooked, its balance replaces the stored
 * coins.
 */
package me.midelix.survivalgames;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

class SendStatsTask extends BukkitRunnable
{
  final main plugin;
  private final String[] names;
  private final CommandSender sender;
  
  SendStatsTask(main plugin, String[] names, CommandSender sender) {
    this.plugin = plugin;
    this.names = names;
    this.sender = sender;
  }
  
  public void run()
  {
    // Without a second name the stats are read from the database, otherwise from the players file
    if (this.names[1] == null)
    {
      try (PreparedStatement statement = this.plugin.mysql.getConnection().prepareStatement("SELECT * FROM " + this.plugin.mysql.prefix + " WHERE player_name = ?;"))
      {
        statement.setString(1, this.names[0]);
        ResultSet result = statement.executeQuery();
        result.next();
        // The balance is cast to int, which drops any fraction, e.g. 12.75 becomes 12.
        int coins; if (this.plugin.econ != null) {
          coins = (int)this.plugin.econ.getBalance(this.names[0]);
        } else
          coins = result.getInt("Coins");
        // Values below 1 are raised to 1, so a zero or negative modifier is shown as 1.
        int modifier = result.getInt("Modifier");
        if (modifier < 1) {
          modifier = 1;
        }
        String playTime = result.getString("Play_Time");
        if (playTime == null) {
          playTime = "0D-0H-0M-0S";
        }
        // sendStatsFromInts receives these values by position, so the order kills, deaths, coins,
        // wins, games played, modifier must match what it expects.
        this.plugin.filesManager.sendStatsFromInts(this.sender, this.names[0], new int[] { result.getInt("Kills"), result.getInt("Deaths"), coins, result.getInt("Wins"), result.getInt("Gamesplayed"), modifier }, playTime);
        
        result.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
      
    } else {
      // The config path is built from the first name, but the balance lookup and the shown name
      // use the second.
      String path = "Players." + this.names[0];
      FileConfiguration config = this.plugin.filesManager.PlayersConfig;
      int coins; if (this.plugin.econ != null) {
        coins = (int)this.plugin.econ.getBalance(this.names[1]);
      } else
        coins = config.getInt(path + ".Coins");
      // A missing key reads as 0, which the check below raises to 1.
      int modifier = config.getInt(path + ".Modifier");
      if (modifier < 1) {
        modifier = 1;
      }
      String playTime = config.getString(path + ".Play_Time");
      if (playTime == null) {
        playTime = "0D-0H-0M-0S";
      }
      this.plugin.filesManager.sendStatsFromInts(this.sender, this.names[1], new int[] { config.getInt(path + ".Kills"), config.getInt(path + ".Deaths"), coins, config.getInt(path + ".Wins"), config.getInt(path + ".Gamesplayed"), modifier }, playTime);
    }
  }
}
