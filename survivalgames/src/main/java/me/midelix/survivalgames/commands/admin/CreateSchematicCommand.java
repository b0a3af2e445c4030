/*
 * Saves the player's current FAWE selection as the rollback schematic of the arena whose world the
 * player is in, then records the selection's lowest corner and loads the saved schematic into that
 * arena. The checks run synchronously in execute. The save, the data.yml write and the reload all
 * run in one asynchronous task, so the command returns before any of them finish. The corner is
 * read by reflection, by calling getMinimumPoint and then getBlockX/Y/Z on the objects the
 * selection returns.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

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
import org.bukkit.scheduler.BukkitRunnable;

public class CreateSchematicCommand extends SubCommand {

	public CreateSchematicCommand() {
		super("sg.createschematic", false, null);
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		// The cast assumes the sender is a player, because the selection and the world are looked
		// up per player.
		Player p = (Player) sender;
		// A null worldEditRollback means FAWE is absent, and every later call on it would fail, so
		// this guard must come first.
		if(plugin.worldEditRollback == null){
			p.sendMessage(customization.prefix + "FastAsyncWorldEdit is not installed on the server to use this command!");
			return true;
		}else if(!plugin.worldEditRollback.hasSelection(p)){
			p.sendMessage(customization.prefix + "No FAWE selection is made!");
			return true;
		}
		// Only the first arena whose world name matches is used, because the method returns right
		// after scheduling its task.
		for(Arena arena : Arena.arenaObjects){
			if(arena.worldName.equals(p.getWorld().getName())){
				p.sendMessage(customization.prefix + "Creating schematic...");
				// The start time is taken before scheduling, so the reported duration also covers
				// any wait before the task runs.
				long before = System.currentTimeMillis();
				File schematicFile = new File(plugin.getDataFolder() + "/arenas/"+arena.name, "rollback.schem");
				/* Save schematic */
				new BukkitRunnable() {
					@Override
					public void run() {
						// save reports success as a boolean. On false nothing else is written, and
						// the arena keeps its old corner and schematic.
						if(plugin.worldEditRollback.save(schematicFile, plugin.worldEditRollback.getWorld(p), 
								plugin.worldEditRollback.getSelection(p))){
							/* Create location */
							try {
								Object minimumPoint = plugin.worldEditRollback.getSelection(p).getClass().getMethod("getMinimumPoint").invoke(
										plugin.worldEditRollback.getSelection(p));
								// invoke boxes the primitive result, and the (int) cast unboxes it
								// back to a block coordinate.
								int x = (int) minimumPoint.getClass().getMethod("getBlockX").invoke(minimumPoint);
								int y = (int) minimumPoint.getClass().getMethod("getBlockY").invoke(minimumPoint);
								int z = (int) minimumPoint.getClass().getMethod("getBlockZ").invoke(minimumPoint);
								File file = new File(plugin.getDataFolder() + "/arenas/"+arena.name, "data.yml");
								FileConfiguration configuration = YamlConfiguration.loadConfiguration(file);
								// The corner is written both to data.yml and, below, to the arena
								// object, so the file and the live arena agree.
								configuration.set("Schematic-Lower-Corner.x", x);
								configuration.set("Schematic-Lower-Corner.y", y);
								configuration.set("Schematic-Lower-Corner.z", z);
								configuration.save(file);
								arena.schematicLowerCorner = new Location(p.getWorld(), x, y, z);
								p.sendMessage(customization.prefix + "A schematic has been created successfully for this arena! "
										+ "It will now be used when performing Advanced Rollback! took " + 
										ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - before) + "ms");
								p.sendMessage(customization.prefix + "Loading schematic...");
								// Load it
								arena.rollbackSchematic = plugin.worldEditRollback.getRollbackObject(schematicFile);
								p.sendMessage(customization.prefix + "Complete...");
							} catch (IllegalAccessException | IllegalArgumentException | 
									InvocationTargetException | NoSuchMethodException | SecurityException | IOException e) {
								p.sendMessage(customization.prefix + ChatColor.RED + "Could not create arena cuboid"
										+ " successfully, please check console for errors and make sure that FAWE is functioning correctly");
								// On a reflection or file error the corner and the loaded
								// schematic stay unchanged, although rollback.schem has already
								// been written.
								e.printStackTrace();
								return;
							}
						}
						else {
							p.sendMessage(customization.prefix + "Something went wrong while creating the schematic! check console for errors.");
						}
					}
				}.runTaskAsynchronously(plugin);
				return true;
			}
		}
		p.sendMessage(customization.prefix + "You are not in the world of any arena to use this command!");
		return true;
	}

}
