package me.midelix.survivalgames;

import java.io.File;

import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Saves the player's current world as the global deathmatch template that the restore task later
 * copies back.
 */
class SurvivalGames$6 extends BukkitRunnable
  {
    final SurvivalGames plugin;
    private final Player player;

    SurvivalGames$6(SurvivalGames paramMain, Player paramPlayer)
    {
      this.plugin = paramMain;
      this.player = paramPlayer;
    }

    @Override
    public void run()
    {
      this.player.sendMessage(Customization.getInstance().prefix + "Creating a backup of the global deathmatch world...");
      // Copies the folder as it is on disk at this moment.
      FilesManager.copyFile(this.player.getWorld().getWorldFolder(), new File(this.plugin.getDataFolder(), "Global-Deathmatch"));
      this.player.sendMessage(Customization.getInstance().prefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "Global deathmatch has been created");
    }
  }
