/*
 * Stops a running arena game on command, taking the arena from the name in the second argument or,
 * when no name is given, from the arena the sending player is in. Arenas still WAITING or STARTING
 * are reported as not in a game and left alone.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Enums;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StopCommand extends SubCommand {

    public StopCommand() {
        super("sg.stop", true, "<Arena>");
    }

    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender sender, String[] args) {
        String arenaName;
        // With no name argument, only a player inside an arena can use this; any other sender gets
        // false back.
        if(args.length == 1) {
            if(!(sender instanceof Player) || PlayerDataManager.get((Player) sender).arena == null)
                return false;
            arenaName = PlayerDataManager.get((Player) sender).arena.name;
        }else arenaName = args[1];

        Arena arena = Arena.valueOf(arenaName);
        if(arena == null) {
            sender.sendMessage(c.prefix+"Couldn't find an arena with that name!");
            return true;
        }
        // Any state other than WAITING and STARTING counts as in a game, so stop runs for all the
        // others.
        if(!arena.state.equals(Enums.ArenaState.STARTING) && !arena.state.equals(Enums.ArenaState.WAITING)) {
            arena.stop(true, true);
            sender.sendMessage(c.prefix + "Stopped the arena " + ChatColor.AQUA + arena.name + ChatColor.GOLD + "!");
            return true;
        }
        sender.sendMessage(c.prefix+"That arena is not in a game!");
        return true;
    }
}
