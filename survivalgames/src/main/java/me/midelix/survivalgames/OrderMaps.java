/*
 * Fills the top-kills and top-wins leaderboard signs from per-player counts, spreading the ranking
 * work over several server ticks. The constructor picks the player keys to walk and schedules
 * itself as a repeating synchronous task. Each run ranks a batch of players into two rank-to-name
 * maps. When the key iterator runs out, the task cancels itself and rewrites each configured top
 * sign that carries a rank, optionally placing a player head above it. The kills and wins maps
 * must hold an entry for every name read, and wins must cover every key of kills, because the
 * counts are unboxed to int.
 */
package me.midelix.survivalgames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.FileConfiguration;

public class OrderMaps implements Runnable {

	/**
	 * Keys of the Players config section still to rank, consumed across runs; it is never
	 * restarted.
	 */
	private final Iterator<String> session;
	private int timerID;
	private main plugin;
	HashMap<String, Integer> killers;
	HashMap<String, Integer> winners;
	/**
	 * Rank to player name; a rank nobody holds is absent, and the sign for that rank shows
	 * WAITING.
	 */
	HashMap<Integer,String> killersorderd = new HashMap<Integer,String>();
	HashMap<Integer,String> winnersorderd = new HashMap<Integer,String>();
	/**
	 * Each player's rank scans all players, so one batch costs about playersPerTick times the
	 * player count map lookups.
	 */
	int playersPerTick = 300; // how many players to process per run
	int ticks = 1;
	FileConfiguration file;
	/**
	 * When set, the config keys are not names, and each key is resolved through its stored Name
	 * before the score maps are read.
	 */
	boolean UUID;

	public OrderMaps(main plugin, HashMap<String, Integer> killers,
			HashMap<String, Integer> winners) {
		this.plugin = plugin;
		this.file = plugin.getPlayersConfig();
		this.killers = killers;
		this.winners = winners;
		this.playersPerTick = plugin.config.LoadTopLeadersPlayersPerTicks;
		this.ticks = plugin.config.LoadTopLeadersRunsEveryTick;
		this.UUID = plugin.useUUID();
		// If neither top-sign section exists, an empty iterator makes the first run skip the
		// ranking. That run still cancels the task and logs, but no signs are touched.
		if(file.getConfigurationSection("Players") != null) {
			if(plugin.getSignsConfig().getConfigurationSection("Signs.Top.kills") == null && plugin.getSignsConfig().getConfigurationSection("Signs.Top.wins") == null) {
				session = new ArrayList<String>().iterator();
			} else
				session = file.getConfigurationSection("Players").getKeys(
						false).iterator();
		} else
			session = new ArrayList<String>().iterator();
		// The task starts after one tick and repeats every ticks ticks until run cancels it
		// through timerID.
		this.timerID = Bukkit.getServer().getScheduler()
				.scheduleSyncRepeatingTask(plugin, this, 1L, this.ticks);
	}

