/*
 * Backs up the world the requesting player stands in, then builds a new arena with fixed default
 * settings, and tells the player before and after. The copy runs first, so the backup holds the
 * world as it was when the arena was made.
 */
package me.midelix.survivalgames;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class CreateArenaTask extends BukkitRunnable
{
  final main plugin;
  private final Player player;
  private final String arenaName;
  private final String worldName;
  private final int minPlayers;
  private final int maxPlayers;
  private final File file;
  
  CreateArenaTask(main plugin, Player player, String arenaName, String worldName, int minPlayers, int maxPlayers, File file) {
    this.plugin = plugin;
    this.player = player;
    this.arenaName = arenaName;
    this.worldName = worldName;
    this.minPlayers = minPlayers;
    this.maxPlayers = maxPlayers;
    this.file = file;
  }
  
  public void run()
  {
    this.player.sendMessage(this.plugin.msgs.sgprefix + "Creating a backup of the arena world...");
    // The backup goes into the plugin data folder under arenas/<arenaName>/<worldName>_Backup;
    // worldName is used only to name this folder.
    this.plugin.filesManager.copyFile(this.player.getWorld().getWorldFolder(), new File(this.plugin.getDataFolder() + "/arenas/" + this.arenaName, this.worldName + "_Backup"));
    
    // The arena is tied to the name of the player's current world, not to worldName, and every
    // numeric setting is passed as a fixed literal.
    new Arena(this.arenaName, this.minPlayers, this.maxPlayers, this.player.getWorld().getName(), Arena.ArenaState.WAITING, new ArrayList<>(), 1200, 30, 30, 60, 600, 3, 5, new ArrayList<>(), 30, 120, 3, null, 20, 2, 4, main.plugin, this.file);
    
    this.player.sendMessage(this.plugin.msgs.sgprefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "Arena has been created");
  }
}
