/*
 * Stops the named arena, removes it from the in-memory arena list, then deletes its folder under
 * arenas in an asynchronous task that also reports success.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class DeleteCommand extends SubCommand{

	public DeleteCommand() {
		super("sg.delete", false, "<Arena-Name>");
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		Player p = (Player)sender;
		if(args.length == 1) return false;
		// args[0] is the subcommand word, so args[1] is the arena name. valueOf returns null when
		// no arena matches.
		final Arena arena = Arena.valueOf(args[1]);
		if(arena == null){
			p.sendMessage(customization.messages.get("No-Arena-Found-With-That-Name"));
			return true;
		}
		// Stopping and unregistering happen before the task is scheduled, so the arena is already
		// off the list while its files are still being deleted.
		arena.stop(false, true);
		Arena.arenaObjects.remove(arena);
		new BukkitRunnable(){
			@Override
			public void run(){
				FilesManager.deleteFile(new File(plugin.getDataFolder()+"/arenas", arena.name));
				p.sendMessage(customization.prefix + "Successfully deleted that arena!");
			}
		}.runTaskAsynchronously(plugin);
		return true;
	}
	
}
