/*
 * Teleports the sender to the global lobby. The command is refused while the sender is in a game
 * or before a global lobby is set, and the shared commands cooldown is checked between those two
 * tests.
 */
package me.midelix.survivalgames.commands.user;

import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LobbyCommand extends SubCommand {

	public LobbyCommand() {
		super(null, false, null);
	}

	@Override
	public boolean execute(SurvivalGames sg, Customization customization, CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (sg.gameList.contains(p.getUniqueId())) {
			p.sendMessage(customization.messages.get("Global-Lobby-Cant-Teleport-While-In-Game"));
			return true;
		}
		// Comes after the in-game check, so players in a game are refused before the cooldown is
		// consulted.
		if (PlayerDataManager.get(p).hasCooldown(p, "commands", Config.getInstance().commandsCooldown))
			return true;
		if (sg.globallobby == null) {
			p.sendMessage(customization.messages.get("Global-Lobby-Not-Set"));
			return true;
		}
		p.teleport(sg.globallobby);
		p.sendMessage(customization.messages.get("Global-Lobby-Teleport"));
		return true;
	}
}
