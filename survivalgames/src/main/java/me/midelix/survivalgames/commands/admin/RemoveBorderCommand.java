/*
 * Turns off the world border of one arena that is not in a game and stops it from coming back. It
 * checks the name and the arena state, then clears the live border and the scheduled shrink event
 * in memory, then sets the enabled flag to false in the arena's data.yml so the change lasts after
 * a reload. An arena with no active border is refused before anything is changed.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.utils.Enums;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RemoveBorderCommand extends SubCommand {

    public RemoveBorderCommand() {
        super("sg.removeborder", false, "<Arena-Name>");
    }


    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender sender, String[] args) {
        if (args.length == 1) return false;
        Arena arena = Arena.valueOf(args[1]);
        if (arena == null) {
            sender.sendMessage(c.messages.get("No-Arena-Found-With-That-Name"));
            return true;
        }
        // Only WAITING, STARTING or DISABLED arenas pass this check, so a border that is shrinking
        // during a game is never reset here.
        if (!(arena.state.equals(Enums.ArenaState.WAITING) || arena.state.equals(Enums.ArenaState.DISABLED) || arena.state.equals(Enums.ArenaState.STARTING))) {
            sender.sendMessage(c.prefix + "The arena state must be WAITING/STARTING/DISABLED to do this action");
            return true;
        }
        if (!arena.borderEnabled) {
            sender.sendMessage(c.prefix + "The arena does not have an active border!");
            return true;
        }
        // The live border is reset first, and the flag and event are cleared after it. Removing
        // the "Border Start Shrinking" entry keeps the game timeline from firing a shrink for a
        // border that no longer exists.
        Bukkit.getWorld(arena.worldName).getWorldBorder().reset();
        arena.borderEnabled = false;
        arena.eventTimes.remove("Border Start Shrinking");
        File f = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "data.yml");
        FileConfiguration y = YamlConfiguration.loadConfiguration(f);
        // Only the enabled flag is written. The stored sizes and center are kept, so
        // SetBorderCommand can later overwrite them.
        y.set("World-Border.enabled", false);
        try {
            y.save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sender.sendMessage(c.prefix + "You have " + ChatColor.RED + "disabled" + ChatColor.GOLD + " the world border feature for this arena!");
        return true;
    }
}
