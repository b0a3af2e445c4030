package me.midelix.survivalgames;

import java.util.Random;

import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

class SurvivalGames$9 extends ChunkGenerator
  {
    final SurvivalGames plugin;

    SurvivalGames$9(SurvivalGames paramMain)
    {
      this.plugin = paramMain;
    }

    // Every section left null, so generated chunks are empty (void world)
    public byte[][] generateBlockSections(World paramWorld, Random paramRandom, int paramInt1, int paramInt2, ChunkGenerator.BiomeGrid paramBiomeGrid)
    {
      // One null section per 16-block-high slice, so a 256-high world gives 16 entries.
      return new byte[paramWorld.getMaxHeight() / 16][];
    }
  }
