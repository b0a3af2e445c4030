/*
 * Opens the named arena's editor inventory for the player who ran the command. Returns false when
 * no arena name is given.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditCommand extends SubCommand {

	public EditCommand() {
		super("sg.edit", false, "<Arena>");
	}

	@Override
	public boolean execute(SurvivalGames plugin, Customization customization, CommandSender sender, String[] args) {
		Player player = (Player) sender;
		if (args.length == 1)
			return false;
		Arena arena = Arena.valueOf(args[1]);
		if (arena == null) {
			player.sendMessage(customization.messages.get("No-Arena-Found-With-That-Name"));
			return true;
		}
		// arenaEditor is a field of the arena, so every player editing the same arena opens the
		// same inventory object.
		player.openInventory(arena.arenaEditor);
		return true;
	}
}
