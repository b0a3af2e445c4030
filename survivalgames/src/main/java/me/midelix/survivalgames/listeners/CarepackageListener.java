/*
 * Lets in-game players call in a care package by right-clicking a block while holding an ender
 * chest. If the checks pass, one item is used up and a once-per-second countdown shows messages
 * and smoke. Then a tagged sand block falls from above the spot. When it lands, the second handler
 * cancels the sand, saves the old block for the arena's rollback and puts a chest of random items
 * in its place.
 */
package me.midelix.survivalgames.listeners;

import java.util.HashMap;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Enums;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class CarepackageListener implements Listener
{
	/**
	 * Links each dropped package to its arena. The drop task adds the entry and the landing
	 * handler reads and removes it, so an entry lasts only while the block falls.
	 */
	private final HashMap<FallingBlock, Arena>fallingblocks = new HashMap<>();
	
	@EventHandler
	public void onInteraction(PlayerInteractEvent e)
	{
		Player p = e.getPlayer();
		if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
		{
			Block clickedBlock = e.getClickedBlock();
			if(!p.getItemInHand().getType().equals(Material.ENDER_CHEST))
				return;
			if(!SurvivalGames.getInstance().gameList.contains(p.getUniqueId()))
				return;
			if(SurvivalGames.getInstance().protectedPlayers.contains(p.getUniqueId()))
				return;
			// This is cancelled before the cooldown and space checks, so the ender chest is never
			// placed as a block, even when the call-in is refused.
			e.setCancelled(true);
			
		 
			PlayerData data = PlayerDataManager.get(p);
			if(data.hasCooldown(p, "carepackage", Config.getInstance().carepackageCooldown))
				return;
			
	int need_height = Config.getInstance().CarepackageNeededHeight;
boolean blocked = false;
Block block = e.getClickedBlock().getRelative(e.getBlockFace());
// Checks the blocks 1 to need_height − 1 above the placement spot. With a height of 10 that is 9
// blocks, and any one that is not air blocks the drop.
for(int i = 1; i < need_height; i++)
{
 if(!block.getWorld().getBlockAt(block.getLocation().add(0, i, 0)).getType().equals(Material.AIR))
 blocked = true;
}
// A slab-type block under the clicked block refuses the drop, and this message is sent before the
// height message.
if(clickedBlock.getRelative(BlockFace.DOWN).getType().name().contains("STEP"))
	{
	p.sendMessage(Customization.getInstance().messages.get("Carepackage-Denied2"));
	return;
	}
if(blocked)
	{
	p.sendMessage(Customization.getInstance().messages.get("Carepackage-Denied").replace("%height%", String.valueOf(need_height)));
	return;
	}
			// One ender chest is used up only after every check has passed.
			ItemStack itemInHand = p.getItemInHand();
			
			if(itemInHand.getAmount() > 1)
				itemInHand.setAmount(itemInHand.getAmount() - 1);
			else
				p.getInventory().removeItem(itemInHand);
			final World world = block.getWorld();
			final Location loc = block.getLocation();
			final Arena arena = data.arena;
			new BukkitRunnable()
			{
				// Runs once per second (20 ticks), starting at once. With 5, the player sees 5, 4,
				// 3, 2 and 1, and the drop happens on the run that shows 1. The drop fires once
				// the count reaches zero, or at once for a delay of zero or less.
				private int Seconds = Config.getInstance().CarepackageDropsIn;
				@Override
				public void run()
				{
					// Stops the countdown with no drop as soon as the arena leaves the in-game and
					// sudden-death-match states.
					if(!arena.state.equals(Enums.ArenaState.INGAME) && !arena.state.equals(Enums.ArenaState.SDEATHMATCH))
					{
						p.sendMessage(Customization.getInstance().messages.get("Carepackage-Cancel"));
						this.cancel();
						return;
					}
					p.sendMessage(Customization.getInstance().messages.get("Carepackage-Dropping").replace("%seconds%", String.valueOf(Seconds)));
					Utils.playSound(p, "Carepackage-Dropping");
					for(int i = 1; i < need_height; i++)
					{
						Location add = new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY() + i, loc.getBlockZ());
						world.playEffect(add, Effect.SMOKE, 35);
					}
					Seconds--;
					if(Seconds <= 0)
					{
						p.sendMessage(Customization.getInstance().messages.get("Carepackage-Drop"));
						Utils.playSound(p, "Carepackage-Drop");
						// The sand spawns need_height blocks above the spot. The tag and the map
						// entry let the landing handler tell it apart from other falling blocks.
						FallingBlock blok =  world.spawnFallingBlock(loc.add(0, need_height, 0), Material.SAND, (byte) 0);
						blok.setDropItem(false);
					 	blok.setMetadata("package", new FixedMetadataValue(SurvivalGames.getInstance(), null));
					 	fallingblocks.put(blok, arena);
					 	this.cancel();
					}
				}
			}.runTaskTimer(SurvivalGames.getInstance(), 0L, 20L);
		}
	}
	
	@EventHandler
	public void CarepackageDrop(EntityChangeBlockEvent e)
	{
		if(e.getEntityType().equals(EntityType.FALLING_BLOCK))
			{
			FallingBlock falling = (FallingBlock)e.getEntity();
			if(falling.hasMetadata("package"))
			{
				final Location loc = e.getBlock().getLocation();
				final Arena arena = fallingblocks.get(falling);
				fallingblocks.remove(falling);
				// Cancelling keeps the sand from forming, so a chest can take its place.
				e.setCancelled(true);
				if(Config.getInstance().CarepackageSpawnTNT)
				{
					loc.getWorld().spawn(loc, TNTPrimed.class).setFuseTicks(1);
					// The TNT has a one-tick fuse, and the 10-tick delay lets its blast finish
					// before the chest is placed.
					Bukkit.getScheduler().scheduleSyncDelayedTask(SurvivalGames.getInstance(), () -> {
						// Let the package settle up to 5 blocks down after the explosion
						for(int i = 0; i < 5; i++)
						{
							// Moves down one block per pass only while the block below is air. A
							// crater 3 deep takes three passes, and the last two passes do
							// nothing.
							if(loc.getBlock().getRelative(BlockFace.DOWN).getType() == Material.AIR)
							{
								loc.add(0, -1, 0);
							}
						}
						arena.toRollback.put(loc, loc.getBlock().getState());
						fillPackage(loc, arena);
					}, 10L);
				}
				else
				{
					// Keeps an earlier saved state if this spot is already recorded, so a later
					// package does not save a chest as the original block.
					if(!arena.toRollback.containsKey(loc))
						arena.toRollback.put(loc, e.getBlock().getState());
					fillPackage(loc, arena);
				}
				
				

			}
			}
	}
	
	/**
	 * Turns the block into a chest and adds CarepackageContent random picks from the arena's
	 * care-package pool for its chest type. The spot is in toRollback, so the in-game chest
	 * handler does not refill it.
	 */
	private void fillPackage(Location loc,Arena arena)
	{
		loc.getWorld().strikeLightningEffect(loc);
		Block b = loc.getBlock();
		b.setType(Material.CHEST);
		Chest chest = (Chest) b.getState();
		Inventory inv = chest.getInventory();
		for(int i = 0; i < Config.getInstance().CarepackageContent; i++)
		{
			inv.addItem(arena.carepackageItems.get(arena.chestType).getRandom(Utils.random));
		}
	}
	
	
}
