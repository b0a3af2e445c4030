/*
 * Marks one named arena, or every arena when the argument is "all", as disabled. For each arena it
 * stops it, refreshes its readiness, writes enabled: false to its data.yml and sets the DISABLED
 * state. "all" is matched case-insensitively, so an arena named All can't be targeted on its own.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.utils.Enums.ArenaState;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DisableCommand extends SubCommand{

	public DisableCommand() {
		super("sg.disable", true, "<Arena-Name> | All");
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender,String[] args) {
		if(args.length == 1) return false;
		String arenaName = args[1];
		if(arenaName.equalsIgnoreCase("all")){
			if(Arena.arenaObjects.isEmpty()){
				sender.sendMessage(customization.prefix + "Couldn't find any arenas to disable!");
				return true;
			}
			for(Arena arena : Arena.arenaObjects){
				// Arenas that are already DISABLED are skipped with no message, so a repeated
				// "all" only affects arenas enabled since the last run.
				if(arena.state != ArenaState.DISABLED){
					arena.stop(true, true);
					arena.updateReady();
					File file = new File(plugin.getDataFolder() + "/arenas/"+arena.name, "data.yml");
					FileConfiguration configuration = YamlConfiguration.loadConfiguration(file);
					configuration.set("enabled", false);
					try {
						configuration.save(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
					arena.setState(ArenaState.DISABLED);
					sender.sendMessage(customization.prefix + "You have "+ChatColor.RED+"disabled" + ChatColor.GOLD + " the arena: "+ChatColor.AQUA
							+arena.name);
				}
			}
			return true;
		}
		Arena arena = Arena.valueOf(arenaName);
		if(arena == null){
			sender.sendMessage(customization.messages.get("No-Arena-Found-With-That-Name"));
			return true;
		}
		if(arena.state == ArenaState.DISABLED){
			sender.sendMessage(customization.prefix + "That arena is already disabled!");
			return true;
		}
		// The single-arena path sets the state before stop and updateReady, while the "all" loop
		// sets it after them.
		arena.setState(ArenaState.DISABLED);
		arena.stop(true, true);
		arena.updateReady();
		File file = new File(plugin.getDataFolder() + "/arenas/"+arena.name, "data.yml");
		FileConfiguration configuration = YamlConfiguration.loadConfiguration(file);
		configuration.set("enabled", false);
		try {
			configuration.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		sender.sendMessage(customization.prefix + "You have "+ChatColor.RED+"disabled" + ChatColor.GOLD + " the arena: "+ChatColor.AQUA
				+arena.name);
		return true;
	}

}
