/*
 * Lets a player standing in an arena's world record their current position as the next deathmatch
 * spawnpoint. The point is written to the arena's data.yml under deathmatch.spawnpoints and added
 * to the live Arena's deathmatchLocations list. After the list changes, updateReady is called so
 * the arena can recheck its state.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AddDeathmatchCommand extends SubCommand{

	public AddDeathmatchCommand() {
		super("sg.adddeathmatch", false, "<Arena>");
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization c, CommandSender sender, String[] args) {
		
		// Only the bare subcommand is rejected; any args[1] is taken as the arena name.
		if(args.length == 1)
			return false;
		
		Player p = (Player) sender;
		Arena arena = Arena.valueOf(args[1]);

		
		if(arena == null) {
			p.sendMessage(c.messages.get("No-Arena-Found-With-That-Name"));
			return true;
		}
		if(!p.getWorld().getName().equalsIgnoreCase(arena.worldName)) { //Check to see if or not the player is in the arena world
			p.sendMessage(c.prefix + "Deathmatch spawnpoints must be in the arena world!");
			return true;
		}
		
		Location loc = p.getLocation();
		
		//Set the location to the arena config
		File arenaFile = new File(plugin.getDataFolder() + "/arenas/" + arena.name,"data.yml");
		FileConfiguration arenaConfig = YamlConfiguration.loadConfiguration(arenaFile);
		
		// New keys are numbered one past the count of existing keys. With keys 1, 2 and 3 present,
		// the new point goes under key 4.
		int spawnNumber = 1;
		if(arenaConfig.getConfigurationSection("deathmatch.spawnpoints") != null)
			spawnNumber += arenaConfig.getConfigurationSection("deathmatch.spawnpoints").getKeys(false).size();
		
		// The file stores block coordinates, while the in-memory list below receives the exact
		// location with its fractional parts.
		arenaConfig.set("deathmatch.spawnpoints." + spawnNumber + ".x", loc.getBlockX());
		arenaConfig.set("deathmatch.spawnpoints." + spawnNumber + ".y", loc.getBlockY());
		arenaConfig.set("deathmatch.spawnpoints." + spawnNumber + ".z", loc.getBlockZ());
		arenaConfig.set("deathmatch.spawnpoints." + spawnNumber + ".yaw", loc.getYaw());
		arenaConfig.set("deathmatch.spawnpoints." + spawnNumber + ".pitch", loc.getPitch());
		
		// A failed save only prints the stack trace; the arena object below is still updated.
		try {
			arenaConfig.save(arenaFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		arena.deathmatchLocations.add(loc);
		arena.updateReady();
		
		p.sendMessage(c.prefix + "You have add a deathmatch location at: " + ChatColor.AQUA + loc.getBlockX() + ChatColor.GOLD + ", " + ChatColor.AQUA + loc.getBlockY() + ChatColor.GOLD + ", " + ChatColor.AQUA + loc.getBlockZ());
		
		
		return true;
	}

}
