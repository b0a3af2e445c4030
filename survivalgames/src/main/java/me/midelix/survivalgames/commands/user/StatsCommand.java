/*
 * Shows a player's statistics: for someone online it reads their PlayerData directly, and
 * otherwise it hands a lookup to SurvivalGamesAPI.executeDatabaseUpdate together with a runnable
 * that reads either the MySQL table or players.yml. The two-element names array is shared between
 * that call and the runnable, which reads names[0] and names[1] when it runs. Both paths pass
 * Utils.sendStatsFromInts the same eight values in order: kills, deaths, coins, wins, games
 * played, modifier, exp and rank.
 */
package me.midelix.survivalgames.commands.user;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.SurvivalGamesAPI;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.managers.RanksManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class StatsCommand extends SubCommand {

	public StatsCommand() {
		super(null, true, "<Player>");
	}
	
	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		if (sender instanceof Player) {
			// Players are held to the shared commands cooldown; when hasCooldown returns true the
			// command ends here.
			if (PlayerDataManager.get((Player) sender).hasCooldown((Player) sender, "commands", Config.getInstance().commandsCooldown)) return true;
		}
		else {
			// The console has no stats of its own, so it must name a player; this is the only path
			// that returns false.
			if (args.length == 1) {
				sender.sendMessage(customization.prefix + "Conolse doesn't have stats... you must specify someone to view their stats");
				return false;
			}
		}
		// With no name given, the sender's own stats are shown. Bukkit.getPlayerExact returns null
		// for a player who is not online under that exact name, which leads to the stored lookup
		// below.
		Player player = (args.length == 1) ? (Player) sender : Bukkit.getPlayerExact(args[1]);
		if (player != null) {
			PlayerData data = PlayerDataManager.get(player);
			Utils.sendStatsFromInts(sender, player.getName(), new int []{data.kills, data.deaths, data.getCoins(player), data.wins, data.gamesPlayed, data.modifier, data.exp, data.rank}, data.getPlayTime());
		}
		else {
			// The runnable picks its source from names[1]: null selects the database query on
			// names[0], otherwise players.yml is read under "Players." + names[0] and names[1] is
			// the name displayed.
			String[] names = new String[2];
			SurvivalGamesAPI.executeDatabaseUpdate(sender, args[1], new BukkitRunnable() {
				@Override
				public void run() {
					if (names[1] == null) {
						// The player name is bound as a query parameter; only the table name is
						// concatenated into the SQL.
						try (PreparedStatement statement = plugin.mysql.getConnection().prepareStatement("SELECT * FROM " + plugin.mysql.tableName + " WHERE player_name = ?;")) {
							statement.setString(1, names[0]);
							ResultSet set = statement.executeQuery();
							set.next();
							int coins;
							// With an economy hooked in, coins come from its balance instead of
							// the stored column.
							if (plugin.econ != null) coins = (int) plugin.econ.getBalance(names[0]);
				    	    else coins = set.getInt("Coins");
							int modifier = set.getInt("Modifier");
							// A stored modifier below 1, such as 0, is raised to 1 before display.
							if (modifier < 1) modifier = 1;
							int exp = 0;
							// If reading the Exp column throws, exp stays 0, and the rank is then
							// computed from that 0.
							try {
								exp = set.getInt("Exp");
							}
							catch (Exception e){}
				    	    Utils.sendStatsFromInts(sender, names[0], new int [] {set.getInt("Kills"), set.getInt("Deaths"), coins, set.getInt("Wins"), set.getInt("Gamesplayed"), modifier, exp, RanksManager.getInstance().getRank(exp)}, set.getString("Play_Time"));
				    	    set.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					else {
						String path = "Players." + names[0];
						FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");
						int coins;
						if (plugin.econ != null) coins = (int) plugin.econ.getBalance(names[1]);
			    	    else coins = config.getInt(path+".Coins");
						int modifier = config.getInt(path+".Modifier");
						if (modifier < 1) modifier = 1;
						// A missing Exp key counts as 0, which also feeds the rank lookup.
						int exp = config.contains(path+".Exp") ? config.getInt(path+".Exp") : 0;
						Utils.sendStatsFromInts(sender, names[1], new int []{config.getInt(path+".Kills"), config.getInt(path+".Deaths"), coins, config.getInt(path+".Wins"), config.getInt(path+".Gamesplayed"), modifier, exp, RanksManager.getInstance().getRank(exp)}, config.getString(path+".Play_Time"));
					}
				}
			}, names);
		}
		return true;
	}

}
