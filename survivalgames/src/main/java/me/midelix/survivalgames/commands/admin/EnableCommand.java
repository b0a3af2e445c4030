/*
 * Returns one named arena, or every disabled arena when the argument is "all", to the WAITING
 * state after writing enabled: true to its data.yml, then refreshes its displayed state and
 * readiness. The file save comes first inside the try. An IOException therefore leaves that arena
 * DISABLED and only reports the error, and in the "all" loop the remaining arenas are still
 * processed.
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

public class EnableCommand extends SubCommand{

	public EnableCommand() {
		super("sg.enable", true, "<Arena-Name> | All");
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		if(args.length == 1) return false;
		String arenaName = args[1];
		if(arenaName.equalsIgnoreCase("all")){
			if(Arena.arenaObjects.isEmpty()){
				sender.sendMessage(customization.prefix + "Couldn't find any arenas to enable!");
				return true;
			}
			for(Arena arena : Arena.arenaObjects){
				// Only DISABLED arenas are changed. Arenas in any other state are skipped with no
				// message.
				if(arena.state == ArenaState.DISABLED){
					try{
						File file = new File(plugin.getDataFolder() + "/arenas/"+arena.name, "data.yml");
						FileConfiguration configuration = YamlConfiguration.loadConfiguration(file);
						configuration.set("enabled", true);
						// save runs before setState, so memory and data.yml differ only when the
						// save itself throws.
						configuration.save(file);
						arena.setState(ArenaState.WAITING);
						// updateDisplayedState and updateReady run after setState, so both see
						// WAITING.
						arena.updateDisplayedState();
						arena.updateReady();
						sender.sendMessage(customization.prefix + "You have "+ChatColor.GREEN+"enabled" + ChatColor.GOLD + " the arena: "+ChatColor.AQUA
								+arena.name);
					}catch(IOException e){
						sender.sendMessage(customization.prefix + "An error has occured enabling arena: "+arena.name+". Please see console");
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		Arena arena = Arena.valueOf(arenaName);
		if(arena == null){
			sender.sendMessage(customization.messages.get("No-Arena-Found-With-That-Name"));
			return true;
		}
		// Any state other than DISABLED, not only WAITING, counts as already enabled here.
		if(arena.state != ArenaState.DISABLED){
			sender.sendMessage(customization.prefix + "That arena is already enabled!");
			return true;
		}
		try{
			File file = new File(plugin.getDataFolder() + "/arenas/"+arena.name, "data.yml");
			FileConfiguration configuration = YamlConfiguration.loadConfiguration(file);
			configuration.set("enabled", true);
			configuration.save(file);
			arena.setState(ArenaState.WAITING);
			arena.updateDisplayedState();
			arena.updateReady();
			sender.sendMessage(customization.prefix + "You have "+ChatColor.GREEN+"enabled"+ChatColor.GOLD+" the arena: " +
					ChatColor.AQUA+arena.name);
		}catch(IOException e){
			sender.sendMessage(customization.prefix + "An error has occured enabling arena: "+arena.name+". Please see console");
			e.printStackTrace();
		}
		return true;
	}

}
