package me.midelix.survivalgames;

import java.io.File;

import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class SurvivalGames$3 extends BukkitRunnable
  {
    final SurvivalGames plugin;
    private final Arena arena;
    private final Player player;

    SurvivalGames$3(SurvivalGames paramMain, Arena paramArena, Player paramPlayer)
    {
      this.plugin = paramMain;
      this.arena = paramArena;
      this.player = paramPlayer;
    }

    @Override
    public void run()
    {
      // Removes the folder arenas/<arena name> under the data folder, then reports success.
      FilesManager.deleteFile(new File(this.plugin.getDataFolder() + "/arenas", this.arena.name));
      this.player.sendMessage(Customization.getInstance().prefix + "Successfully deleted that arena!");
    }
  }
