/*
 * Grants a kit to a player by name, as give, then the player, then the kit. For an online player,
 * the in-memory PlayerData is updated directly. Otherwise a task handed to
 * SurvivalGamesAPI.executeDatabaseUpdate updates the stored kit list in MySQL or players.yml. Kits
 * are stored as lowercase names, and a stored list is one string joined with ", ". The kit is
 * checked against plugin.kits before the player is looked up, so an unknown kit is reported
 * whether or not the player exists.
 */
package me.midelix.survivalgames.commands.admin;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import me.midelix.survivalgames.Kit;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.SurvivalGamesAPI;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class KitCommand extends SubCommand {

	public KitCommand() {
		super("sg.kit", true, "Give <Player> <Kit>");
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		if (args.length == 1)
			return false;
		if (args[1].equalsIgnoreCase("give")) {
			if (args[1].toLowerCase().equals("give")) {
				if (args.length < 4)
					return false;
				if (!plugin.kits.containsKey(args[3].toLowerCase())) {
					sender.sendMessage(customization.prefix + "Couldn't find a kit with that name!");
					return true;
				}
				// Only a full player name matches an online player. Any other name falls through
				// to the stored-data path below.
				Player target = Bukkit.getPlayerExact(args[2]);
				final Kit kit = plugin.kits.get(args[3].toLowerCase());
				if (target != null) {
					PlayerData playerData = PlayerDataManager.get(target);
					if (playerData.kits.contains(kit.name.toLowerCase())) {
						sender.sendMessage(customization.prefix + "The player already has that kit unlocked!");
						return true;
					}
					playerData.kits.add(kit.name.toLowerCase());
					// The kit is added to the list before createOwnedKits runs, so the rebuild
					// includes it.
					playerData.joined = true;
					playerData.createOwnedKits();
					sender.sendMessage(customization.prefix + "Kit has been successfully granted to the player " + ChatColor.AQUA + target.getName());
					// The purchase message is reused with a cost of 0.
					target.sendMessage(customization.messages.get("Kit-Purchase").replace("%kitname%", kit.name).replace("%cost%", String.valueOf(0)));
					return true;
				}
				// names is passed to executeDatabaseUpdate along with the task. The task reads
				// names[0] as the player name for its queries, and uses MySQL when names[1] is
				// null, players.yml otherwise.
				final String[] names = new String[2];
				SurvivalGamesAPI.executeDatabaseUpdate(sender, args[2], new BukkitRunnable() {
					@Override
					public void run() {
						if (names[1] == null) {
							try (PreparedStatement statement = plugin.mysql.getConnection()
										.prepareStatement("SELECT * FROM " + plugin.mysql.tableName + " WHERE player_name = ?;")) {
								statement.setString(1, names[0]);
								ResultSet result = statement.executeQuery();
								result.next();
								String storedKits = result.getString("Kits");
								String updatedKits;
								// A stored value of "null" (in any case) or an empty string means
								// no kits yet, so the list becomes just this kit.
								if (storedKits.equalsIgnoreCase("null") || storedKits.isEmpty()) {
									updatedKits = kit.name.toLowerCase();
								} else {
									// Example: a stored "archer, tank" and kit Miner give "archer,
									// tank, miner". If "miner" is already in the split list, no
									// update is made.
									if (Arrays.asList(storedKits.split(", ")).contains(kit.name.toLowerCase())) {
										sender.sendMessage(customization.prefix + "The player already has that kit unlocked!");
										return;
									}
									updatedKits = storedKits + ", " + kit.name.toLowerCase();
								}
								PreparedStatement update = plugin.mysql.getConnection().prepareStatement("UPDATE "+plugin.mysql.tableName+" SET Kits=? WHERE player_name = ?;");
								update.setString(1, updatedKits);
								update.setString(2, names[0]);
								update.executeUpdate();
								update.close();
								sender.sendMessage(customization.prefix + "Kit has been granted successfully to the player! " + ChatColor.AQUA + names[0]);
								result.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							return;
						}
						String path = "Players." + names[0];
						FileConfiguration configuration = FilesManager.getInstance().getConfig("players.yml");
						String updatedKits;
						String storedKits = configuration.getString(path + ".Kits");
						// This merge matches the MySQL path, and a missing Kits key is treated
						// like an empty list.
						if (storedKits == null || storedKits.isEmpty()) {
							updatedKits = kit.name.toLowerCase();
						} else {
							if (Arrays.asList(storedKits.split(", ")).contains(kit.name.toLowerCase())) {
								sender.sendMessage(customization.prefix + "The player already has that kit unlocked!");
								return;
							}
							updatedKits = storedKits + ", " + kit.name.toLowerCase();
						}
						configuration.set(path + ".Kits", updatedKits);
						FilesManager.getInstance().saveConfig("players.yml");
						// This message uses names[1], while the MySQL branch uses names[0].
						sender.sendMessage(customization.prefix + "Kit has been granted successfully to the player! " + ChatColor.AQUA + names[1]);
					}
				}, names);
			}
			return true;
		}
		return false;
	}

}
