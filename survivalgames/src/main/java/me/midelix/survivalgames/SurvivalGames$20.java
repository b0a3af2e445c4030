package me.midelix.survivalgames;

import java.io.File;

import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

class SurvivalGames$20 extends BukkitRunnable
  {
    final SurvivalGames plugin;
    private final String world;

    SurvivalGames$20(SurvivalGames paramMain, String paramString)
    {
      this.plugin = paramMain;
      this.world = paramString;
    }

    @Override
    public void run()
    {
      // The start time is passed on so the second stage can log the total restore duration.
      long l = System.currentTimeMillis();
      File localFile = Bukkit.getWorld(this.world).getWorldFolder();
      // Folder and environment are read before unloading, while getWorld can still find the world.
      World.Environment localEnvironment = Bukkit.getWorld(this.world).getEnvironment();
      // false means the world is not saved, so its current state is discarded before the folder is
      // replaced.
      Bukkit.unloadWorld(this.world, false);
      FilesManager.deleteFile(localFile);
      FilesManager.copyFile(new File(this.plugin.getDataFolder(), "Global-Deathmatch"), localFile);
      new SurvivalGames$20$1(this, this.world, localEnvironment, l).runTask(SurvivalGames.getInstance());
    }
  }
