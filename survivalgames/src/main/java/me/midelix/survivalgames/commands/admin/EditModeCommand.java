/*
 * Toggles the player's UUID in plugin.gameList, and is refused unless BungeeMode is on in Config.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditModeCommand extends SubCommand {

	public EditModeCommand() {
		super("sg.editmode", false, null);
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		Player player = (Player) sender;
		if(!Config.getInstance().BungeeMode){
			player.sendMessage(customization.prefix + "You must be in BungeeMode to use this command!");
			return true;
		}
		// Being in gameList is reported as editing mode disabled: the branch that removes the
		// player announces enabled, and the branch that adds them announces disabled.
		if(plugin.gameList.contains(player.getUniqueId())){
			player.sendMessage(customization.prefix + "You have "+ChatColor.GREEN+"enabled"+ChatColor.GRAY+" the editing mode!");
			plugin.gameList.remove(player.getUniqueId());
		}else {
			player.sendMessage(customization.prefix + "You have "+ChatColor.RED+"disabled"+ChatColor.GRAY+" the editing mode!");
			plugin.gameList.add(player.getUniqueId());
		}
		return true;
	}
}
