/*
 * Records the player's current position as a new numbered spawnpoint for an arena whose world the
 * player is standing in. The block coordinates plus yaw and pitch go into the arena's data.yml
 * under spawnpoints. The same number becomes the name of a team registered on the Arena object,
 * after which updateReady is called.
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

public class AddSpawnCommand extends SubCommand{


	public AddSpawnCommand() {
		super("sg.addspawn", false, "<Arena-Name>");
	}

	@Override
	public boolean execute(SurvivalGames plugin,Customization c, CommandSender sender, String[] args) {
		
		if(args.length == 1) 
			return false;
		
		Player p = (Player) sender;
		Arena arena = Arena.valueOf(args[1]);
		
		if(arena == null) {
			p.sendMessage(c.messages.get("No-Arena-Found-With-That-Name"));
			return true;
		}
		if(!arena.worldName.equalsIgnoreCase(p.getWorld().getName())) { //Check to see if or not the player is in the arena world
			p.sendMessage(c.prefix + "Spawnpoints must be in the same arena world");
			return true;
		}
		
		//Get player location in the world
		Location loc = p.getLocation();
		int x = loc.getBlockX();
		int y = loc.getBlockY();
		int z = loc.getBlockZ();
		float yaw = loc.getYaw();
		float pitch = loc.getPitch();
		
		//This is for the yml file
		int spawnNumber = 0;
		
		//Set the location to the arena config
		File arenaFile = new File(plugin.getDataFolder() + "/arenas/" + arena.name,"data.yml");
		FileConfiguration arenaConfig = YamlConfiguration.loadConfiguration(arenaFile);
		
		// Numbering starts at 1 when no spawnpoints section exists; otherwise it is the key count
		// plus one, so two saved spawns give spawn 3.
		if(arenaConfig.getConfigurationSection("spawnpoints") == null)
			spawnNumber++;
		else
			spawnNumber = arenaConfig.getConfigurationSection("spawnpoints").getKeys(false).size() + 1;
		
		arenaConfig.set("spawnpoints." + spawnNumber + ".x", x);
		arenaConfig.set("spawnpoints." + spawnNumber + ".yaw", yaw);
		arenaConfig.set("spawnpoints." + spawnNumber + ".pitch", pitch);
		arenaConfig.set("spawnpoints." + spawnNumber + ".y", y);
		arenaConfig.set("spawnpoints." + spawnNumber + ".z", z);

		
		// An IOException is only printed, so the team below is still registered even when the file
		// was not written.
		try {
			
		arenaConfig.save(arenaFile);
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//Register a new team for this spawnpoint in the arena object
		arena.registerTeam(String.valueOf(spawnNumber), p.getLocation());
		// Called after registerTeam, so the new team is already in place when it runs.
		arena.updateReady();
		
		p.sendMessage(c.prefix + "Successfully add the spawn number " +ChatColor.AQUA + spawnNumber +ChatColor.GOLD + "!");
		
		
		return true;
	}

}
