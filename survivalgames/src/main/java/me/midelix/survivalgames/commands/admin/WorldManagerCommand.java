/*
 * Handles world administration subcommands, branching on the lowercased second argument: backup
 * and rollback of a disabled arena's world, import, delete, create, tp and setspawn for a named
 * world, plus backupall and list. Every path replies to the sender and returns true. A single
 * start time taken before the branch is used to report elapsed milliseconds. Backups save the
 * world first, then copy its folder in an asynchronous Bukkit task; backupall drives those copies
 * one world at a time from a repeating timer.
 */
package me.midelix.survivalgames.commands.admin;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.commands.SubCommand;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.utils.Enums;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldManagerCommand extends SubCommand {

    public WorldManagerCommand() {
        super("sg.worldmanager", true, null);
    }

    @Override
    public boolean execute(SurvivalGames plugin, Customization c, CommandSender sender, String[] args) {
        if(args.length >= 2) {
            String action = args[1].toLowerCase();
            // Only list and backupall work with just the action word; every other action needs a
            // target in args[2]. A two-element call such as tp with no world drops to the help
            // listing at the end, while an unrecognised action with three or more elements reaches
            // the unknown-command reply instead.
            if(action.equals("list") || action.equals("backupall") || args.length >= 3) {
                // Taken before any branch work; for backup and backupall the reported time also
                // covers the wait until the asynchronous copy finishes, since it is read inside
                // the task.
                long beforeTook = System.currentTimeMillis();
                if(action.equals("backup") || action.equals("rollback")) {
                    // Both arena actions need the arena to exist, its world to be loaded and its
                    // state to be DISABLED; each failed check replies and returns before any file
                    // or state change.
                    Arena arena = Arena.valueOf(args[2]);
                    if(arena == null) {
                        sender.sendMessage(c.messages.get("No-Arena-Found-With-That-Name"));
                        return true;
                    }
                    World world = Bukkit.getWorld(arena.worldName);
                    if(world == null) {
                        sender.sendMessage(c.prefix + "That arena world isn't loaded!");
                        return true;
                    }
                    if(arena.state != Enums.ArenaState.DISABLED) {
                        sender.sendMessage(c.prefix + "The arena state must be disabled!");
                        return true;
                    }
                    if(action.equals("backup")) {
                        sender.sendMessage(c.prefix + "Creating a backup of the arena world...");
                        // The world is saved here, before the copy task is scheduled, so the
                        // copied folder holds the current in-memory world. The copy goes to
                        // dataFolder/arenas/<arena name>/<world name>_Backup and reports
                        // completion from the asynchronous task.
                        world.save();
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                FilesManager.copyFile(world.getWorldFolder(), new File(plugin.getDataFolder()+"/arenas/"+arena.name, arena.worldName + "_Backup"));
                                sender.sendMessage(c.prefix+"The backup has been created! took "+ ChatColor.LIGHT_PURPLE+(System.currentTimeMillis()-beforeTook)+"ms!");
                            }
                        }.runTaskAsynchronously(plugin);
                    }else {
                        sender.sendMessage(c.prefix+"Restoring the world...");
                        Bukkit.getConsoleSender().sendMessage(c.prefix+" Rolling back the arena "+arena.name+" world");
                        // rollbackWorld is called before setState, so it receives the state
                        // checked above, which is always DISABLED here; only afterwards is the
                        // arena marked ROLLBACKING and its shown state refreshed. The sender is
                        // pointed to the console rather than told the result.
                        arena.rollbackWorld(arena.state);
                        arena.setState(Enums.ArenaState.ROLLBACKING);
                        arena.updateDisplayedState();
                        sender.sendMessage(c.prefix+"Check your console to see logs");
                    }
                    return true;
                }
                if(action.equals("backupall")) {
                    // The world list is taken once; the timer below walks it by index.
                    List<World> loadedWorlds = Bukkit.getWorlds();
                    sender.sendMessage(c.prefix+ChatColor.GREEN+"Creating a backup of all loaded worlds "+ChatColor.GOLD+"("+loadedWorlds.size()+")"+ChatColor.GREEN+"!");
                    // The timer runs every 20 ticks with no initial delay. i counts finished
                    // copies and busy is true while one is in flight; both are written by the
                    // asynchronous copy task and read by the timer, hence volatile. With three
                    // worlds: a tick starts world 0 and sets busy, later ticks skip until its copy
                    // sets i to 1 and clears busy, the next tick starts world 1, and once i
                    // reaches 3 a tick reports (3) and cancels.
                    new BukkitRunnable() {
                        volatile int i = 0;
                        volatile boolean busy = false;
                        @Override
                        public void run() {
                            if(i >= loadedWorlds.size()) {
                                sender.sendMessage(c.prefix + ChatColor.GREEN+"A backup for "+ChatColor.GOLD+"("+i+")"+ChatColor.GREEN+" worlds has been created! " +ChatColor.LIGHT_PURPLE+"Took: "+(System.currentTimeMillis() - beforeTook)+"ms");
                                cancel();
                            }else if(!busy){
                                World world = loadedWorlds.get(i);

                                busy = true;
                                sender.sendMessage(c.prefix+"Creating a backup for the world "+ChatColor.AQUA+world.getName());
                                world.save();
                                // Each world is saved on the main thread, then copied off it into
                                // dataFolder/backup/<world name>. A later backup uses the same path.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        FilesManager.copyFile(world.getWorldFolder(), new File(plugin.getDataFolder()+"/backup", world.getName()));
                                        i++;
                                        busy = false;
                                    }
                                }.runTaskAsynchronously(plugin);
                            }
                        }
                    }.runTaskTimer(plugin, 0L, 20L);
                    return true;
                }
                if(action.equals("import")) {
                    // Import refuses a name that is already loaded, then scans the world container
                    // ignoring case so the on-disk spelling of the folder is used. An empty
                    // foundWorld means no entry matched.
                    if(Bukkit.getWorld(args[2]) != null) {
                        sender.sendMessage(c.prefix+"There is already a loaded world with that name!");
                        return true;
                    }
                    String foundWorld = "";
                    for(String found : Bukkit.getWorldContainer().list())
                        if(found.equalsIgnoreCase(args[2])) {
                            foundWorld = found;
                            break;
                        }
                    if(foundWorld.isEmpty()) {
                        sender.sendMessage(c.prefix+"Couldn't find any world with that name!");
                        return true;
                    }

                    sender.sendMessage(c.prefix+"Importing the world...");
                    // The result of createWorld is not checked, so the reply cannot confirm
                    // success and points to the console.
                    Bukkit.createWorld(new WorldCreator(foundWorld));
                    sender.sendMessage(c.prefix+"World has been imported! or not? check your console for logs! took "+ChatColor.LIGHT_PURPLE+(System.currentTimeMillis()-beforeTook)+"ms!");
                    return true;
                }
                if(action.equals("delete")) {
                    // A loaded world is matched by Bukkit.getWorld; otherwise the world container
                    // is scanned for a folder whose name matches ignoring case.
                    World found = Bukkit.getWorld(args[2]);
                    File foundFile = null;
                    if(found == null) {
                        sender.sendMessage(c.prefix+"The world you looking for seems to be unloaded, looking up folders...");
                        for(File file : Bukkit.getWorldContainer().listFiles())
                            if(file.getName().equalsIgnoreCase(args[2])) {
                                foundFile = file;
                                break;
                            }
                    }else {
                        // A loaded world with players in it is never unloaded or deleted; the
                        // sender gets the list of those players instead.
                        if(!found.getPlayers().isEmpty()) {
                            sender.sendMessage(c.prefix+"That world contains players. so the world couldn't be deleted!");
                            for(Player inWorld : found.getPlayers())
                                sender.sendMessage(c.prefix+"- "+inWorld.getName());
                            return true;
                        }
                        // The folder is taken before unloading. The world is unloaded without
                        // saving so that nothing is written into the folder being deleted. A world
                        // that stays loaded is not deleted.
                        foundFile = found.getWorldFolder();
                        if(!Bukkit.unloadWorld(found, false)) {
                            sender.sendMessage(c.prefix+"That world couldn't be unloaded, so it couldn't be deleted!");
                            return true;
                        }
                    }

                    // foundFile stays null only when the world was not loaded and no folder
                    // matched.
                    if(foundFile != null) {
                        FilesManager.deleteFile(foundFile);
                        sender.sendMessage(c.prefix+"World has been deleted! took "+ChatColor.LIGHT_PURPLE+(System.currentTimeMillis() - beforeTook)+"ms!");
                    }else sender.sendMessage(c.prefix+"Couldn't find a world with that name!");
                    return true;
                }
                if(action.equals("create")) {
                    String environment = "";
                    // The fourth argument must be one of these four names; args.length < 4 is
                    // tested first so args[3] is never read when absent, and the assignment inside
                    // the condition keeps the lowercased value for later.
                    List<String> possibleEnvironments = Arrays.asList("normal", "nether", "the_end", "empty");
                    if(args.length < 4 || !possibleEnvironments.contains((environment = args[3].toLowerCase()))) {
                        sender.sendMessage(c.prefix+"Usage: /sg worldmanager create <world> normal/nether/the_end/empty");
                        return true;
                    }

                    // Creation is refused when the name is already a loaded world or matches any
                    // world-container entry ignoring case, since createWorld would then load that
                    // existing folder rather than make a new world.
                    if(Bukkit.getWorld(args[2]) != null) {
                        sender.sendMessage(c.prefix+"There is a world with that name!");
                        return true;
                    }
                    for(String found : Bukkit.getWorldContainer().list()) {
                        if(found.equalsIgnoreCase(args[2])) {
                            sender.sendMessage(c.prefix+"Seems like there is an unloaded world with that name! try using /sg worldmanager import <world>");
                            return true;
                        }
                    }

                    sender.sendMessage(c.prefix+"Creating the new world!");
                    // empty uses a generator that gives every chunk no blocks; the other three
                    // names map directly onto World.Environment by uppercasing, for example
                    // the_end becomes THE_END.
                    if(environment.equals("empty")) {
                        Bukkit.createWorld(new WorldCreator(args[2]).generator(new ChunkGenerator() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public byte[][] generateBlockSections(World world, Random random, int x, int z, BiomeGrid biome) {
                                // One slot per 16-block section, all left null, which Bukkit
                                // treats as an empty section; with a max height of 256 that is 16
                                // null sections.
                                return new byte[world.getMaxHeight() / 16][];
                            }
                        }));
                    }else Bukkit.createWorld(new WorldCreator(args[2]).environment(World.Environment.valueOf(environment.toUpperCase())));
                    sender.sendMessage(c.prefix+"World has been created! use /sg worldmanager tp "+args[2]+" if you would like to be teleported there, took "+ChatColor.LIGHT_PURPLE+(System.currentTimeMillis()-beforeTook)+"ms!");
                    return true;
                }
                if(action.equals("tp")) {
                    // Teleporting needs a player sender; console senders get the No-Console
                    // message. The player is sent to the world's stored spawn location.
                    if(sender instanceof Player) {
                        Player player = (Player) sender;
                        World world = Bukkit.getWorld(args[2]);
                        if(world == null) {
                            player.sendMessage(c.prefix+"Couldn't find a world with that name!");
                            return true;
                        }
                        player.teleport(world.getSpawnLocation());
                        player.sendMessage(c.prefix+"You have been teleported to "+args[2]+"!");
                    }else sender.sendMessage(c.messages.get("No-Console"));
                    return true;
                }
                if(action.equals("setspawn")) {
                    if(sender instanceof Player) {
                        Player player = (Player) sender;
                        World world = Bukkit.getWorld(args[2]);
                        if(world == null) {
                            player.sendMessage(c.prefix+"Couldn't find a world with that name!");
                            return true;
                        }
                        // The spawn is taken from the player's position, so the player must
                        // already stand in the named world.
                        if(!world.getName().equals(player.getWorld().getName())) {
                            player.sendMessage(c.prefix+"You are not in that world to set its spawn!");
                            return true;
                        }
                        // Block coordinates are used with Y raised by one: a player at Y 64.7 sets
                        // the spawn at block Y 65.
                        world.setSpawnLocation(player.getLocation().getBlockX(), player.getLocation().getBlockY()+1, player.getLocation().getBlockZ());
                        player.sendMessage(c.prefix+"You have set the world spawn location!");
                    }else sender.sendMessage(c.messages.get("No-Console"));
                    return true;
                }
                // Prints one line per loaded world with its environment, difficulty, PVP flag and
                // player count.
                if(action.equals("list")) {
                    sender.sendMessage(ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+" ---------"+ChatColor.GOLD+" SurvivalGames "+ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+"--------- ");
                    sender.sendMessage(c.prefix+"Loaded worlds: "+ChatColor.LIGHT_PURPLE+Bukkit.getWorlds().size());
                    for(World world : Bukkit.getWorlds())
                        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.LIGHT_PURPLE+world.getName()+ChatColor.DARK_AQUA+" -> "+
                                ChatColor.RED+"Environment: "+ChatColor.AQUA+world.getEnvironment().name()+", "+
                                ChatColor.YELLOW+"Difficulty: "+ChatColor.AQUA+world.getDifficulty().name()+", "+
                                ChatColor.GREEN+"PVP: "+ChatColor.AQUA+world.getPVP()+", "+
                                ChatColor.DARK_AQUA+"Players: "+ChatColor.AQUA+world.getPlayers().size());
                    sender.sendMessage(ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+" ------------------------------- ");
                    return true;
                }
                sender.sendMessage(c.messages.get("UnKnown-Command"));
                return true;
            }
        }
        // Reached when args has fewer than two elements, or when an action other than list or
        // backupall has no third element; prints usage for every action.
        sender.sendMessage(ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+" ---------"+ChatColor.GOLD+" SurvivalGames "+ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+"--------- ");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager Backup <Arena>"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Creates a world backup of an arena");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager Rollback <Arena>"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Restores a world backup of an arena");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager Import <World>"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Imports an unloaded world");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager Delete <World>"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Deletes a world");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager Create <World> <Type>"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Creates a world");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager Setspawn <World>"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Sets the spawnpoint of the world");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager Tp <World>"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Teleports you to a specific world");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager Backupall"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Creates a backup of all loaded worlds");
        sender.sendMessage(ChatColor.AQUA+"- "+ChatColor.GOLD+"/SG WorldManager List"+ChatColor.DARK_AQUA+" -> "+ChatColor.GREEN+"Shows a list of loaded worlds");
        sender.sendMessage(ChatColor.AQUA+""+ChatColor.STRIKETHROUGH+" ------------------------------- ");
        return true;
    }
}
