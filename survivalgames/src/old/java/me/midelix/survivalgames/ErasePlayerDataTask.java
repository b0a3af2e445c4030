/*
 * Deletes one player's stored data as a Bukkit task and tells the command sender how long it took,
 * measured from a start time supplied by the caller. A null second entry in names removes the
 * MySQL row whose player_name is names[0]; otherwise the player's whole section is dropped from
 * the players config and the file is saved.
 */
package me.midelix.survivalgames;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

class ErasePlayerDataTask extends BukkitRunnable
  {
    final main plugin;
    private final String[] names;
    /**
     * Milliseconds timestamp captured by the caller, so the reported time includes any wait before
     * this task ran.
     */
    private final long startingTime;
    private final CommandSender sender;

    ErasePlayerDataTask(main plugin, String[] names, long startingTime, CommandSender sender)
    {
      this.plugin = plugin;
      this.names = names;
      this.startingTime = startingTime;
      this.sender = sender;
    }

    @Override
    public void run()
    {
      if (this.names[1] == null) {
        try (PreparedStatement deleteStatement = this.plugin.mysql.getConnection().prepareStatement("delete from " + this.plugin.mysql.prefix + " WHERE player_name= ?;")) {
          deleteStatement.setString(1, this.names[0]);
          deleteStatement.executeUpdate();
          // Integer division truncates the seconds, so 1500 ms is shown as 1s and anything under
          // 1000 ms as 0s.
          long elapsed = System.currentTimeMillis() - this.startingTime;
          this.sender.sendMessage(this.plugin.msgs.sgprefix + "The player " + ChatColor.YELLOW + this.names[0] + ChatColor.GOLD + " data has been erased! took " + ChatColor.LIGHT_PURPLE + elapsed + "ms " + ChatColor.GOLD + "(" + ChatColor.AQUA + elapsed / 1000L + "s" + ChatColor.GOLD + ") to erase the player data");
        } catch (SQLException e) {
          e.printStackTrace();
        }
      } else {
        // Setting the section path to null removes every key below it, not just one field.
        this.plugin.filesManager.PlayersConfig.set("Players." + this.names[0], null);
        this.plugin.filesManager.savePlayersConfig();
        long elapsed = System.currentTimeMillis() - this.startingTime;
        this.sender.sendMessage(this.plugin.msgs.sgprefix + "The player " + ChatColor.YELLOW + this.names[1] + ChatColor.GOLD + " data has been erased! took " + ChatColor.LIGHT_PURPLE + elapsed + "ms " + ChatColor.GOLD + "(" + ChatColor.AQUA + elapsed / 1000L + "s" + ChatColor.GOLD + ") to erase the player data");
      }
    }
  }
