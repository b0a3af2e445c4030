// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Difficulty;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * A world: a folder in the server folder. Its blocks live in memory (a cell for each block that
 * differs from the generated ground) and are written to standin-world.yml in the folder on save
 * and unload, and read back on load. A new world is flat (bedrock, two dirt, grass at y 3) unless
 * a generator is given; a generator's chunks are made when first reached.
 */
public final class WorldImpl implements World {
    static final String FILE = "standin-world.yml";
    static final int HEIGHT = 256;

    final StandInServer server;
    private final String name;
    private final File folder;
    private Environment environment;
    private final ChunkGenerator generator;
    private long seed;
    private boolean flat;
    private final Map<Long, Cell> cells = new HashMap<>();
    private final Set<Long> generatedChunks = new HashSet<>();
    private Location spawn;
    private long time = 6000;
    private boolean pvp = true, autoSave = true, keepSpawn = true;
    private Difficulty difficulty = Difficulty.NORMAL;
    private final WorldBorderImpl border = new WorldBorderImpl(this);
    final List<EntityImpl> entities = new ArrayList<>();
    boolean loaded = true;

    WorldImpl(StandInServer server, String name, File folder, Environment environment, ChunkGenerator generator, long seed) {
        this.server = server;
        this.name = name;
        this.folder = folder;
        this.environment = environment;
        this.generator = generator;
        this.seed = seed;
        this.flat = generator == null;
        this.spawn = new Location(this, 0.5, flat ? 4 : 64, 0.5);
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    /** The stored cell at a position; created (with the ground's type) if asked. Null above or below the world. */
    Cell cell(int x, int y, int z, boolean create) {
        if (y < 0 || y >= HEIGHT) return null;
        generate(x >> 4, z >> 4);
        long k = key(x, y, z);
        Cell c = cells.get(k);
        if (c == null && create) {
            c = new Cell(groundType(y));
            if (Blocks.isSign(c.type)) c.lines();
            cells.put(k, c);
        }
        return c;
    }

    private Material groundType(int y) {
        if (!flat) return Material.AIR;
        return y == 0 ? Material.BEDROCK : y < 3 ? Material.DIRT : y == 3 ? Material.GRASS_BLOCK : Material.AIR;
    }

    Material typeAt(int x, int y, int z) {
        if (y < 0 || y >= HEIGHT) return Material.AIR;
        Cell c = cell(x, y, z, false);
        return c == null ? groundType(y) : c.type;
    }

    void setType(int x, int y, int z, Material type) {
        Cell c = cell(x, y, z, true);
        if (c == null) return;
        c.setType(type);
        if (Blocks.isContainer(type) && c.inventory == null) {
            c.inventory = new InventoryImpl(null, InventoryType.CHEST, 27, "Chest");
            c.inventory.holder = new States.ChestState(new BlockImpl(this, x, y, z));
        }
        if (Blocks.isSkull(type) && c.skullType == null) c.skullType = SkullType.PLAYER;
    }

    /** Points a directional block away from a solid horizontal neighbour (as a wall sign hangs), if it has one. */
    void faceAwayFromWall(int x, int y, int z) {
        Cell c = cell(x, y, z, true);
        if (c == null) return;
        for (BlockFace f : new BlockFace[] {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST}) {
            if (typeAt(x + f.getModX(), y, z + f.getModZ()).isSolid()) {
                c.facing = f.getOppositeFace();
                return;
            }
        }
    }

    private void generate(int cx, int cz) {
        if (generator == null || !generatedChunks.add(((long) cx << 32) | (cz & 0xFFFFFFFFL))) return;
        byte[][] sections;
        try {
            sections = generator.generateBlockSections(this, new Random(seed ^ (cx * 341873128712L + cz * 132897987541L)), cx, cz, new ChunkGenerator.BiomeGrid() {});
        } catch (RuntimeException e) {
            Log.error("The generator of world " + name + " failed at chunk " + cx + "," + cz, e);
            return;
        }
        if (sections == null) return;
        for (int s = 0; s < sections.length; s++) {
            byte[] section = sections[s];
            if (section == null) continue;
            for (int i = 0; i < section.length && i < 4096; i++) {
                if (section[i] == 0) continue;
                Material m = Material.fromLegacyId(section[i] & 0xFF);
                int x = cx * 16 + (i & 15), z = cz * 16 + (i >> 4 & 15), y = s * 16 + (i >> 8);
                long k = key(x, y, z);
                if (m != null && !cells.containsKey(k)) cells.put(k, new Cell(m));
            }
        }
    }

    @Override public String getName() { return name; }
    @Override public File getWorldFolder() { return folder; }
    @Override public Environment getEnvironment() { return environment; }
    @Override public ChunkGenerator getGenerator() { return generator; }
    @Override public long getSeed() { return seed; }
    @Override public Block getBlockAt(int x, int y, int z) { return new BlockImpl(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    @Override public int getMaxHeight() { return HEIGHT; }

    @Override
    public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (PlayerImpl p : server.online()) if (p.getWorld() == this) out.add(p);
        return out;
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> out = new ArrayList<>(getPlayers());
        out.addAll(entities);
        return out;
    }

    List<LivingEntity> getLivingEntities() {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : getEntities()) if (e instanceof LivingEntity) out.add((LivingEntity) e);
        return out;
    }

    @Override public Location getSpawnLocation() { return spawn.clone(); }
    @Override public boolean setSpawnLocation(int x, int y, int z) { spawn = new Location(this, x, y, z); return true; }

    @Override
    public boolean setSpawnLocation(Location l) {
        if (l.getWorld() != null && l.getWorld() != this) return false;
        spawn = l.clone();
        spawn.setWorld(this);
        return true;
    }

    @Override public WorldBorder getWorldBorder() { return border; }
    @Override public Difficulty getDifficulty() { return difficulty; }
    @Override public void setDifficulty(Difficulty d) { difficulty = d; }
    @Override public boolean getPVP() { return pvp; }
    @Override public void setPVP(boolean pvp) { this.pvp = pvp; }
    @Override public long getTime() { return time % 24000; }
    /**
     * Unlike Bukkit, which always moves the clock forward (setting a time of day below the current
     * one lands on the next day), this stub keeps the current day and can move the clock back: at
     * full time 30000, setTime(1000) gives 25000 rather than 49000.
     */
    @Override public void setTime(long t) { time = (time - time % 24000) + t; }
    @Override public boolean isAutoSave() { return autoSave; }
    @Override public void setAutoSave(boolean a) { autoSave = a; }
    @Override public boolean getKeepSpawnInMemory() { return keepSpawn; }
    @Override public void setKeepSpawnInMemory(boolean k) { keepSpawn = k; }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        EntityImpl e = Entities.create(this, location, type);
        if (e == null || !type.isInstance(e)) throw new IllegalArgumentException("Cannot spawn an entity for " + type.getName());
        add(e);
        return type.cast(e);
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        if (type == EntityType.DROPPED_ITEM || type == EntityType.PLAYER || type == EntityType.UNKNOWN) throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        EntityImpl e = Entities.create(this, location, type);
        add(e);
        return e;
    }

