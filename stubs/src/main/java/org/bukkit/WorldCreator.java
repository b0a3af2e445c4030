// Stand-in for the Bukkit API type WorldCreator, for the stand-in server; not the real API.
package org.bukkit;

import java.util.Random;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private ChunkGenerator generator;
    private long seed = new Random().nextLong();

    public WorldCreator(String name) {
        if (name == null) throw new IllegalArgumentException("World name cannot be null");
        this.name = name;
    }

    public static WorldCreator name(String name) { return new WorldCreator(name); }

    /**
     * Copies only environment, generator and seed; the real WorldCreator also copies settings this
     * stub does not hold, such as world type and structure generation.
     */
    public WorldCreator copy(World world) {
        environment = world.getEnvironment();
        generator = world.getGenerator();
        seed = world.getSeed();
        return this;
    }

    public WorldCreator copy(WorldCreator other) {
        environment = other.environment;
        generator = other.generator;
        seed = other.seed;
        return this;
    }

    public String name() { return name; }
    public World.Environment environment() { return environment; }
    public WorldCreator environment(World.Environment env) { environment = env; return this; }
    public ChunkGenerator generator() { return generator; }
    public WorldCreator generator(ChunkGenerator generator) { this.generator = generator; return this; }
    public long seed() { return seed; }
    public WorldCreator seed(long seed) { this.seed = seed; return this; }
    public World createWorld() { return Bukkit.createWorld(this); }
}
