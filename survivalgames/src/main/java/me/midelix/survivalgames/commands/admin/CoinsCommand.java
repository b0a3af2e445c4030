/*
 * Changes a player's coin balance by add, remove or set. For an online player, the change goes
 * through their PlayerData object. For anyone else, SurvivalGamesAPI.executeDatabaseUpdate is
 * handed a task and the names array. That task then edits either the MySQL Coins column or
 * players.yml, depending on whether names[1] was filled in. Messages go to the sender and, when
 * the player is online, to the player as well.
 */
package me.midelix.survivalgames.commands.admin;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.SurvivalGamesAPI;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CoinsCommand extends SubCommand{

	public CoinsCommand() {
		super("sg.coins", true, "Add|Remove|Set <Player> <Amount>");
	}

	@Override
	public boolean execute(SurvivalGames plugin,Customization c, CommandSender sender, String[] args) {
		
		// Needs the action, the player name and the amount after the subcommand word.
		if(args.length  < 4)
			return false;
		
		String cmd = args[1];
		
		
		// The action is limited to these three words here, so exactly one branch of each
		// add/remove/set chain below matches.
		if(!cmd.equalsIgnoreCase("add") && !cmd.equalsIgnoreCase("remove") && !cmd.equalsIgnoreCase("set"))
			return false;
		
		if(!Utils.checkNumbers(args[3])) {
			sender.sendMessage(c.prefix + "Amount must be a number!");
			return true;
		}
	
		// Returns only an exact name match among online players; otherwise p is null and the
		// offline path runs.
		Player p = Bukkit.getPlayerExact(args[2]);
		int amount = Integer.parseInt(args[3]);
		
		if(p == null) { //Player is offline or does not exist
			
			//Filled in with the name by the database update
			String[] names = new String[2];
			
			SurvivalGamesAPI.executeDatabaseUpdate(sender, args[2], new BukkitRunnable() {
				
				@Override
				public void run() {
					
					if(names[1] == null) { //Mysql
						try (PreparedStatement sql = plugin.mysql.getConnection().prepareStatement("SELECT Coins FROM " + plugin.mysql.tableName + " WHERE player_name = ?;")) {
							sql.setString(1, names[0]);
							
							ResultSet result = sql.executeQuery();
							
							// Expects the query to return a row for names[0]; Coins is read right
							// after next() without checking its result.
							result.next();
							int coins = result.getInt("Coins");
							result.close();
							
							// The balance is read, changed in Java and written back by a second
							// statement. With 50 stored and an amount of 20, add writes 70, remove
							// writes 30 and set writes 20.
							if(cmd.equalsIgnoreCase("add"))
								coins += amount;
							else if(cmd.equalsIgnoreCase("remove"))
								coins -= amount;
							else if(cmd.equalsIgnoreCase("set"))
								coins = amount;
							
							PreparedStatement pstmt = plugin.mysql.getConnection().prepareStatement("UPDATE " + plugin.mysql.tableName + " SET Coins=? WHERE player_name= ?;");
							pstmt.setInt(1, coins);
							pstmt.setString(2, names[0]);
							pstmt.executeUpdate();
							pstmt.close();
							
							sender.sendMessage(c.prefix + "Player " + ChatColor.AQUA + names[0] + ChatColor.GOLD + " coins has been updated!");
							
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}else { //File
						// The file keys players by names[0] under Players.<name>.Coins. A missing
						// entry reads as 0, so adding 15 for an unknown name writes 15 and
						// removing 15 writes -15.
						FileConfiguration pc = FilesManager.getInstance().getConfig("players.yml");
						
						if(cmd.equalsIgnoreCase("add"))
							pc.set("Players." + names[0] + ".Coins", pc.getInt("Players." + names[0] + ".Coins") + amount);
						else if(cmd.equalsIgnoreCase("remove"))
							pc.set("Players." + names[0] + ".Coins", pc.getInt("Players." + names[0] + ".Coins") - amount);
						else if(cmd.equalsIgnoreCase("set"))
							pc.set("Players." + names[0] + ".Coins", amount);
						
						FilesManager.getInstance().saveConfig("players.yml");
						
						sender.sendMessage(c.prefix + "Player " + ChatColor.AQUA + names[1] + ChatColor.GOLD + " coins has been updated!");
					}
					
					
				}
			}, names);
			
			
			
			return true;
		}
		
		// Online path: the player's data comes from PlayerDataManager, and joined is set to true
		// before any coin call runs.
		PlayerData pd = PlayerDataManager.get(p);
		pd.joined = true;
		
		if(cmd.equalsIgnoreCase("add")) {
			pd.addCoins(p, amount,true);
			p.sendMessage(c.prefix + "You have gained " + ChatColor.AQUA + amount + ChatColor.GOLD + " coins!");
			sender.sendMessage(c.prefix + "Added " + ChatColor.AQUA + amount + ChatColor.GOLD + " coins to the player " + ChatColor.AQUA + p.getName());
		}else if(cmd.equalsIgnoreCase("remove")) {
			pd.removeCoins(p, amount,true);
			p.sendMessage(c.prefix + "You have lost " + ChatColor.AQUA + amount + ChatColor.GOLD + " coins!");
			sender.sendMessage(c.prefix + "Removed " + ChatColor.AQUA + amount + ChatColor.GOLD + " coins from the player " + ChatColor.AQUA + p.getName());
		}else if(cmd.equalsIgnoreCase("set")) {
			pd.setCoins(p, amount,true);
			p.sendMessage(c.prefix + "Your coins have been set to " + ChatColor.AQUA + amount + ChatColor.GOLD + "!");
			sender.sendMessage(c.prefix + "Player " + ChatColor.AQUA + p.getName() + ChatColor.GOLD + " coins has been set to " + ChatColor.AQUA + amount + ChatColor.GOLD + "!");
		}
		
		return true;
	}

}