    void add(EntityImpl e) {
        if (e instanceof Entities.Lightning) return;
        entities.add(e);
    }

    @Override
    public FallingBlock spawnFallingBlock(Location location, Material material, byte data) {
        // The legacy data byte is ignored in this stub; only the material is kept, while Bukkit
        // applies the data value to the falling block.
        Entities.Falling f = new Entities.Falling(this, location, material);
        add(f);
        return f;
    }

    /**
     * Only the material of the block data reaches the falling block in this stub; Bukkit keeps the
     * whole block state (facing, age and the like).
     */
    @Override public FallingBlock spawnFallingBlock(Location location, BlockData data) { return spawnFallingBlock(location, data.getMaterial(), (byte) 0); }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        Entities.ItemEntity e = new Entities.ItemEntity(this, location, item.clone());
        add(e);
        return e;
    }

    /**
     * Unlike Bukkit, which adds a random offset to the drop position, this stub drops the item at
     * the exact location, the same as dropItem.
     */
    @Override public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }
    @Override public LightningStrike strikeLightningEffect(Location location) { return new Entities.Lightning(this, location, true); }
    /**
     * An empty body: nothing is sent to any player, while Bukkit plays the effect for players near
     * the location.
     */
    @Override public void playEffect(Location location, Effect effect, int data) {}
    /**
     * An empty body: no sound reaches any player, while Bukkit plays it for players in range.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) {}

    /**
     * An explosion: the breakable blocks within the power's radius are listed in an
     * EntityExplodeEvent (when an entity explodes) and, unless it is cancelled, become air; living
     * things within twice the radius are hurt, less with distance.
     */
    boolean explode(EntityImpl source, Location at, float power) {
        int r = Math.max(1, Math.round(power * 0.75f));
        List<Block> blocks = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            if (dx * dx + dy * dy + dz * dz > r * r) continue;
            Block b = getBlockAt(at.getBlockX() + dx, at.getBlockY() + dy, at.getBlockZ() + dz);
            Material m = b.getType();
            if (m != Material.AIR && m != Material.BEDROCK && m != Material.BARRIER && !b.isLiquid()) blocks.add(b);
        }
        if (source != null) {
            EntityExplodeEvent event = new EntityExplodeEvent(source, at.clone(), blocks, 0.3f);
            server.call(event);
            if (event.isCancelled()) return false;
            blocks = event.blockList();
        }
        for (Block b : new ArrayList<>(blocks)) b.setType(Material.AIR);
        for (LivingEntity living : getLivingEntities()) {
            double d = living.getLocation().distance(at);
            if (d < 2 * power) {
                double damage = Math.floor((1 - d / (2 * power)) * power * 7 + 1);
                server.damage((LivingImpl) living, source == null ? DamageCause.BLOCK_EXPLOSION : DamageCause.ENTITY_EXPLOSION, damage, source);
            }
        }
        return true;
    }

    void tick() {
        time++;
        for (EntityImpl e : new ArrayList<>(entities)) {
            if (!e.isDead()) e.tick();
        }
        entities.removeIf(EntityImpl::isDead);
    }

    /**
     * Bukkit saves the world in its own region and level files; this stub writes only its YAML
     * file, standin-world.yml, in the world folder.
     */
    @Override
    public void save() {
        folder.mkdirs();
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("environment", environment.name());
        root.put("generator", flat ? "flat" : "none");
        root.put("seed", seed);
        root.put("spawn", List.of(spawn.getX(), spawn.getY(), spawn.getZ(), (double) spawn.getYaw(), (double) spawn.getPitch()));
        root.put("time", time);
        root.put("pvp", pvp);
        root.put("difficulty", difficulty.name());
        Map<String, Object> blocks = new LinkedHashMap<>(), extra = new LinkedHashMap<>();
        for (Map.Entry<Long, Cell> e : cells.entrySet()) {
            long k = e.getKey();
            int x = (int) (k >> 38), z = (int) (k << 26 >> 38), y = (int) (k & 0xFFF);
            String pos = x + " " + y + " " + z;
            Cell c = e.getValue();
            if (c.type == groundType(y) && c.lines == null && c.inventory == null && c.owner == null && c.data == 0) continue;
            blocks.put(pos, c.type.name());
            Map<String, Object> more = new LinkedHashMap<>();
            if (Blocks.isDirectional(c.type) || Blocks.isSkull(c.type)) more.put("facing", c.facing.name());
            if (c.data != 0) more.put("data", (int) c.data);
            if (c.lines != null) more.put("lines", List.of(c.lines));
            if (c.owner != null) more.put("owner", c.owner);
            if (c.inventory != null) {
                Map<Integer, Object> items = new LinkedHashMap<>();
                ItemStack[] contents = c.inventory.getContents();
                for (int i = 0; i < contents.length; i++) if (contents[i] != null) items.put(i, contents[i].serialize());
                more.put("items", items);
            }
            if (!more.isEmpty()) extra.put(pos, more);
        }
        root.put("blocks", blocks);
        root.put("data", extra);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setSplitLines(false);
        try {
            Files.write(new File(folder, FILE).toPath(), new Yaml(options).dump(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.error("Could not save world " + name, e);
        }
    }

    /** Reads the world's file back, if the folder has one; returns whether it did. */
    @SuppressWarnings("unchecked")
    boolean load() {
        File file = new File(folder, FILE);
        if (!file.isFile()) return false;
        Map<String, Object> root;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            root = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        } catch (IOException | RuntimeException e) {
            Log.error("Could not load world " + name, e);
            return false;
        }
        if (root == null) return false;
        environment = Environment.valueOf(String.valueOf(root.getOrDefault("environment", "NORMAL")));
        flat = generator == null && "flat".equals(root.get("generator"));
        if (root.get("seed") instanceof Number) seed = ((Number) root.get("seed")).longValue();
        if (root.get("spawn") instanceof List) {
            List<Number> s = (List<Number>) root.get("spawn");
            spawn = new Location(this, s.get(0).doubleValue(), s.get(1).doubleValue(), s.get(2).doubleValue(), s.get(3).floatValue(), s.get(4).floatValue());
        }
        if (root.get("time") instanceof Number) time = ((Number) root.get("time")).longValue();
        pvp = !Boolean.FALSE.equals(root.get("pvp"));
        if (root.get("difficulty") != null) difficulty = Difficulty.valueOf(String.valueOf(root.get("difficulty")));
        Map<String, Object> blocks = root.get("blocks") instanceof Map ? (Map<String, Object>) root.get("blocks") : Map.of();
        Map<String, Object> extra = root.get("data") instanceof Map ? (Map<String, Object>) root.get("data") : Map.of();
        for (Map.Entry<String, Object> e : blocks.entrySet()) {
            String[] p = e.getKey().split(" ");
            int x = Integer.parseInt(p[0]), y = Integer.parseInt(p[1]), z = Integer.parseInt(p[2]);
            Material type = Material.getMaterial(String.valueOf(e.getValue()), true);
            if (type == null) continue;
            setType(x, y, z, type);
            Cell c = cell(x, y, z, true);
            Map<String, Object> more = (Map<String, Object>) extra.get(e.getKey());
            if (more == null || c == null) continue;
            if (more.get("facing") != null) c.facing = BlockFace.valueOf(String.valueOf(more.get("facing")));
            if (more.get("data") instanceof Number) c.data = ((Number) more.get("data")).byteValue();
            if (more.get("lines") instanceof List) {
                List<?> l = (List<?>) more.get("lines");
                for (int i = 0; i < 4 && i < l.size(); i++) c.lines()[i] = String.valueOf(l.get(i));
            }
            if (more.get("owner") != null) c.owner = String.valueOf(more.get("owner"));
            if (more.get("items") instanceof Map && c.inventory != null) {
                for (Map.Entry<?, ?> item : ((Map<?, ?>) more.get("items")).entrySet()) {
                    c.inventory.setItem(((Number) item.getKey()).intValue(), ItemStack.deserialize((Map<String, Object>) item.getValue()));
                }
            }
        }
        return true;
    }

    @Override
    public String toString() { return "StandInWorld{name=" + name + "}"; }
}
