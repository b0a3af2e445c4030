/*
 * Removes the sender from their arena. Spectators, and anyone while the arena is in WAITING or
 * STARTING, leave at once, and a party of two or more leaves together. A player in a running game
 * must instead stay on the same block through a five-second countdown run by a repeating task, and
 * moving cancels the leave.
 */
package me.midelix.survivalgames.commands.user;

import java.util.ArrayList;
import java.util.List;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Enums.ArenaState;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class LeaveCommand extends SubCommand {

	public LeaveCommand() {
		super(null, false, null);
	}

	@Override
	public boolean execute(SurvivalGames sg, Customization customization, CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (Config.getInstance().BungeeMode) {
			p.sendMessage(customization.messages.get("Command-Disabled"));
			return true;
		}
		PlayerData data = PlayerDataManager.get(p);
		Arena arena = data.arena;
		if (arena == null) {
			p.sendMessage(customization.messages.get("Not-In-Arena"));
			return true;
		}
		if (arena.spectatorsList.containsKey(p.getUniqueId()) || arena.state.equals(ArenaState.WAITING) || arena.state.equals(ArenaState.STARTING)) {
			List<Player> players = new ArrayList<>();
			// Spectators always leave alone; otherwise the whole party leaves, but only members
			// who are in this arena as a player or spectator are removed.
			if (arena.spectatorsList.containsKey(p.getUniqueId()) || data.party == null || data.party.playersList.size() < 2)
				players.add(p);
			else
				players = data.party.getPlayers();
			for (Player p2 : players)
				if (arena.playersList.containsKey(p2.getUniqueId()) || arena.spectatorsList.containsKey(p2.getUniqueId()))
					arena.leave(p2);
		} else {
			// The block location is compared, so moving within the same block does not cancel the
			// countdown.
			final Location location = p.getLocation().getBlock().getLocation();
			new BukkitRunnable() {

				// The task repeats every 20 ticks, starting at once. It sends 5, 4, 3, 2 and 1 on
				// the first five runs and leaves on the sixth, 100 ticks after the command.
				int seconds = 5;

				@Override
				public void run() {
					// The task ends without a leave if the player is no longer in an arena or has
					// gone offline; the move message is still sent if their block changed.
					if (data.arena != null && Bukkit.getPlayer(p.getName()) != null) {
						if (p.getLocation().getBlock().getLocation().equals(location))
							if (seconds == 0) {
								data.arena.leave(p);
								cancel();
							} else
								p.sendMessage(customization.messages.get("Player-Movement-Disabled").replace("%seconds%", String.valueOf(seconds--)));
						else {
							p.sendMessage(customization.messages.get("Player-Move"));
							cancel();
						}
					} else {
						if (!p.getLocation().getBlock().getLocation().equals(location))
							p.sendMessage(customization.messages.get("Player-Move"));
						cancel();
					}
				}
			}.runTaskTimer(sg, 0L, 20L);
		}
		return true;
	}
}
