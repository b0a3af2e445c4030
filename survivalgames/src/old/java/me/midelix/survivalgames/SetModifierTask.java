/*
 * Stores a new Modifier value for one player as a Bukkit task and confirms to the command sender.
 * A null second entry in names updates the MySQL row matched by names[0]; otherwise the value goes
 * into the players config under names[0] and the file is saved.
 */
package me.midelix.survivalgames;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

class SetModifierTask extends BukkitRunnable
  {
    final main plugin;
    private final String[] names;
    private final int modifier;
    private final CommandSender sender;

    SetModifierTask(main plugin, String[] names, int modifier, CommandSender sender)
    {
      this.plugin = plugin;
      this.names = names;
      this.modifier = modifier;
      this.sender = sender;
    }

    @Override
    public void run()
    {
      // The modifier is an int, so it is placed straight into the SQL text while the player name
      // is bound as a parameter.
      if (this.names[1] == null)
        try (PreparedStatement updateStatement = this.plugin.mysql.getConnection().prepareStatement("UPDATE " + this.plugin.mysql.prefix + " SET Modifier=" + this.modifier + " WHERE player_name= ?;")) {
          updateStatement.setString(1, this.names[0]);
          updateStatement.executeUpdate();
          this.sender.sendMessage(this.plugin.msgs.sgprefix + "Player " + ChatColor.AQUA + this.names[0] + ChatColor.GOLD + " modifier has been updated!");
        } catch (SQLException e) {
          e.printStackTrace();
        }
      else {
        this.plugin.filesManager.PlayersConfig.set("Players." + this.names[0] + ".Modifier", this.modifier);
        this.plugin.filesManager.savePlayersConfig();
        // The file branch's message names the player by names[1], not the config key names[0].
        this.sender.sendMessage(this.plugin.msgs.sgprefix + "Player " + ChatColor.AQUA + this.names[1] + ChatColor.GOLD + " modifier has been updated!");
      }
    }
  }
