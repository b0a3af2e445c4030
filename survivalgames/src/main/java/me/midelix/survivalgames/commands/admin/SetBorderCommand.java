/*
 * Sets up a shrinking world border for an arena, centered on the block where the command sender
 * stands. It checks the arguments, the arena state and that the sender is in the arena's world.
 * Then it writes the sizes, the duration and the center into the arena, adds the shrink start to
 * the arena's event times and builds the border. Finally the same values are saved under
 * World-Border in data.yml. For example, "<Arena> 200 20 120 300" gives a border that starts 200
 * wide, becomes 20 wide over 120 time units and starts shrinking when 300 seconds are left.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.utils.Enums;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SetBorderCommand extends SubCommand {

    public SetBorderCommand() {
        super("sg.setborder", false, "<Arena-Name> <Initial-Size> <Final-Size> <Shrink-Total-Duration> <Start-Shrinking-Time>", "<Shrink-Total-Duration> is the amount of time that it will take to change the border from the initial size to the final size", "<Start-Shrinking-Time> is the time at which shrinkage begins, if it is 300, that means that shrinkage will start when the game has 300 seconds remaining to end", ChatColor.RED + "Please note that this feature only works for minecraft versions that support world border.");
    }

    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender sender, String[] args) {
        // Four numeric arguments are needed after the arena name (args[2] to args[5]). If fewer
        // are given or any fails checkNumbers, false is returned.
        if (args.length < 6 || !Utils.checkNumbers(args[2], args[3], args[4], args[5])) return false;
        Arena arena = Arena.valueOf(args[1]);
        if (arena == null) {
            sender.sendMessage(c.messages.get("No-Arena-Found-With-That-Name"));
            return true;
        }
        if (!(arena.state.equals(Enums.ArenaState.WAITING) || arena.state.equals(Enums.ArenaState.DISABLED) || arena.state.equals(Enums.ArenaState.STARTING))) {
            sender.sendMessage(c.prefix + "The arena state must be WAITING/STARTING/DISABLED to do this action");
            return true;
        }
        // The sender is cast to Player because the border center and world check come from the
        // sender's own position.
        Location loc = ((Player) sender).getLocation();
        if (!arena.worldName.equalsIgnoreCase(loc.getWorld().getName())) {
            sender.sendMessage(c.prefix + "World border must be in the same arena world");
            return true;
        }
        // Block coordinates are used, so a player standing at x=10.7 gives a center of 10.
        int X = loc.getBlockX();
        int Z = loc.getBlockZ();
        arena.borderEnabled = true;
        arena.borderInitialSize = Integer.parseInt(args[2]);
        arena.borderFinalSize = Integer.parseInt(args[3]);
        arena.borderShrinkTotalDuration = Integer.parseInt(args[4]);
        // The start time is stored as a one-element list under the key that RemoveBorderCommand
        // deletes. The shrink is driven through the arena's event timeline and does not run on its
        // own timer.
        arena.eventTimes.put("Border Start Shrinking", Collections.singletonList(Integer.parseInt(args[5])));
        arena.borderX = X;
        arena.borderZ = Z;
        // createBorder takes no arguments, so it has to come after every border field and the
        // center are set on the arena.
        arena.createBorder();
        File f = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "data.yml");
        FileConfiguration y = YamlConfiguration.loadConfiguration(f);
        y.set("World-Border.enabled", true);
        y.set("World-Border.initial-size", arena.borderInitialSize);
        y.set("World-Border.final-size", arena.borderFinalSize);
        y.set("World-Border.shrink-total-duration", arena.borderShrinkTotalDuration);
        // The start time is parsed again from args[5] because it is kept only inside eventTimes
        // and not in its own field.
        y.set("World-Border.start-shrinking-when-time-is", Integer.parseInt(args[5]));
        y.set("World-Border.center.x", X);
        y.set("World-Border.center.z", Z);
        try {
            // A failed save is only logged. The border stays active in memory and the success
            // message is still sent.
            y.save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sender.sendMessage(c.prefix + "You have " + ChatColor.GREEN + "enabled" + ChatColor.GOLD + " the world border feature for this arena");
        return true;
    }

}
