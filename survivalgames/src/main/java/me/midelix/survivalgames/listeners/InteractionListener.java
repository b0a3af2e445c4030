/*
 * Routes player clicks by the player's state. A spectator in the spectator game mode gets the
 * spectator menu. Lobby players use hotbar items to open menus or leave, and other spectators use
 * items to teleport, sponsor, set bounties or vote. In-game players throw primed TNT, spawn tagged
 * mobs that hunt enemies, fill chests on first open and open shared tier-2 loot. A final check
 * cancels disabled items for in-game players, whatever the action.
 */
package me.midelix.survivalgames.listeners;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.UUID;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.managers.BoostersManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class InteractionListener implements Listener
{
	private SurvivalGames plugin = SurvivalGames.getInstance();
	
	@EventHandler
	public void onInteraction(PlayerInteractEvent e)
	{
		final Player p = e.getPlayer();
		// This runs before the action type is checked, so any click by such a spectator ends here.
		// The menu opens only when the top inventory is the player's own crafting view, meaning no
		// other inventory is open.
		if(plugin.spectatorList.contains(p.getUniqueId()) && plugin.spectatorMode != null && p.getGameMode().equals(plugin.spectatorMode))
		{
			if(p.getOpenInventory().getTopInventory().toString().contains("CraftInventoryCrafting"))
			{
				p.openInventory(plugin.spectatorMenu);
			}
			return;
		}
		ItemStack itemInHand = p.getItemInHand();
		if(e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
		{
			if(plugin.lobbyList.contains(p.getUniqueId()))
			{
				// Lobby players cannot use any right-click except with a written book, which stays
				// usable so it can be read.
				if(!itemInHand.getType().equals(Material.WRITTEN_BOOK))
					e.setCancelled(true);
				if(itemInHand.getType().equals(Material.AIR))
					return;
				// Menu items are matched with ItemStack.equals against the stored lobby items, so
				// the held stack must match the stored stack, not just its type.
				if(itemInHand.equals(plugin.settingsVote_itemstack))
				{
					p.openInventory(plugin.votingOptions);
					return;
				}
				if(itemInHand.equals(plugin.kits_itemstack))
				{
					if(plugin.kits.isEmpty())
				{
				p.sendMessage(Customization.getInstance().messages.get("No-Available-Kits"));
				return;
				}
				p.openInventory(plugin.kitsInventory);
				Utils.playSound(p, "Lobby-Items-Interact");
				return;
				}
				if(itemInHand.equals(plugin.shop_itemstack))
				{
					p.openInventory(plugin.shopInventory);
					Utils.playSound(p, "Lobby-Items-Interact");
					return;
				}
				if(itemInHand.equals(plugin.boosters_itemstack))
				{
					BoostersManager.getInstance().showBoosters(p);
					Utils.playSound(p, "Lobby-Items-Interact");
					return;
				}
				if(itemInHand.equals(plugin.leave_itemstack))
				{
					if(!Config.getInstance().BungeeMode)
						p.performCommand("sg leave");
					else
					{
						// In Bungee mode, a "Connect" plugin message on the BungeeCord channel
						// asks the proxy to move the player to the hub server.
						ByteArrayDataOutput out = ByteStreams.newDataOutput();
					    out.writeUTF("Connect");
					    out.writeUTF(Config.getInstance().hub);
					    p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
					}
				}
				// Any other lobby item stops here, so lobby players never reach the in-game
				// branches.
				return;
				
			}
			if(plugin.spectatorList.contains(p.getUniqueId()))
			{
				e.setCancelled(true);
				if(plugin.spectatorMode != null && p.getGameMode().equals(plugin.spectatorMode))
				{
					p.openInventory(plugin.spectatorMenu);
					return;
				}
				if(!itemInHand.getType().equals(Material.AIR))
				{
				// The compass, sponsor and bounty items all open the same list of arena players.
				// spectatorSelectionType records which action the next pick is for, and is set
				// only when the player is a listed spectator of an arena.
				if(itemInHand.getType().equals(Material.COMPASS))
		    	{
		    		PlayerData data = PlayerDataManager.get(p);
		    		if(data.arena != null && data.arena.spectatorsList.containsKey(p.getUniqueId()))
		    		{
		    			p.openInventory(data.arena.playersInventory); 
		    			data.spectatorSelectionType = "teleporter";
		    		}
		    		
		    	}
		    	else if(itemInHand.equals(plugin.leave_itemstack))
					{
						if(Config.getInstance().BungeeMode)
						{
							ByteArrayDataOutput out = ByteStreams.newDataOutput();
						    out.writeUTF("Connect");
						    out.writeUTF(Config.getInstance().hub);
						    p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
						}
						else
							p.performCommand("sg leave");
						p.updateInventory();
					}
		    	else if(itemInHand.equals(plugin.sponsor_itemstack))
					{
		    			// Sponsoring is offered only when there are sponsor categories to choose
		    			// from.
		    			if(!plugin.categorieItems.isEmpty())
		    			{
		    				PlayerData data = PlayerDataManager.get(p);

							if(data.arena != null && data.arena.spectatorsList.containsKey(p.getUniqueId()))
							{
								p.openInventory(data.arena.playersInventory);
								data.spectatorSelectionType = "sponsor";
							}
		    			}
		    		
					}
		    	else if(itemInHand.equals(plugin.bounty_itemstack))
				{
		    		PlayerData data = PlayerDataManager.get(p);

					if(data.arena != null && data.arena.spectatorsList.containsKey(p.getUniqueId()))
					{
						p.openInventory(data.arena.playersInventory);
						data.spectatorSelectionType = "bounty";
					}
				}
		    	else if(itemInHand.equals(plugin.vote_itemstack))
		    	{
		    		p.performCommand("sg vote");
		    	}
				}
			// Spectators only go further when right-clicking a sign
			if(e.getAction() != Action.RIGHT_CLICK_BLOCK || (e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && !(e.getClickedBlock().getState() instanceof Sign)))
				return;
			}
		
			
			if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
			{
				Block clickedBlock = e.getClickedBlock();
				 if(plugin.gameList.contains(p.getUniqueId()))
				{
					 if(itemInHand.getType().equals(Material.TNT))
					{
						 e.setCancelled(true);
						 // Spawns the primed TNT centred in the block beside the clicked face. A
						 // 30-tick fuse gives 1.5 seconds before it blows.
						 TNTPrimed tnt = p.getWorld().spawn(e.getClickedBlock().getRelative(e.getBlockFace()).getLocation().add(0.5,0,0.5), TNTPrimed.class);
						 tnt.setFuseTicks(30);
						 if(itemInHand.getAmount() > 1)
								itemInHand.setAmount(itemInHand.getAmount() - 1);
							else
								p.setItemInHand(null);
					}
					 else if(itemInHand.getType().name().contains("_EGG"))
					 {
						 e.setCancelled(true);
						 // Tries three sources for the mob type in turn: the item's durability as
						 // an entity id, the material name with "_SPAWN_EGG" removed, and the
						 // colour-stripped display name upper-cased as an enum constant (for
						 // example, "Blaze" becomes BLAZE).
						 EntityType entitytype = EntityType.fromId(p.getItemInHand().getDurability());
						 if(entitytype == null)
							 entitytype = EntityType.fromName(itemInHand.getType().name().replace("_SPAWN_EGG", ""));
						 if(entitytype == null)
						 {
							 if(p.getItemInHand().getItemMeta().getDisplayName() != null)
								 try {
									 entitytype = EntityType.valueOf(ChatColor.stripColor(p.getItemInHand().getItemMeta().getDisplayName().toUpperCase()));
								 } catch(IllegalArgumentException ex) {
									 // Not an entity type name: entitytype stays null and the
									 // invalid-entity message below is sent.
								 }
						 }
						 // The egg is used up even when no type was found.
						 if(itemInHand.getAmount() > 1)
							itemInHand.setAmount(itemInHand.getAmount() - 1);
						else
							p.setItemInHand(null);
						 if(entitytype != null)
						 {
							final LivingEntity entity = (LivingEntity) p.getWorld().spawnEntity(e.getClickedBlock().getRelative(e.getBlockFace()).getLocation().add(0.5,0,0.5), entitytype);
							// The mob shows its owner, as in "Steve's Zombie". The SG_MOB metadata
							// tags it as a plugin-spawned mob.
							entity.setCustomName(ChatColor.AQUA + p.getName() + "'s " + entity.getType().getName());
							entity.setCustomNameVisible(true);
							entity.setMetadata("SG_MOB", new FixedMetadataValue(plugin, true));
							if(entity instanceof Ageable)
							((Ageable)entity).setAdult();
							if(entity instanceof Creature)
							{
								final UUID pUUID = p.getUniqueId();
								// Every 40 ticks (2 seconds) the task re-aims the creature. It
								// stops when the mob is dead or invalid, and it removes the mob
								// once its owner is no longer in an arena's player list.
								new BukkitRunnable()
								{

									@Override
									public void run()
									{
										if(entity.isDead() || !entity.isValid())
										{
											this.cancel();
											return;
										}
										
										PlayerData data = PlayerDataManager.get(p);
										if(data.arena == null || !data.arena.playersList.containsKey(pUUID))
										{
											entity.remove();
											this.cancel();
											return;
										}
										
										double distance = Double.MAX_VALUE;
										Player target = null;
										// Picks the nearest of the owner's enemies in the mob's
										// world, skipping the owner by name. If none is found, the
										// old target is kept.
										for(Player all : data.arena.getEnemies(data.arena.playersList.get(pUUID)))
										{
											if(entity.getWorld().getName().equals(all.getWorld().getName()))
											{
												if(!all.getName().equals(p.getName()))
												{
												double d = all.getLocation().distance(entity.getLocation());
												if(d < distance)
												{
													distance = d;
													target = all;
												}
												}
											}
										}
										if(target != null)
										((Creature)entity).setTarget(target);

									}
									
								}.runTaskTimer(plugin, 0L, 40L);
							}
						 }
						 else
							 p.sendMessage(Customization.getInstance().messages.get("Invalid-Entity"));
						 
							}
							else if(clickedBlock.getType().equals(Material.CHEST))
							{
							Arena arena = PlayerDataManager.get(p).arena;
							// Fills a chest only on its first opening in this arena. Spots in
							// toRollback are skipped, so care-package chests keep their contents.
							// The event is not cancelled, so the chest then opens normally with
							// its new items.
							if(!arena.openedChests.contains(clickedBlock.getLocation()) && !arena.toRollback.containsKey(clickedBlock.getLocation()))
							{
								arena.openedChests.add(clickedBlock.getLocation());
								Chest chest = (Chest) clickedBlock.getState();
								Inventory invv = chest.getInventory();
								invv.clear();
								Utils.randomizeChest(invv, arena.minimumChestItems, arena.maxchestItems, arena.chestItems.get(arena.chestType));
							}
							}
						 else if(clickedBlock.getType().equals(Config.getInstance().Tier2))
							{
							Arena arena = PlayerDataManager.get(p).arena;
							// Cancelled so the real block does not open. Instead, one 27-slot
							// inventory per location is built on first use and reused, so every
							// player sees and shares the same loot.
							e.setCancelled(true);
							if(!arena.openedTier2.containsKey(clickedBlock.getLocation()))
							{
								Inventory invv = Bukkit.createInventory(null, 27);
								
								Utils.randomizeChest(invv, arena.ChestTier2MinItems, arena.ChestTier2MaxItems, arena.tier2Items.get(arena.chestType));
								arena.openedTier2.put(clickedBlock.getLocation(), invv);
							}
							p.openInventory(arena.openedTier2.get(clickedBlock.getLocation()));
							}
				}
		}
		}
			// This runs for every action, including left clicks and any click not ended above, and
			// matches the held material's name against the disabled list.
			if(plugin.gameList.contains(p.getUniqueId()))
			{
				if(Config.getInstance().disabledItems.contains(p.getItemInHand().getType().name()))
				{
					e.setCancelled(true);
					p.sendMessage(Customization.getInstance().messages.get("Item-Disabled"));
				}
			}
	
	}

	
}
