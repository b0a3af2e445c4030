// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The stand-in server. In a test:
 *
 * <pre>
 * StandInServer server = StandInServer.start(folder);   // plugins/*.jar and a plugin.yml on the class path
 * List&lt;String&gt; out = server.run("join Steve");          // one console line; the lines it printed
 * server.stop();
 * </pre>
 *
 * Main feeds it standard input the same way. The console verbs are in Verbs. Settings: the file
 * standin.properties in the server folder (motd=, max-players=, without=Name1,Name2) and the system
 * property standin.without (names of built-in plug-ins to leave out).
 */
public final class StandInServer implements Server {
    public static final String VERSION = "git-StandIn-1 (MC: 1.16.5)";
    private static StandInServer current;

    private final File folder;
    private final Plugins plugins = new Plugins(this);
    private final Scheduler scheduler = new Scheduler();
    private final Services services = new Services();
    private final MessengerImpl messenger = new MessengerImpl();
    private final Scoreboards scoreboards = new Scoreboards();
    private final ConsoleSender console = new ConsoleSender();
    private final Logger logger = Log.pluginLogger(null);
    private final Map<String, WorldImpl> worlds = new LinkedHashMap<>();
    private final List<PlayerImpl> online = new ArrayList<>();
    private final Map<UUID, String> seen = new HashMap<>();
    private final Set<String> ops = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Verbs verbs = new Verbs(this);
    private final Set<String> without = new LinkedHashSet<>();
    private String motd = "A Minecraft Server";
    private int maxPlayers = 20;
    private long tick;
    private boolean running;
    private int nextMapId;
    private Thread primary;
    private PrintStream savedOut, savedErr;

    private StandInServer(File folder) { this.folder = folder; }

    /** Starts a server in the folder: loads the plug-ins, makes the world "world", enables the plug-ins. */
    public static synchronized StandInServer start(File folder) {
        if (current != null && current.running) throw new IllegalStateException("A stand-in server is already running");
        StandInServer server = new StandInServer(folder.getAbsoluteFile());
        current = server;
        server.startUp();
        return server;
    }

    /** The server last started, or null. */
    public static StandInServer current() { return current; }

    private void startUp() {
        Log.reset();
        folder.mkdirs();
        primary = Thread.currentThread();
        savedOut = System.out;
        savedErr = System.err;
        System.setOut(Log.consoleStream());
        System.setErr(Log.consoleStream());
        Bukkit.setServer(this);
        Web.install();
        running = true;
        readSettings();
        readOps();
        Log.console("This server is running the stand-in server version " + VERSION);
        plugins.loadAll(without);
        createWorld(new WorldCreator("world"));
        plugins.enableAll();
        Log.console("Done! For help, type \"help\"");
    }

