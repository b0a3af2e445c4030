/*
 * Starts a game early. In BungeeMode it works on the single arena managed by plugin.bungeeMode,
 * and otherwise on a named arena or the sender's current arena. In BungeeMode, a countdown with no
 * arena chosen yet is pushed to just before vote locking, while a chosen arena in STARTING is
 * started at once. In normal mode, the arena has to be WAITING or STARTING, and a sender without
 * sg.forcestart also needs at least two alive teams.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Enums;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StartCommand extends SubCommand {

    public StartCommand() {
        super("sg.start", true, "<Arena>");
    }

    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender sender, String[] args) {
        if (Config.getInstance().BungeeMode) {
            // While voting is still running, there is no arena to start, so the countdown is moved
            // instead. With BungeeModeLockVotesAt at 10, Seconds becomes 11, so the next countdown
            // steps reach the vote lock.
            if (plugin.bungeeMode.selectedArena == null && plugin.bungeeMode.starting != null) {
                plugin.bungeeMode.Seconds = Config.getInstance().BungeeModeLockVotesAt + 1;
            } else if (plugin.bungeeMode.selectedArena != null && plugin.bungeeMode.selectedArena.state.equals(Enums.ArenaState.STARTING)) {
                plugin.bungeeMode.selectedArena.start();
            } else {
                sender.sendMessage(c.prefix + "The game may not start right now!");
            }
        } else {
            String name;
            if (args.length == 1) {
                // With no name given, the sender's own arena is used. A console sender, or a
                // player in no arena, gets false back and so sees the usage.
                if (!(sender instanceof Player) || PlayerDataManager.get((Player) sender).arena == null) return false;
                name = PlayerDataManager.get((Player) sender).arena.name;
            } else name = args[1];
            Arena arena = Arena.valueOf(name);

            if (arena == null) {
                sender.sendMessage(c.messages.get("No-Arena-Found-With-That-Name"));
                return true;
            }
            if (!(arena.state == Enums.ArenaState.WAITING || arena.state == Enums.ArenaState.STARTING)) {
                sender.sendMessage(c.prefix + "That arena is already in game!");
                return true;
            }
            // sg.forcestart skips only the team count check. The state check above still applies
            // to everyone.
            if (!sender.hasPermission("sg.forcestart") && arena.getAliveTeams().size() < 2) {
                sender.sendMessage(c.messages.get("Force-Start-Arena-Error"));
                return true;
            }
            arena.start();
            sender.sendMessage(c.messages.get("Force-Start-Arena-Command").replace("%arena%", arena.name));
        }
        return true;
    }

}
