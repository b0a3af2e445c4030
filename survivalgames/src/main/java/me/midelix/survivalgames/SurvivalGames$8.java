package me.midelix.survivalgames;

import java.io.File;

import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Backs up an arena world to arenas/<arena name>/<worldName>_Backup. The reported time counts from
 * before, so it includes any scheduling delay.
 */
class SurvivalGames$8 extends BukkitRunnable
  {
    final SurvivalGames plugin;
    private final World world;
    private final Arena arena;
    private final CommandSender sender;
    private final long before;

    SurvivalGames$8(SurvivalGames paramMain, World paramWorld, Arena paramArena, CommandSender paramCommandSender, long paramLong)
    {
      this.plugin = paramMain;
      this.world = paramWorld;
      this.arena = paramArena;
      this.sender = paramCommandSender;
      this.before = paramLong;
    }

    @Override
    public void run()
    {
      FilesManager.copyFile(this.world.getWorldFolder(), new File(this.plugin.getDataFolder() + "/arenas/" + this.arena.name, this.arena.worldName + "_Backup"));
      this.sender.sendMessage(Customization.getInstance().prefix + "The backup has been created! took " + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - this.before) + "ms!");
    }
  }
