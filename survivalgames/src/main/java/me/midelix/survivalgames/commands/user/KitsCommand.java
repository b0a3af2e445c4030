/*
 * Opens the plugin's kits inventory, held in the single sg.kitsInventory field, for the sender,
 * and always reports the command as handled.
 */
package me.midelix.survivalgames.commands.user;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KitsCommand extends SubCommand {

	public KitsCommand() {
		super(null, false, null);
	}

	@Override
	public boolean execute(SurvivalGames sg, Customization customization, CommandSender sender, String[] args) {
		((Player) sender).openInventory(sg.kitsInventory);
		return true;
	}
}
