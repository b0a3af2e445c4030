/*
 * Prints a status listing to any sender, console included. In Bungee mode it lists every online
 * player, grey if they are spectating the selected arena and green otherwise. It heads the list
 * with an alive count from that arena, or with the online count when the arena is missing or
 * empty. Otherwise it shows the server version and the leaderboard updater's countdown, then one
 * line per arena with its state and player count. When a clickable text manager exists, those
 * arena lines go to players as clickable text that runs sg join for the arena.
 */
package me.midelix.survivalgames.commands.user;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListCommand extends SubCommand {

	public ListCommand() {
		super(null, true, null);
	}

	@Override
	public boolean execute(SurvivalGames sg, Customization customization, CommandSender sender, String[] args) {
		// Only players are held to the shared commands cooldown; the console skips it.
		if (sender instanceof Player && PlayerDataManager.get((Player) sender).hasCooldown((Player) sender, "commands", Config.getInstance().commandsCooldown))
			return true;
		if (Config.getInstance().BungeeMode) {
			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + " ---------" + ChatColor.GOLD + " Players " + ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "--------- ");
			if (sg.bungeeMode.selectedArena == null || sg.bungeeMode.selectedArena.playersList.size() == 0)
				sender.sendMessage(ChatColor.GOLD + "There are: " + ChatColor.GREEN + Utils.getOnlinePlayers().size() + ChatColor.GOLD + " player(s) online");
			else
				sender.sendMessage(ChatColor.GOLD + "There are: " + ChatColor.GREEN + sg.bungeeMode.selectedArena.playersList.size() + ChatColor.GOLD + " player(s) alive!");
			for (Player p : Utils.getOnlinePlayers()) {
				ChatColor color = ChatColor.GREEN;
				if (sg.bungeeMode.selectedArena != null && sg.bungeeMode.selectedArena.spectatorsList.containsKey(p.getUniqueId()))
					color = ChatColor.GRAY;
				sender.sendMessage(ChatColor.AQUA + "- " + color + p.getName());
			}
			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + " -------------------------- ");
		} else {
			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + " ---------" + ChatColor.GOLD + " SurvivalGames " + ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "--------- ");
			sender.sendMessage(ChatColor.GOLD + "Server version: " + ChatColor.AQUA + Bukkit.getBukkitVersion());
			// nextUpdate is a millisecond timestamp, and 0 means none is set, which prints 0. A
			// value 90500 ms ahead prints 90s and, by integer division, 1m.
			long nextUpdate = sg.nextUpdate == 0 ? 0 : (sg.nextUpdate - System.currentTimeMillis()) / 1000;
			sender.sendMessage(ChatColor.GOLD + "Leaderboard updater running: " + ChatColor.AQUA + (sg.Updater != null ? "Yes, Next Update: " + ChatColor.AQUA + nextUpdate + "s " + ChatColor.GOLD + "(" + ChatColor.AQUA + nextUpdate / 60 + "m" + ChatColor.GOLD + ")" : "No"));
			if (Arena.arenaObjects.size() > 0) {
				// The console, or a server without a clickable text manager, gets plain lines,
				// because the clickable form needs a Player.
				if (sg.clickableTextManager == null || !(sender instanceof Player)) {
					for (Arena arena : Arena.arenaObjects)
						sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + arena.name + ChatColor.DARK_AQUA + " -> " + arena.state.getText() + ChatColor.GOLD + " (" + ChatColor.AQUA + arena.playersList.size() + ChatColor.GOLD + "/" + ChatColor.AQUA + arena.getMaxPlayers() + ChatColor.GOLD + ")!");
				} else {
					Player p = (Player) sender;
					p.sendMessage(ChatColor.AQUA + "Click an arena to join!");
					for (Arena arena : Arena.arenaObjects)
						sg.clickableTextManager.sendMessage(p, ChatColor.AQUA + " - " + ChatColor.GOLD + arena.name + ChatColor.DARK_AQUA + " -> " + arena.state.getText() + ChatColor.GOLD + " (" + ChatColor.AQUA + arena.playersList.size() + ChatColor.GOLD + "/" + ChatColor.AQUA + arena.getMaxPlayers() + ChatColor.GOLD + ")!", "sg join " + arena.name);
				}
			} else
				sender.sendMessage(ChatColor.AQUA + " - " + ChatColor.GOLD + "Couldn't find any available " + "arenas!");
			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + " ------------------------------- ");
		}
		return true;
	}
}
