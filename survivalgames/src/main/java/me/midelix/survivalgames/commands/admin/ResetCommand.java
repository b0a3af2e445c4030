/*
 * Erases player statistics, either for everyone or for one named player. For "all", the data of
 * each online player is reset in memory, then the whole store is wiped: every row of the MySQL
 * table, or the Players section of players.yml. For a single online player, only the in-memory
 * data is reset. For any other name, SurvivalGamesAPI.executeDatabaseUpdate is given a callback
 * and a two-slot names array. The callback reads that array to choose between the SQL and file
 * backends.
 */
package me.midelix.survivalgames.commands.admin;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.SurvivalGamesAPI;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ResetCommand extends SubCommand {

    public ResetCommand() {
        super("sg.reset", true, "<Player> | All");
    }

    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender sender, String[] args) {
        if (args.length == 1) return false;
        // "all" is matched without regard to case, so a player who is really named "All" cannot be
        // reset by name.
        if (args[1].equalsIgnoreCase("all")) {
            // Online players are reset before the storage is wiped. If the SQL delete fails after
            // this, their in-memory data has already been cleared.
            for (Player on : Utils.getOnlinePlayers()) PlayerDataManager.get(on).reset(on);
            if (Config.getInstance().usemysql) {
                try (Statement statement = plugin.mysql.getConnection().createStatement()) {
                    statement.executeUpdate("delete from " + plugin.mysql.tableName);
                } catch (SQLException e) {
                    e.printStackTrace();
                    sender.sendMessage(c.prefix + "Something went wrong while resetting the stats! check console for errors.");
                    return true;
                }
            } else {
                // Setting the section to null removes every player entry. The saveConfig call is
                // what writes that change to disk.
                FilesManager.getInstance().getConfig("players.yml").set("Players", null);
                FilesManager.getInstance().saveConfig("players.yml");
            }
            // The broadcast goes to the whole server, while the sender also gets a separate
            // confirmation.
            Bukkit.broadcastMessage(c.messages.get("Stats-Reset"));
            sender.sendMessage(c.prefix + ChatColor.GREEN + "Success!" + ChatColor.GOLD + " Everyone stats has been reset!");
        } else {
            // Bukkit.getPlayerExact only finds online players of that exact name, so anyone else
            // goes to the stored-data path.
            Player p = Bukkit.getPlayerExact(args[1]);
            if (p != null) {
                PlayerDataManager.get(p).reset(p);
                p.sendMessage(c.messages.get("Stats-Reset"));
                sender.sendMessage(c.prefix + ChatColor.GREEN + "Success!" + ChatColor.YELLOW + " " + p.getName() + ChatColor.GOLD + " stats has been reset!");
            } else {
                // The start time is taken here, so the time reported includes the lookup inside
                // executeDatabaseUpdate as well as the delete.
                final long startingTime = System.currentTimeMillis();
                // names is shared with the callback. From the way it is read, slot 0 holds the
                // name used as the key, and slot 1 is left null when MySQL holds the data, or else
                // holds the display name for the file backend.
                final String[] names = new String[2];
                SurvivalGamesAPI.executeDatabaseUpdate(sender, args[1], new BukkitRunnable() {
                    @Override
                    public void run() {
                        // A null names[1] selects the SQL branch. That branch deletes rows by
                        // player_name, using a bound parameter for the name.
                        if (names[1] == null) {
                            try (PreparedStatement statement = plugin.mysql.getConnection().prepareStatement("delete from " + plugin.mysql.tableName + " WHERE player_name= ?;")) {
                                statement.setString(1, names[0]);
                                statement.executeUpdate();
                                long took = (System.currentTimeMillis() - startingTime);
                                // took / 1000 uses integer division: 1500 ms shows as 1s, and 999
                                // ms shows as 0s.
                                sender.sendMessage(c.prefix + "The player " + ChatColor.YELLOW + names[0] + ChatColor.GOLD + " data has been erased! took " + ChatColor.LIGHT_PURPLE + took + "ms " + ChatColor.GOLD + "(" + ChatColor.AQUA + took / 1000 + "s" + ChatColor.GOLD + ") to erase the player data");
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On the file path, names[0] is the key under Players, while names[1]
                            // is the name shown to the sender.
                            FilesManager.getInstance().getConfig("players.yml").set("Players." + names[0], null);
                            FilesManager.getInstance().saveConfig("players.yml");
                            long took = (System.currentTimeMillis() - startingTime);
                            sender.sendMessage(c.prefix + "The player " + ChatColor.YELLOW + names[1] + ChatColor.GOLD + " data has been erased! took " + ChatColor.LIGHT_PURPLE + took + "ms " + ChatColor.GOLD + "(" + ChatColor.AQUA + took / 1000 + "s" + ChatColor.GOLD + ") to erase the player data");
                        }
                    }
                }, names);
            }
        }
        return true;
    }

}
