package me.midelix.survivalgames;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Second stage of the global deathmatch restore, scheduled with runTask so the world is loaded
 * again on the server thread.
 */
class SurvivalGames$20$1 extends BukkitRunnable
    {
  final SurvivalGames$20 restoreTask;
  private final String world;
  private final World.Environment environment;
  private final long before;

  SurvivalGames$20$1(SurvivalGames$20 paramMain$20, String paramString, World.Environment paramEnvironment, long paramLong)
  {
    this.restoreTask = paramMain$20;
    this.world = paramString;
    this.environment = paramEnvironment;
    this.before = paramLong;
  }

  @Override
  public void run() {
    Bukkit.createWorld(new WorldCreator(this.world).environment(this.environment));
    this.restoreTask.plugin.getLogger().info("The global deathmatch world has been restored sucessfully! took " + (System.currentTimeMillis() - this.before) + "ms");
    // The old Location still refers to the unloaded World object, so only its coordinates and
    // angles are carried over.
    Location localLocation = this.restoreTask.plugin.globaldeathmatch;
    // Re-bind the stored location to the freshly loaded world instance
    this.restoreTask.plugin.globaldeathmatch = new Location(Bukkit.getWorld(this.world), localLocation.getX(), localLocation.getY(), localLocation.getZ(), localLocation.getYaw(), localLocation.getPitch());
  }
}