	@Override
	public void run() {
		int processed = 0;
		while ((processed < this.playersPerTick) && session.hasNext()) {
			processed++;
			String name = session.next();
			if (UUID)
				name = file.getString("Players." + name + ".Name");
			int playerKills = this.killers.get(name);
			int playerWins = this.winners.get(name);
			// A rank is one plus the number of players with a strictly higher count. For kills
			// {A:5, B:5, C:2}, A and B both get rank 1 and C gets rank 3.
			int playerKillsRank = 1;
			int playerWinsRank = 1;
			for (String playername : killers.keySet()) {
				if (killers.get(playername) > playerKills)
					playerKillsRank++;
				if (winners.get(playername) > playerWins)
					playerWinsRank++;
			}
			// Tied players share a rank, so a later put replaces the earlier name. In the example
			// only one of A and B is kept for rank 1, and no entry exists for rank 2.
			killersorderd.put(playerKillsRank, name);
			winnersorderd.put(playerWinsRank, name);
		}
		// Signs are written only once, after every player has been ranked, so they never show a
		// partial order.
		if (!this.session.hasNext()) {
			Bukkit.getServer().getScheduler().cancelTask(this.timerID);
			Block block;
			Sign sign;
			String name;
			int rank;
			
			if(this.plugin.getSignsConfig().getConfigurationSection("Signs.Top.kills") != null) {
				for (String key : this.plugin.getSignsConfig().getConfigurationSection("Signs.Top.kills").getKeys(false)) {
					int x = this.plugin.getSignsConfig().getInt("Signs.Top.kills." + key + ".x");
					int y = this.plugin.getSignsConfig().getInt("Signs.Top.kills." + key + ".y");
					int z = this.plugin.getSignsConfig().getInt("Signs.Top.kills." + key + ".z");
					block = Bukkit.getWorld(this.plugin.getSignsConfig().getString("Signs.Top.kills." + key + ".world")).getBlockAt(x, y, z);
					if (block.getState() instanceof Sign) {
						sign = (Sign) block.getState();
						// The rank is read back from the sign's own third line. For "#3 Steve",
						// splitting on # gives "3 Steve" and then "3", so the sign keeps its slot
						// across refreshes.
						if (this.plugin.isNumber(sign.getLine(2).split("#")[1].split(" ")[0])) {
							rank = Integer.parseInt(sign.getLine(2).split("#")[1].split(" ")[0]);
							if(this.killersorderd.containsKey(rank)) {
								name = this.killersorderd.get(rank);
								sign.setLine(2, "#" + rank + " " + name);
								// The shown count is looked up by name in killers, not taken from
								// the rank map.
								sign.setLine(3, "(" + this.killers.get(name) + ")");
								if(plugin.config.SetHeadsAboveTopSigns) {
									// The head goes one block above the sign and one block toward
									// the side opposite the way the sign faces. A sign facing WEST
									// moves the spot to x+1. Other facings leave it directly above
									// the sign.
									Location loc = sign.getLocation().add(0, 1, 0);
									BlockFace dir = ((org.bukkit.material.Sign) sign.getData()).getFacing();
									if(dir.equals(BlockFace.WEST))
										loc.add(1,0,0);
								    if(dir.equals(BlockFace.SOUTH))
								    	loc.add(0,0,-1);
								    if(dir.equals(BlockFace.EAST))
								    	loc.add(-1,0,0);
								    if(dir.equals(BlockFace.NORTH))
								    	loc.add(0,0,1);
								    block = loc.getBlock();
									// Any block already at that spot is replaced by the skull.
									block.setType(Material.SKULL);
									Skull skull = (Skull) block.getState();
									skull.setSkullType(SkullType.PLAYER);
								    ((org.bukkit.material.Skull) skull.getData()).setFacingDirection(dir.getOppositeFace());
									skull.setOwner(name);
									skull.update();
								}
							} else {
								// An unfilled rank is reset to a placeholder with a count of zero,
								// so stale names from earlier loads are cleared.
								sign.setLine(2, "#" + rank + " WAITING");
								sign.setLine(3, "(0)");
								if(plugin.config.SetHeadsAboveTopSigns) {
									Location loc = sign.getLocation().add(0, 1, 0);
									BlockFace dir = ((org.bukkit.material.Sign) sign.getData()).getFacing();
									if(dir.equals(BlockFace.WEST))
										loc.add(1,0,0);
								    if(dir.equals(BlockFace.SOUTH))
								    	loc.add(0,0,-1);
								    if(dir.equals(BlockFace.EAST))
								    	loc.add(-1,0,0);
								    if(dir.equals(BlockFace.NORTH))
								    	loc.add(0,0,1);
								    block = loc.getBlock();
									block.setType(Material.SKULL);
									Skull skull = (Skull) block.getState();
									skull.setSkullType(SkullType.PLAYER);
								    ((org.bukkit.material.Skull) skull.getData()).setFacingDirection(dir.getOppositeFace());
									skull.setOwner("Notch");
									skull.update();
								}
							}
							// The line changes stay on the state snapshot until update writes them
							// back to the block.
							sign.update();
						}
					}
				}
			}
			
			// Same steps as the kills signs, using the wins ranking and counts.
			if(this.plugin.getSignsConfig().getConfigurationSection("Signs.Top.wins") != null) {
				for (String key : this.plugin.getSignsConfig().getConfigurationSection("Signs.Top.wins").getKeys(false)) {
					int x = this.plugin.getSignsConfig().getInt("Signs.Top.wins." + key + ".x");
					int y = this.plugin.getSignsConfig().getInt("Signs.Top.wins." + key + ".y");
					int z = this.plugin.getSignsConfig().getInt("Signs.Top.wins." + key + ".z");
					block = Bukkit.getWorld(this.plugin.getSignsConfig().getString("Signs.Top.wins." + key + ".world")).getBlockAt(x, y, z);;
					if (block.getState() instanceof Sign) {
						sign = (Sign) block.getState();
						if (this.plugin.isNumber(sign.getLine(2).split("#")[1].split(" ")[0])) {
							rank = Integer.parseInt(sign.getLine(2).split("#")[1].split(" ")[0]);
							if(this.winnersorderd.containsKey(rank)) {
								name = this.winnersorderd.get(rank);
								sign.setLine(2, "#" + rank + " " + name);
								sign.setLine(3, "(" + this.winners.get(name) + ")");
								if(plugin.config.SetHeadsAboveTopSigns) {
									Location loc = sign.getLocation().add(0, 1, 0);
									BlockFace dir = ((org.bukkit.material.Sign) sign.getData()).getFacing();
									if(dir.equals(BlockFace.WEST))
										loc.add(1,0,0);
								    if(dir.equals(BlockFace.SOUTH))
								    	loc.add(0,0,-1);
								    if(dir.equals(BlockFace.EAST))
								    	loc.add(-1,0,0);
								    if(dir.equals(BlockFace.NORTH))
								    	loc.add(0,0,1);
								    block = loc.getBlock();
									block.setType(Material.SKULL);
									Skull skull = (Skull) block.getState();
									skull.setSkullType(SkullType.PLAYER);
								    ((org.bukkit.material.Skull) skull.getData()).setFacingDirection(dir.getOppositeFace());
									skull.setOwner(name);
									skull.update();
								}
							} else {
								sign.setLine(2, "#" + rank + " WAITING");
								sign.setLine(3, "(0)");
								if(plugin.config.SetHeadsAboveTopSigns) {
									Location loc = sign.getLocation().add(0, 1, 0);
									BlockFace dir = ((org.bukkit.material.Sign) sign.getData()).getFacing();
									if(dir.equals(BlockFace.WEST))
										loc.add(1,0,0);
								    if(dir.equals(BlockFace.SOUTH))
								    	loc.add(0,0,-1);
								    if(dir.equals(BlockFace.EAST))
								    	loc.add(-1,0,0);
								    if(dir.equals(BlockFace.NORTH))
								    	loc.add(0,0,1);
								    block = loc.getBlock();
									block.setType(Material.SKULL);
									Skull skull = (Skull) block.getState();
									skull.setSkullType(SkullType.PLAYER);
								    ((org.bukkit.material.Skull) skull.getData()).setFacingDirection(dir.getOppositeFace());
									skull.setOwner("Notch");
									skull.update();
								}
							}
							sign.update();
						}
					}
				}
			}
			
			// Logged even when no signs were configured or changed.
			plugin.logger.info("[SurvivalGames] Finished loading top leaders signs!");
		}
	}
}
