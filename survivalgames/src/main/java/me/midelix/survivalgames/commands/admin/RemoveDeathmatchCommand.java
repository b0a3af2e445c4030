/*
 * Removes the last deathmatch spawnpoint added to an arena, from the in-memory list and from the
 * arena's data.yml. The stored key comes from the list size taken before the removal, so memory
 * and file drop the same entry. The arena's readiness is checked again only when the last point is
 * gone.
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

public class RemoveDeathmatchCommand extends SubCommand {

    public RemoveDeathmatchCommand() {
        super("sg.removedeathmatch", true, "<Arena>");
    }

    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender s, String[] args) {
        // At least one argument after the subcommand is needed, which is the arena name in
        // args[1].
        if (args.length < 2) return false;
        Arena arena = Arena.valueOf(args[1]);
        if (arena == null) {
            s.sendMessage(c.messages.get("No-Arena-Found-With-That-Name"));
            return true;
        }
        if (arena.deathmatchLocations.isEmpty()) {
            s.sendMessage(c.prefix + "That arena has no deathmatch spawnpoints!");
            return true;
        }
        // The size is read before the removal because the file key uses it. With 3 points, list
        // index 2 is dropped and the key deathmatch.spawnpoints.3 is cleared.
        int size = arena.deathmatchLocations.size();
        arena.deathmatchLocations.remove(size - 1);
        // updateReady only runs when the list becomes empty. Dropping from 3 to 2 points leaves
        // readiness as it was.
        if (arena.deathmatchLocations.isEmpty()) arena.updateReady();
        File f = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "data.yml");
        FileConfiguration y = YamlConfiguration.loadConfiguration(f);
        y.set("deathmatch.spawnpoints." + size, null);
        try {
            y.save(f);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        s.sendMessage(c.prefix + "Removed the latest deathmatch spawnpoint from the arena " + ChatColor.AQUA + arena.name + ChatColor.GOLD + " and now there are " + ChatColor.AQUA + arena.deathmatchLocations.size() + ChatColor.GOLD + " deathmatch spawnpoints!");
        return true;
    }

}
