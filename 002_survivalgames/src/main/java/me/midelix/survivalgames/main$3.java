package me.midelix.survivalgames;

import java.io.File;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class main$3 extends BukkitRunnable
  {
    final main plugin;
    private final Arena arena;
    private final Player player;

    main$3(main paramMain, Arena paramArena, Player paramPlayer)
    {
      this.plugin = paramMain;
      this.arena = paramArena;
      this.player = paramPlayer;
    }

    @Override
    public void run()
    {
      // Removes the folder arenas/<arena name> under the data folder, then reports success.
      this.plugin.filesManager.deleteFile(new File(this.plugin.getDataFolder() + "/arenas", this.arena.name));
      this.player.sendMessage(this.plugin.msgs.sgprefix + "Successfully deleted that arena!");
    }
  }
