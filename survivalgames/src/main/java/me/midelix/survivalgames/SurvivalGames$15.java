package me.midelix.survivalgames;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

class SurvivalGames$15 implements Runnable
{
  final SurvivalGames plugin;
  private final FileConfiguration file;
  
  SurvivalGames$15(SurvivalGames plugin, FileConfiguration file) {
    this.plugin = plugin;
    this.file = file;
  }
  
  public void run()
  {
    String world = this.file.getString("Global-Lobby.world");
    int x = this.file.getInt("Global-Lobby.x");
    int y = this.file.getInt("Global-Lobby.y");
    int z = this.file.getInt("Global-Lobby.z");
    int yaw = this.file.getInt("Global-Lobby.yaw");
    int pitch = this.file.getInt("Global-Lobby.pitch");
    // Coordinates, yaw and pitch are read as whole numbers. The world is loaded if the server has
    // not loaded it.
    this.plugin.globallobby = new Location(this.plugin.loadWorld(world), x, y, z, yaw, pitch);
  }
}
