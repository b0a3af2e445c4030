/*
 * Removes the highest-numbered spawnpoint from an arena. Each spawnpoint is a team whose name is
 * its number. The data.yml entry is cleared and saved first, and only after a save that works is
 * the matching team taken out of arena.teams. A failed save returns early and leaves memory as it
 * was. Readiness is checked again once fewer than two spawnpoints are left.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RemoveSpawnCommand extends SubCommand {

    public RemoveSpawnCommand() {
        super("sg.removespawn", true, "<Arena-Name>");
    }

    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender s, String[] args) {
        if (args.length == 1) return false;
        Arena arena = Arena.valueOf(args[1]);
        if (arena == null) {
            s.sendMessage(c.prefix + "Couldn't find any arena with that name!");
            return true;
        }
        if (arena.teams.isEmpty()) {
            s.sendMessage(c.prefix + "That arena has no spawnpoints!");
            return true;
        }
        File f = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "data.yml");
        FileConfiguration y = YamlConfiguration.loadConfiguration(f);
        // The team count is used as the key of the last spawnpoint. With 4 teams, spawnpoints.4 is
        // cleared and then the team named "4" is removed.
        y.set("spawnpoints." + arena.teams.size(), null);
        try {
            y.save(f);
        } catch (IOException e) {
            e.printStackTrace();
            s.sendMessage(c.prefix + "Something went wrong while saving the arena! check console for errors.");
            return true;
        }
        // The map is searched for the team whose name matches the count, because it is keyed by
        // Team objects and not by number. If no team has that name, the map is left as it is.
        for (Arena.Team t : arena.teams.keySet()) {
            if (t.name.equals(String.valueOf(arena.teams.size()))) {
                arena.teams.remove(t);
                // The loop stops right after the removal, so it never moves on over a map it has
                // just changed.
                break;
            }
        }
        // Fewer than two teams is the point where readiness is checked again. Going from 5 to 4
        // spawnpoints does not call updateReady.
        if (arena.teams.size() < 2) arena.updateReady();
        s.sendMessage(c.prefix + "Removed the latest spawnpoint from the arena " + ChatColor.AQUA + arena.name + ChatColor.GOLD + " and now there are " + ChatColor.AQUA + arena.teams.size() + ChatColor.GOLD + " spawnpoints!");
        return true;
    }

}
