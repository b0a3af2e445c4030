/*
 * Picks an arena for the sender and joins it by running the join subcommand as that player, so
 * JoinCommand does the actual placement. Candidate arenas must be ready, in WAITING or STARTING,
 * and have a team with room for the sender's whole party. An optional second argument narrows the
 * candidates to solo arenas (team size 1) or to team arenas. Among the candidates, the arena with
 * the most players is chosen, and ties are broken at random.
 */
package me.midelix.survivalgames.commands.user;

import java.util.ArrayList;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Enums;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AutoJoin extends SubCommand {

	public AutoJoin() {
		super("sg.autojoin", false, null);
	}

	@Override
	public boolean execute(SurvivalGames sg, Customization customization, CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (Config.getInstance().BungeeMode) {
			p.sendMessage(customization.messages.get("Command-Disabled"));
			return true;
		}
		if (sg.gameList.contains(p.getUniqueId())) {
			p.sendMessage(customization.messages.get("Already-In-Game"));
			return true;
		}
		PlayerData data = PlayerDataManager.get(p);
		// Uses a cooldown of 1 under the AUTO_JOIN key; while hasCooldown reports true, the
		// command returns without a message of its own.
		if (data.hasCooldown(p, "AUTO_JOIN", 1))
			return true;
		// args[0] is the subcommand name, so args[1] is the optional filter; any value other than
		// solo, for example duo, selects arenas whose teamSize is above 1.
		String type = args.length > 1 ? args[1].toLowerCase() : "";
		ArrayList<Arena> arenas = new ArrayList<>();
		for (Arena arena : Arena.arenaObjects)
			if (arena.ready && (arena.state.equals(Enums.ArenaState.WAITING) || arena.state.equals(Enums.ArenaState.STARTING)) && arena.getAvailableTeam(data.party != null ? data.party.playersList.size() : 1) != null) {
				if (type.isEmpty())
					arenas.add(arena);
				else if (type.equals("solo") && arena.teamSize == 1)
					arenas.add(arena);
				else if (!type.equals("solo") && arena.teamSize > 1)
					arenas.add(arena);
			}
		if (arenas.isEmpty()) {
			p.sendMessage(customization.messages.get("No-Available-Arenas"));
			return true;
		}
		String highest = "";
		int highestPlayers = -1;
		// Each tie replaces the current leader on a coin flip. With three arenas at 4 players
		// each, the last wins with chance 1/2 and each of the first two with chance 1/4.
		if (arenas.size() == 1)
			highest = arenas.get(0).name;
		else
			for (Arena arena : arenas)
				if (arena.playersList.size() > highestPlayers) {
					highest = arena.name;
					highestPlayers = arena.playersList.size();
				} else if (arena.playersList.size() == highestPlayers)
					if (Utils.random.nextBoolean()) {
						highest = arena.name;
						highestPlayers = arena.playersList.size();
					}
		// Routing through performCommand means JoinCommand checks the chosen arena again before
		// the player is placed.
		p.performCommand("sg join " + highest);
		return true;
	}
}
