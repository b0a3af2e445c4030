/*
 * Opens the sender's achievements menu, which is found through PlayerDataManager, and always
 * reports the command as handled.
 */
package me.midelix.survivalgames.commands.user;

import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AchievementsCommand extends SubCommand {

	public AchievementsCommand() {
		super(null, false, null);
	}

	@Override
	public boolean execute(SurvivalGames sg, Customization customization, CommandSender sender, String[] args) {
		PlayerData pd = PlayerDataManager.get((Player) sender);
		// The achievements object can be null for a player, so opening is skipped and no message
		// is sent.
		if (pd.achievements != null)
			pd.achievements.open((Player) sender);
		return true;
	}
}
