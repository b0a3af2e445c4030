/*
 * Saves a WorldEdit region to a schematic file, loads that file back and pastes it at a location
 * so an arena can be rolled back, and reads a player's WorldEdit selection. Every schematic
 * operation has two branches chosen by the newAPI flag given to the constructor: one calls the
 * WorldEdit API directly, the other reaches classes and methods by name through reflection. Under
 * the same flag, getRollbackObject produces the kind of object that paste expects, so the pair
 * must run with one flag setting. Caught failures are printed as stack traces or console messages
 * rather than thrown.
 */
package me.midelix.survivalgames;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.function.operation.ForwardExtentCopy;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldEditRollback {
	/**
	 * Null when no plugin named WorldEdit is loaded; hasSelection and getSelection look the plugin
	 * up again instead of reading this field.
	 */
	WorldEditPlugin wePlugin;
	/**
	 * True selects the direct API branch in save, paste and getRollbackObject; false selects the
	 * reflective branch in each.
	 */
	boolean newAPI;
	public WorldEditRollback(boolean newAPI) {
		this.newAPI = newAPI;
		wePlugin = (WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit");
	}
	public boolean save(File target, World world, Region region) {
		if (newAPI) {
			try {
				// The copy uses a plain cuboid spanning the region's minimum and maximum points,
				// so a non-cuboid selection is saved as its whole bounding box.
				Region cuboid = new CuboidRegion(world, region.getMinimumPoint(), region.getMaximumPoint());
		        BlockArrayClipboard clipboard = new BlockArrayClipboard(cuboid);
		        // With the origin at the minimum corner, pasting at that corner's coordinates
		        // later puts every block back where it was copied from.
		        clipboard.setOrigin(region.getMinimumPoint());
		        // A limit of -1 removes the block-change cap, so large arenas are copied
		        // completely.
		        EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(world, -1);
		        Operations.complete(new ForwardExtentCopy(editSession, cuboid, clipboard, region.getMinimumPoint()));
		        Class<?> builtInFormat = Class.forName("com.sk89q.worldedit.extent.clipboard.io.BuiltInClipboardFormat");
		        // The file is written in the Sponge schematic format; getRollbackObject later
		        // detects the format from the file itself.
		        Object format = Enum.valueOf((Class<Enum>) builtInFormat, "SPONGE_SCHEMATIC");
		        Class<?> formatClass = Class.forName("com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat");
		        Method save = clipboard.getClass().getMethod("save", File.class, formatClass);
		        save.invoke(clipboard, target, format);
		        return true;
			} catch (IncompleteRegionException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// This branch builds a Schematic object straight from the region and saves it with
				// the SCHEMATIC constant, treating ClipboardFormat as an enum.
				Class<?> schematicC = Class.forName("com.boydti.fawe.object.schematic.Schematic");
				Class<?> regionC = Class.forName("com.sk89q.worldedit.regions.Region");
				Constructor<?> constructor = schematicC.getDeclaredConstructor(regionC);
				Object schematic = constructor.newInstance(region);
				Class<?> formatClass = Class.forName("com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat");
				Object format = Enum.valueOf((Class<Enum>) formatClass, "SCHEMATIC");
				Method saveMethod = schematic.getClass().getMethod("save", File.class, formatClass);
				saveMethod.invoke(schematic, target, format);
				return true;
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException 
					| ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a caught exception, so the caller gets false.
		return false;
	}
	
	public void paste(SurvivalGames plugin, Object schematic, Location locationInstance, Arena arena) {
		// Both branches paste into the location's world at its block coordinates, so fractional
		// positions are dropped.
		com.sk89q.worldedit.world.World weWorld = new BukkitWorld(locationInstance.getWorld());
		try {
			// The object must be a Clipboard here, as getRollbackObject returns under the same
			// flag; the two booleans and the null match the arguments the reflective branch
			// passes.
			if (newAPI) {
				((Clipboard) schematic).paste(weWorld, BlockVector3.at(locationInstance.getBlockX(), locationInstance.getBlockY(), locationInstance.getBlockZ()), false, true, null);
			} else {
				Class<?> vectorC = Class.forName("com.sk89q.worldedit.Vector");
				//Look up the five-argument paste method that has no parameter of type Extent
		    	for (Method method : schematic.getClass().getMethods()) {
		    		// Parameter types are read because the library is compiled without parameter
		    		// names.
		    		if (method.getParameterCount() == 5 && method.getName().equals("paste")) {
		    			boolean extentParameter = false;
		    			for (Parameter parameter : method.getParameters()) {
		    				if (parameter.getType().getName().equals("com.sk89q.worldedit.extent.Extent")) {
		    					extentParameter = true;
		    					break;
		    				}
		    			}
		    			if (!extentParameter) {
		    				method.invoke(schematic, weWorld, vectorC.getDeclaredConstructor(Integer.TYPE, Integer.TYPE, Integer.TYPE).newInstance(locationInstance.getBlockX(), 
		    						locationInstance.getBlockY(), locationInstance.getBlockZ()), false, true, null);
		    				// Only the first matching overload runs; when none matches, the loop
		    				// ends and the method returns without pasting or logging anything.
		    				return;
		    			}
		    		}
		    	}
			}
	    } catch (Exception e) {
	    	// Any failure, including a null or wrongly typed schematic object, ends here and is
	    	// reported with the arena's name.
	    	Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[SurvivalGames] Failed to rollback arena " + arena.name + " using FAWE schematic! Either the schematic is corrupt"
	    			+ " or this feature does not work on your server! Try deleting the schematic and reloading or restarting!");
	    	e.printStackTrace();
	    }
	}
	
	public Object getRollbackObject(File target) {
		if (newAPI) {
			try {
				// A file whose format is not recognised yields null here, and the method then
				// returns null.
				ClipboardFormat format = ClipboardFormats.findByFile(target);
				if (format != null) return format.load(target);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				//Reflective equivalent of ClipboardFormat.findByFile(file).load(file)
	            Class<?> formatClass = Class.forName("com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat");
				Method findByFile = formatClass.getMethod("findByFile", File.class);
	            Object format = findByFile.invoke(null, target);
	            // No format matches a missing or unrecognised file.
	            if (format == null) return null;
				Method load = format.getClass().getMethod("load", File.class);
		        // The loaded object is returned untyped, for paste's reflective branch to call
		        // into.
		        return load.invoke(format, target);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException 
					| ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Null after a caught error, or when no format matched on the direct branch.
		return null;
	}
	
	public boolean hasSelection(Player player) {
		WorldEditPlugin wep = (WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit");
		LocalSession session = wep.getSession(player);
		com.sk89q.worldedit.world.World w = new BukkitWorld(player.getWorld());
		// Only a selection in the player's current world counts.
		return session.isSelectionDefined(w);
	}
	
	public World getWorld(Player player) {
		return new BukkitWorld(player.getWorld());
	}
	
	/**
	 * Callers should check hasSelection first, since the session has no complete region to return
	 * otherwise.
	 */
	public Region getSelection(Player player) {
		WorldEditPlugin wep = (WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit");
		LocalSession session = wep.getSession(player);
		World w = getWorld(player);
		return session.getSelection(w);
	}
}
