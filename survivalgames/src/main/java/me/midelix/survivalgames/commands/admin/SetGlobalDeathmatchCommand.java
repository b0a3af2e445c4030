/*
 * Saves the sender's current position as the global deathmatch location and makes a copy of its
 * world. Worlds used by an arena are refused. The location goes into the plugin config and into
 * plugin.globaldeathmatch. The world is then saved and its folder is copied into the plugin's
 * Global-Deathmatch folder on an async task, so the server thread does not wait for the file copy.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SetGlobalDeathmatchCommand extends SubCommand {

    public SetGlobalDeathmatchCommand() {
        super("sg.setglobaldeathmatch", false, null);
    }


    @Override
    public boolean execute(final SurvivalGames plugin, final Customization c, CommandSender sender, String[] args) {
        final Player p = (Player) sender;
        Location loc = p.getLocation();
        // Any arena whose world name matches, with case ignored, blocks the command, so the
        // deathmatch can never share a world with an arena.
        for (Arena arena : Arena.arenaObjects) {
            if (arena.worldName.equalsIgnoreCase(loc.getWorld().getName())) {
                p.sendMessage(c.prefix + "The arena " + ChatColor.AQUA + arena.name + ChatColor.GOLD + " is using this world!");
                return true;
            }
        }
        // The config keeps block coordinates together with the exact yaw and pitch. The field set
        // below keeps the full Location, with its fractional coordinates.
        plugin.getConfig().set("Global-Deathmatch.world", loc.getWorld().getName());
        plugin.getConfig().set("Global-Deathmatch.x", loc.getBlockX());
        plugin.getConfig().set("Global-Deathmatch.y", loc.getBlockY());
        plugin.getConfig().set("Global-Deathmatch.z", loc.getBlockZ());
        plugin.getConfig().set("Global-Deathmatch.yaw", loc.getYaw());
        plugin.getConfig().set("Global-Deathmatch.pitch", loc.getPitch());
        plugin.saveConfig();
        plugin.globaldeathmatch = loc;
        p.sendMessage(c.prefix + ChatColor.GREEN + "Global deathmatch location data has been saved! please note that global deathmatch is only used in BungeeMode and wont be noticed otherwise.");
        // The world is saved before the copy is scheduled, so the copied folder holds the chunks
        // as they are now.
        p.getWorld().save();
        new BukkitRunnable() {

            @Override
            public void run() {
                p.sendMessage(c.prefix + "Creating a backup of the global deathmatch world...");
                // The copy goes into the plugin data folder and not into the server's world
                // folder. Running it again copies the world folder into the same Global-Deathmatch
                // target.
                FilesManager.copyFile(loc.getWorld().getWorldFolder(), new File(plugin.getDataFolder(), "Global-Deathmatch"));
                p.sendMessage(c.prefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "Global deathmatch has been created");
            }

        }.runTaskAsynchronously(plugin);
        return true;
    }

}
