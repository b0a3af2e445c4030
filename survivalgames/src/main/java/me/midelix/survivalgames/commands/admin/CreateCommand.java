package me.midelix.survivalgames.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CreateCommand extends SubCommand{

	public CreateCommand() {
		super("sg.create",false, "<Arena-Name> <Team-Size> <Min-Teams> " + ChatColor.GRAY + "<Author [Optional]>");
	}


	@Override
	public boolean execute(SurvivalGames plugin,Customization c, CommandSender sender, String[] args) {

		//Check args
		final Player p = (Player) sender;

		if(args.length < 4) //Wrong command usage
			return false;

		String arenaName = args[1];

		// Uniqueness is checked against loaded arenas, not against folders under arenas.
		if(Arena.valueOf(arenaName) != null) {
			p.sendMessage(c.prefix + "An arena with this name already exists!");
			return true;
		}

		// checkNumbers runs first, so parseInt only sees text that passed it. A team size of 1
		// makes the arena solo.
		if(!Utils.checkNumbers(args[2]) || Integer.parseInt(args[2]) < 1) { //If the team size is not a number above 0
			p.sendMessage(c.prefix + "Team size must be a number above 0! if you want the arena to be solo then set the number to 1");
			return true;
		}

		if(!Utils.checkNumbers(args[3]) || Integer.parseInt(args[3]) < 2) { //If the min teams is not a number of at least 2
			p.sendMessage(c.prefix + "Min teams must be a number! The arena must have at least 2 minimum teams!");
			return true;
		}


		String worldName = p.getWorld().getName();

		//Check if this world is already in use
		for(Arena arena : Arena.arenaObjects) { //Looping & checking through arenas
			if(arena.worldName.equalsIgnoreCase(worldName)) { //This world is already in use
				p.sendMessage(c.prefix + "The arena " + ChatColor.AQUA + arena.name + ChatColor.GOLD + " is using this world!");
				return true;
			}
		}


		int teamSize = Integer.parseInt(args[2]);
		int minTeams = Integer.parseInt(args[3]);


		p.sendMessage(c.prefix + "Creating the arena...!");


		//Loading the arena data file
		File dataFile = new File(plugin.getDataFolder() + "/arenas/" + arenaName,"data.yml");
		// If this folder already holds a data.yml, it is loaded and only the keys set below are
		// replaced.
		FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);

		// Only args[4] is stored, so a multi-word author keeps just the first word.
		if(args.length > 4) //Check if or not the name of the builder is provided
			data.set("author",args[4]);

		data.set("world", worldName);
		data.set("teamSize", teamSize);
		data.set("minTeams", minTeams);

		try {
			data.save(dataFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		//Create the arena object
		new Arena(arenaName);
		if (Config.getInstance().BungeeMode)
			plugin.bungeeMode.arenasVotes.put(arenaName, 0);

		p.sendMessage(c.prefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "Arena has been created");


		// The copy runs off the main thread. It copies whatever world the player is in when the
		// task runs, into "<world>_Backup" inside the arena folder.
		new BukkitRunnable() {
			@Override
			public void run() {

				//Making a backup of world
				p.sendMessage(c.prefix + "Creating a backup of the arena world...");		
				FilesManager.copyFile(p.getWorld().getWorldFolder(),new File(plugin.getDataFolder() + "/arenas/" + arenaName,worldName + "_Backup"));		
				p.sendMessage(c.prefix + "Backup created");

			}
		}.runTaskAsynchronously(plugin);


		return true;
	}

}
