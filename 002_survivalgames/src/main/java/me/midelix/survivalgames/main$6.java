package me.midelix.survivalgames;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Saves the player's current world as the global deathmatch template that the restore task later
 * copies back.
 */
class main$6 extends BukkitRunnable
  {
    final main plugin;
    private final Player player;

    main$6(main paramMain, Player paramPlayer)
    {
      this.plugin = paramMain;
      this.player = paramPlayer;
    }

    @Override
    public void run()
    {
      this.player.sendMessage(this.plugin.msgs.sgprefix + "Creating a backup of the global deathmatch world...");
      // Copies the folder as it is on disk at this moment.
      this.plugin.filesManager.copyFile(this.player.getWorld().getWorldFolder(), new File(this.plugin.getDataFolder(), "Global-Deathmatch"));
      this.player.sendMessage(this.plugin.msgs.sgprefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "Global deathmatch has been created");
    }
  }
