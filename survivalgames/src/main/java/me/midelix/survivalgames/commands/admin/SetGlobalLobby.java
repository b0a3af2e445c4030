/*
 * Saves the sender's current position as the global lobby. It is written to the plugin config and
 * kept in plugin.globallobby. Worlds used by any arena are refused, which keeps the lobby out of
 * every arena world.
 */
package me.midelix.survivalgames.commands.admin;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetGlobalLobby extends SubCommand {

    public SetGlobalLobby() {
        super("sg.setgloballobby", false, null);
    }


    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender sender, String[] args) {
        Player p = (Player) sender;
        Location loc = p.getLocation();
        // The world names are compared with case ignored, so a world differing from an arena world
        // only by case is still refused.
        for (Arena arena : Arena.arenaObjects) {
            if (arena.worldName.equalsIgnoreCase(loc.getWorld().getName())) {
                p.sendMessage(c.prefix + "The arena " + ChatColor.AQUA + arena.name + ChatColor.GOLD + " is using this world!");
                return true;
            }
        }
        // The config holds whole block x, y and z with the exact yaw and pitch. plugin.globallobby
        // keeps the exact Location, so the two can differ by a fraction of a block.
        plugin.getConfig().set("Global-Lobby.world", loc.getWorld().getName());
        plugin.getConfig().set("Global-Lobby.x", loc.getBlockX());
        plugin.getConfig().set("Global-Lobby.y", loc.getBlockY());
        plugin.getConfig().set("Global-Lobby.z", loc.getBlockZ());
        plugin.getConfig().set("Global-Lobby.yaw", loc.getYaw());
        plugin.getConfig().set("Global-Lobby.pitch", loc.getPitch());
        plugin.saveConfig();
        plugin.globallobby = loc;
        p.sendMessage(c.prefix + "Global lobby location has been set!");
        return true;
    }

}