    private void readSettings() {
        Properties p = new Properties();
        File file = new File(folder, "standin.properties");
        if (file.isFile()) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                p.load(in);
            } catch (IOException e) {
                Log.error("Could not read " + file, e);
            }
        }
        motd = p.getProperty("motd", motd);
        maxPlayers = Integer.parseInt(p.getProperty("max-players", String.valueOf(maxPlayers)).trim());
        for (String list : new String[] {p.getProperty("without", ""), System.getProperty("standin.without", "")}) {
            for (String name : list.split(",")) if (!name.isBlank()) without.add(name.trim().toLowerCase());
        }
    }

    private void readOps() {
        File file = new File(folder, "ops.json");
        if (!file.isFile()) return;
        try {
            Type type = new TypeToken<List<Map<String, String>>>() {}.getType();
            List<Map<String, String>> list = new Gson().fromJson(Files.readString(file.toPath()), type);
            if (list != null) for (Map<String, String> op : list) ops.add(op.get("name"));
        } catch (IOException | RuntimeException e) {
            Log.error("Could not read " + file, e);
        }
    }

    private void writeOps() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String name : ops) {
            Map<String, String> op = new LinkedHashMap<>();
            op.put("uuid", offlineUuid(name).toString());
            // Entries hold only uuid and name; the Bukkit server's ops.json also stores each op's
            // level and bypassesPlayerLimit.
            op.put("name", name);
            list.add(op);
        }
        try {
            Files.writeString(new File(folder, "ops.json").toPath(), new Gson().toJson(list));
        } catch (IOException e) {
            Log.error("Could not write ops.json", e);
        }
    }

    /** Handles one console line (a verb or a console command) and returns the lines it printed. */
    public List<String> run(String line) {
        Log.takeCaptured();
        try {
            verbs.handle(line);
        } catch (Throwable t) {
            Log.error("Could not handle the console line: " + line, t);
        }
        return Log.takeCaptured();
    }

    /** Every line printed since the server started. */
    public List<String> output() { return Log.allLines(); }

    public boolean isRunning() { return running; }

    /** Disables the plug-ins, saves the worlds (those not set to skip autosave) and ends; Bukkit's static access keeps this server until the next start. */
    public synchronized void stop() {
        if (!running) return;
        Log.console("Stopping the server");
        plugins.disableAll();
        for (PlayerImpl p : new ArrayList<>(online)) {
            call(new PlayerQuitEvent(p, null));
            p.online = false;
        }
        online.clear();
        for (WorldImpl w : worlds.values()) {
            if (w.isAutoSave()) w.save();
            w.loaded = false;
        }
        worlds.clear();
        running = false;
        Events.clear();
        Console.clear();
        System.setOut(savedOut);
        System.setErr(savedErr);
    }

    // ---- what the rest of the stand-in uses

    Plugins plugins() { return plugins; }
    MessengerImpl messenger() { return messenger; }
    long currentTick() { return tick; }
    List<PlayerImpl> online() { return new ArrayList<>(online); }
    WorldImpl mainWorld() { return worlds.get("world"); }
    boolean isOp(String name) { return ops.contains(name); }

    void setOp(String name, boolean op) {
        if (op) ops.add(name);
        else ops.remove(name);
        writeOps();
    }

    void call(Event event) { Events.call(event); }

    static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    PlayerImpl onlinePlayer(String name) {
        for (PlayerImpl p : online) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    void registerCommands(PluginEntry e) {
        String prefix = e.description.getName().toLowerCase(Locale.ROOT) + ":";
        for (Map.Entry<String, Map<String, Object>> c : e.description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(c.getKey(), e.plugin);
            Map<String, Object> m = c.getValue();
            if (m.get("description") != null) command.setDescription(String.valueOf(m.get("description")));
            if (m.get("usage") != null) command.setUsage(String.valueOf(m.get("usage")));
            if (m.get("permission") != null) command.setPermission(String.valueOf(m.get("permission")));
            if (m.get("permission-message") != null) command.setPermissionMessage(String.valueOf(m.get("permission-message")));
            List<String> aliases = new ArrayList<>();
            Object a = m.get("aliases");
            if (a instanceof List) for (Object o : (List<?>) a) aliases.add(String.valueOf(o));
            else if (a != null) aliases.add(String.valueOf(a));
            command.setAliases(aliases);
            String name = c.getKey().toLowerCase(Locale.ROOT);
            commands.putIfAbsent(name, command);
            commands.put(prefix + name, command);
            for (String alias : aliases) {
                commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
                commands.put(prefix + alias.toLowerCase(Locale.ROOT), command);
            }
        }
    }

    /** Advances the server a tick: due tasks, then the worlds' entities, then the players' effects. */
    void tick() {
        tick++;
        scheduler.heartbeat(tick);
        for (WorldImpl w : new ArrayList<>(worlds.values())) w.tick();
        for (PlayerImpl p : online()) if (!p.isDead()) p.tick();
    }

    void join(String name) {
        if (onlinePlayer(name) != null) {
            Log.console(name + " is already online");
            return;
        }
        PlayerImpl p = new PlayerImpl(this, name, offlineUuid(name), mainWorld().getSpawnLocation());
        // The login event is the first event a joining player causes here; the Bukkit server fires
        // AsyncPlayerPreLoginEvent before it.
        PlayerLoginEvent login = new PlayerLoginEvent(p, "localhost", PlayerLoginEvent.Result.ALLOWED, "");
        if (online.size() >= maxPlayers) login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        call(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            Log.line("[" + name + " kicked] " + login.getKickMessage());
            return;
        }
        seen.put(p.getUniqueId(), name);
        online.add(p);
        p.online = true;
        PlayerJoinEvent join = new PlayerJoinEvent(p, "\u00A7e" + name + " joined the game");
        call(join);
        if (join.getJoinMessage() != null && !join.getJoinMessage().isEmpty()) broadcastMessage(join.getJoinMessage());
    }

    void quit(PlayerImpl p, String message) {
        if (!p.online) return;
        closeInventory(p);
        PlayerQuitEvent quit = new PlayerQuitEvent(p, message);
        call(quit);
        online.remove(p);
        p.online = false;
        if (quit.getQuitMessage() != null && !quit.getQuitMessage().isEmpty()) broadcastMessage(quit.getQuitMessage());
    }

    void kick(PlayerImpl p, String reason) {
        if (!p.online) return;
        Log.line("[" + p.getName() + " kicked] " + (reason == null ? "" : reason));
        quit(p, "\u00A7e" + p.getName() + " left the game");
    }

    void chat(PlayerImpl p, String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, message);
            call(event);
            if (event.isCancelled()) return;
            dispatchCommand(p, event.getMessage().substring(1));
            return;
        }
        // The chat event is fired in the calling thread; for player chat the Bukkit server fires
        // it asynchronously, off the main thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, message, "<%1$s> %2$s", new LinkedHashSet<>(online));
        call(event);
        if (event.isCancelled()) return;
        String text = String.format(event.getFormat(), p.getDisplayName(), event.getMessage());
        for (Player r : event.getRecipients()) r.sendMessage(text);
        Log.console(text);
    }

    /** Hurts a living thing (no harm to a player in creative or spectator mode); at 0 health it dies. */
    void damage(LivingImpl victim, DamageCause cause, double amount, Entity damager) {
        if (victim.isDead()) return;
        if (victim instanceof PlayerImpl) {
            GameMode mode = ((PlayerImpl) victim).getGameMode();
            if ((mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR) && cause != DamageCause.VOID) return;
        }
        EntityDamageEvent event = damager != null ? new EntityDamageByEntityEvent(victim, cause, amount, damager) : new EntityDamageEvent(victim, cause, amount);
        call(event);
        if (event.isCancelled()) return;
        victim.lastDamageCause = event;
        Object by = damager instanceof Projectile ? ((Projectile) damager).getShooter() : damager;
        if (by instanceof PlayerImpl) {
            victim.killer = (PlayerImpl) by;
            victim.killerTick = tick;
        }
        // Damage lands in full at once, with no armor reduction and none of the invulnerability
        // ticks between hits that Minecraft has.
        victim.health = Math.max(0, victim.health - event.getFinalDamage());
        if (victim.health <= 0) die(victim);
    }

    void die(LivingImpl victim) {
        victim.health = 0;
        if (!(victim instanceof PlayerImpl)) {
            // A mob dies with no drops and no experience in its event, where Minecraft gives it
            // its loot and experience.
            call(new EntityDeathEvent(victim, new ArrayList<>(), 0));
            victim.dead = true;
            return;
        }
        PlayerImpl p = (PlayerImpl) victim;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack i : p.inventory.getContents()) if (i != null) drops.add(i);
        PlayerDeathEvent event = new PlayerDeathEvent(p, drops, Math.min(p.getLevel() * 7, 100), deathMessage(p), false, false);
        call(event);
        p.dead = true;
        closeInventory(p);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) broadcastMessage(event.getDeathMessage());
        if (!event.getKeepInventory()) {
            p.inventory.clear();
            for (ItemStack i : event.getDrops()) p.world().dropItemNaturally(p.getLocation(), i);
        }
        if (!event.getKeepLevel()) {
            p.level = 0;
            p.exp = 0;
        }
        p.effects.clear();
        p.fireTicks = 0;
    }

    private String deathMessage(PlayerImpl p) {
        Player killer = p.getKiller();
        // Every kill credited to a player reads "was slain by", projectile kills included;
        // Minecraft words an arrow kill as "was shot by".
        if (killer != null) return p.getName() + " was slain by " + killer.getName();
        DamageCause cause = p.lastDamageCause == null ? DamageCause.CUSTOM : p.lastDamageCause.getCause();
        switch (cause) {
            case FALL: return p.getName() + " fell from a high place";
            case LAVA: return p.getName() + " tried to swim in lava";
            // Both fire causes give "burned to death"; Minecraft says "went up in flames" for
            // standing in fire.
            case FIRE: case FIRE_TICK: return p.getName() + " burned to death";
            case BLOCK_EXPLOSION: case ENTITY_EXPLOSION: return p.getName() + " blew up";
            case VOID: return p.getName() + " fell out of the world";
            case DROWNING: return p.getName() + " drowned";
            case STARVATION: return p.getName() + " starved to death";
            default: return p.getName() + " died";
        }
    }

    void respawn(PlayerImpl p) {
        if (!p.isDead()) return;
        PlayerRespawnEvent event = new PlayerRespawnEvent(p, mainWorld().getSpawnLocation(), false);
        call(event);
        p.location = event.getRespawnLocation().clone();
        p.dead = false;
        p.health = p.maxHealth;
        p.food = 20;
        p.fireTicks = 0;
        p.fallDistance = 0;
    }

    InventoryView openInventory(PlayerImpl p, Inventory inv) {
        if (p.openView != null) closeInventory(p);
        // No InventoryOpenEvent is fired, so plug-ins cannot cancel the opening, unlike on the
        // Bukkit server.
        ViewImpl view = new ViewImpl(p, inv, inv.getTitle());
        p.openView = view;
        if (inv instanceof InventoryImpl) ((InventoryImpl) inv).viewers.add(p);
        Log.line("[" + p.getName() + " opens] " + view.getTitle() + ": " + describe(inv));
        return view;
    }

    void closeInventory(PlayerImpl p) {
        ViewImpl view = p.openView;
        if (view == null) return;
        call(new InventoryCloseEvent(view));
        if (view.top instanceof InventoryImpl) ((InventoryImpl) view.top).viewers.remove(p);
        if (p.openView == view) p.openView = null;
        if (p.cursor != null) {
            for (ItemStack left : p.inventory.addItem(p.cursor).values()) p.world().dropItem(p.getLocation(), left);
            p.cursor = null;
        }
    }

    /** "slot=item, ..." for the slots that hold something, or "empty". */
    static String describe(Inventory inv) {
        StringBuilder b = new StringBuilder();
        ItemStack[] items = inv.getContents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null || items[i].getType() == Material.AIR) continue;
            if (b.length() > 0) b.append(", ");
            b.append(i).append('=').append(InventoryImpl.describe(items[i]));
        }
        return b.length() == 0 ? "empty" : b.toString();
    }

    // ---- Server

    @Override public String getName() { return "StandIn"; }
    @Override public String getVersion() { return VERSION; }
    @Override public String getBukkitVersion() { return "1.16.5-R0.1-SNAPSHOT"; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(online)); }
    @Override public int getMaxPlayers() { return maxPlayers; }
    @Override public String getMotd() { return motd; }

    /** The online player of that name, else the one whose name starts with it (the shortest such name). */
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        Player found = null;
        for (PlayerImpl p : online) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT)) && (found == null || p.getName().length() < found.getName().length())) found = p;
        }
        return found;
    }

    @Override public Player getPlayerExact(String name) { return name == null ? null : onlinePlayer(name); }

    @Override
    public Player getPlayer(UUID id) {
        for (PlayerImpl p : online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        return p != null ? p : new OfflinePlayerImpl(this, name, offlineUuid(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        return p != null ? p : new OfflinePlayerImpl(this, seen.get(id), id);
    }

    @Override public PluginManager getPluginManager() { return plugins; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public ServicesManager getServicesManager() { return services; }
    @Override public Messenger getMessenger() { return messenger; }
    @Override public ScoreboardManager getScoreboardManager() { return scoreboards; }

    @Override public World getWorld(String name) { return name == null ? null : worlds.get(name.toLowerCase(Locale.ROOT)); }

    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    /** Loads the world from its folder if it has been saved there, else makes a new one (flat, or by the generator). */
    @Override
    public World createWorld(WorldCreator creator) {
        World loaded = getWorld(creator.name());
        if (loaded != null) return loaded;
        WorldImpl w = new WorldImpl(this, creator.name(), new File(folder, creator.name()), creator.environment(), creator.generator(), creator.seed());
        boolean existed = w.load();
        worlds.put(creator.name().toLowerCase(Locale.ROOT), w);
        if (!existed) w.save();
        // Only WorldInitEvent is fired; the Bukkit server also fires WorldLoadEvent once the world
        // is loaded.
        call(new WorldInitEvent(w));
        return w;
    }

    @Override public boolean unloadWorld(String name, boolean save) { return unloadWorld(getWorld(name), save); }

    @Override
    public boolean unloadWorld(World world, boolean save) {
        if (!(world instanceof WorldImpl) || world == mainWorld() || worlds.get(world.getName().toLowerCase(Locale.ROOT)) != world) return false;
        if (!world.getPlayers().isEmpty()) return false;
        // No WorldUnloadEvent is fired, so plug-ins cannot stop an unload, unlike on the Bukkit
        // server.
        if (save) world.save();
        ((WorldImpl) world).loaded = false;
        worlds.remove(world.getName().toLowerCase(Locale.ROOT));
        return true;
    }

    @Override public File getWorldContainer() { return folder; }
    @Override public Inventory createInventory(InventoryHolder owner, int size) { return createInventory(owner, size, InventoryType.CHEST.getDefaultTitle()); }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        return new InventoryImpl(owner, InventoryType.CHEST, size, title == null ? InventoryType.CHEST.getDefaultTitle() : title);
    }

    @Override public Inventory createInventory(InventoryHolder owner, InventoryType type) { return createInventory(owner, type, type.getDefaultTitle()); }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new InventoryImpl(owner, type, type.getDefaultSize(), title);
    }

    @Override
    public MapView createMap(World world) {
        int id = nextMapId++;
        List<MapRenderer> renderers = new ArrayList<>();
        renderers.add(new MapRenderer() {
            // This default renderer draws nothing, where the Bukkit server's default renderer
            // draws the world around the map.
            @Override public void render(MapView map, MapCanvas canvas, Player player) {}
        });
        return new MapView() {
            @Override public int getId() { return id; }
            @Override public boolean isVirtual() { return false; }
            @Override public World getWorld() { return world; }
            @Override public List<MapRenderer> getRenderers() { return new ArrayList<>(renderers); }

            @Override
            public void addRenderer(MapRenderer renderer) {
                if (!renderers.contains(renderer)) {
                    renderers.add(renderer);
                    renderer.initialize(this);
                }
            }

            @Override public boolean removeRenderer(MapRenderer renderer) { return renderers.remove(renderer); }
        };
    }

    @Override
    public int broadcastMessage(String message) {
        for (PlayerImpl p : online()) p.sendMessage(message);
        console.sendMessage(message);
        return online.size();
    }

    /** Runs a command line as the sender; an unknown command tells the sender so and gives false. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        if (parts.length == 0 || parts[0].isEmpty()) return false;
        String label = parts[0].toLowerCase(Locale.ROOT);
        Command command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (CommandException ex) {
            sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
            Log.error(ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
        } catch (Throwable t) {
            sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
            Log.error("Unhandled exception executing '" + line + "'", t);
        }
        return true;
    }

    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public PluginCommand getPluginCommand(String name) { return name == null ? null : commands.get(name.toLowerCase(Locale.ROOT)); }
    @Override public Logger getLogger() { return logger; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == primary; }
    @Override public void shutdown() { stop(); }

    /** The console: what it is sent prints as "[console] text"; it has every permission. */
    private final class ConsoleSender implements ConsoleCommandSender {
        @Override public void sendMessage(String message) { if (message != null) Log.console(message); }
        @Override public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public Server getServer() { return StandInServer.this; }
        @Override public boolean isOp() { return true; }
        @Override public void setOp(boolean value) { throw new UnsupportedOperationException("Cannot change operator status of the server console"); }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public boolean isPermissionSet(String name) { return true; }
    }

    private static final class OfflinePlayerImpl implements OfflinePlayer {
        private final StandInServer server;
        private final String name;
        private final UUID id;

        OfflinePlayerImpl(StandInServer server, String name, UUID id) {
            this.server = server;
            this.name = name;
            this.id = id;
        }

        @Override public String getName() { return name; }
        @Override public UUID getUniqueId() { return id; }
        @Override public boolean isOnline() { return server.getPlayer(id) != null; }
        @Override public Player getPlayer() { return server.getPlayer(id); }
        /**
         * Only joins since this server started count, as seen is not saved; the Bukkit server
         * checks saved player data, so earlier sessions count too.
         */
        @Override public boolean hasPlayedBefore() { return server.seen.containsKey(id); }
        @Override public boolean isOp() { return name != null && server.isOp(name); }
        @Override public void setOp(boolean op) { if (name != null) server.setOp(name, op); }
        @Override public boolean equals(Object o) { return o instanceof OfflinePlayer && id.equals(((OfflinePlayer) o).getUniqueId()); }
        @Override public int hashCode() { return id.hashCode(); }
    }

}
