/*
 * Sets or clears the location of a holographic leaderboard, chosen by tag, in both the running
 * holograms manager and holographic-leaderboards.yml. Arguments are read as set|remove, then
 * leaderboard, then a tag. Fewer than three arguments, another action or another type returns
 * false, and a missing tag prints a usage line instead.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.holograms.GeneralizedHologramsManager;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class HologramsCommand extends SubCommand {

	public HologramsCommand() {
		super("sg.holograms", false, "set/remove leaderboard");
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		Player player = (Player)sender;
		if(args.length >= 3){
			final String action = args[1].toLowerCase();
			if (action.equals("set") || action.equals("remove")) {
				String type = args[2].toLowerCase();
				if(type.equals("leaderboard")){
					// A null hologramsManager means HolographicDisplays is not loaded, and the
					// holograms map below could not be read.
					if(plugin.hologramsManager == null){
						sender.sendMessage(customization.prefix + "HolographicDisplays doesn't seem to be loaded!");
						return true;
					}
					if (type.equals("leaderboard")) {
						if(args.length < 4){
							sender.sendMessage(customization.prefix + "Usage: /SurvivalGames "+ChatColor.GREEN+args[0]+ChatColor.YELLOW+" "+
									args[1]+" leaderboard <Leaderboard Tag>");
							return true;
						}
						// The tag is lowercased before the lookup, so it is case-insensitive. When
						// no tag matches, each leaderboard's fileName is listed as a hint.
						final String tag = args[3].toLowerCase();
						GeneralizedHologramsManager.LeaderboardHologramData hData = plugin.hologramsManager.holograms.get(tag);
						if(hData == null){
							sender.sendMessage(customization.prefix + "Could not find a leaderboard with that tag! Available tags:");
							for(GeneralizedHologramsManager.LeaderboardHologramData data : plugin.hologramsManager.holograms.values()){
								sender.sendMessage(ChatColor.AQUA+" - "+data.fileName);
							}
							return true;
						}
						if(action.equals("set")){
							Location loc = player.getLocation();
							// The hologram goes two blocks above the player's position. For
							// example, feet at y 64.5 put it at 66.5.
							loc.add(0.0D, 2.0D, 0.0D);
							plugin.hologramsManager.setLeaderboardLocation(tag, loc, true);
							FileConfiguration config = FilesManager.getInstance().getConfig("holographic-leaderboards.yml");
							String path = "Leaderboards."+hData.fileName+".Location";
							config.set(path+".world", loc.getWorld().getName());
							// The file keeps only block coordinates, so that y 66.5 is stored as
							// 66, while the live hologram keeps the exact location.
							config.set(path+".x", loc.getBlockX());
							config.set(path+".y", loc.getBlockY());
							config.set(path+".z", loc.getBlockZ());
							FilesManager.getInstance().saveConfig("holographic-leaderboards.yml");
							player.sendMessage(customization.prefix + "You have set the holographic leaderboard "+args[3]+" location!");
						}else{
							plugin.hologramsManager.setLeaderboardLocation(tag, null,true);
							FileConfiguration config = FilesManager.getInstance().getConfig("holographic-leaderboards.yml");
							// Setting the Location section to null removes it from the file,
							// matching the null location given to the manager.
							config.set("Leaderboards."+hData.fileName+".Location", null);
							FilesManager.getInstance().saveConfig("holographic-leaderboards.yml");
							player.sendMessage(customization.prefix + "You have removed the holographic leaderboard "+args[3]+" location!");
						}
					}
					return true;
				}
			}
		}
		return false;
	}
}
