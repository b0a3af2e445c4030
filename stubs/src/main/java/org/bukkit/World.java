// Stand-in for the Bukkit API type World, for the stand-in server; not the real API.
package org.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;

/**
 * Declares only part of the real World interface, and its Environment enum has no numeric ids,
 * unlike the real one with getId.
 */
public interface World {
    enum Environment { NORMAL, NETHER, THE_END }

    String getName();
    File getWorldFolder();
    Environment getEnvironment();
    ChunkGenerator getGenerator();
    long getSeed();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    int getMaxHeight();
    List<Player> getPlayers();
    List<Entity> getEntities();
    Location getSpawnLocation();
    boolean setSpawnLocation(int x, int y, int z);
    boolean setSpawnLocation(Location location);
    WorldBorder getWorldBorder();
    Difficulty getDifficulty();
    void setDifficulty(Difficulty difficulty);
    boolean getPVP();
    void setPVP(boolean pvp);
    long getTime();
    void setTime(long time);
    boolean isAutoSave();
    void setAutoSave(boolean autoSave);
    boolean getKeepSpawnInMemory();
    void setKeepSpawnInMemory(boolean keep);
    void save();
    <T extends Entity> T spawn(Location location, Class<T> type);
    Entity spawnEntity(Location location, EntityType type);
    FallingBlock spawnFallingBlock(Location location, Material material, byte data);
    FallingBlock spawnFallingBlock(Location location, BlockData data);
    Item dropItem(Location location, ItemStack item);
    Item dropItemNaturally(Location location, ItemStack item);
    LightningStrike strikeLightningEffect(Location location);
    void playEffect(Location location, Effect effect, int data);
    void playSound(Location location, Sound sound, float volume, float pitch);
}
