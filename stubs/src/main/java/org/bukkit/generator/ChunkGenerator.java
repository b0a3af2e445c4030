// Stand-in for the Bukkit API type ChunkGenerator, for the stand-in server; not the real API.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Makes the blocks of a new world's chunks. The stand-in asks generateBlockSections (legacy block
 * ids, one 4096-byte array per 16 blocks of height, index (y &amp; 15) &lt;&lt; 8 | z &lt;&lt; 4 | x) when a chunk
 * is first reached.
 */
public abstract class ChunkGenerator {
    public interface BiomeGrid {
    }

    @Deprecated
    public byte[][] generateBlockSections(World world, Random random, int x, int z, BiomeGrid biomes) {
        return null;
    }

    public boolean canSpawn(World world, int x, int z) { return true; }

    public Location getFixedSpawnLocation(World world, Random random) { return null; }
}
