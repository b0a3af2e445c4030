/*
 * Enforces survival-games rules for players tracked by name in the plugin's shared sets (lobby,
 * game, spectator, grace) and turns clicks, menu picks, deaths, signs and world events into
 * changes on Arena objects and per-player PlayerData. Spectator menus pass state between handlers
 * through spectatorSelection and spectatorSelectionType: onInteraction sets the mode,
 * onInventoryClickEvent reads it and stores the chosen target, and onPlayerCloseInventory clears
 * both. A care package starts as an ender-chest right-click that schedules a countdown, goes into
 * fallingblocks as tagged falling sand, and is consumed by carePackageDrop, which calls
 * fillPackage to turn the landing spot into a chest. Signs are written to SignsConfig by
 * onPlayerSignCreate, used by onInteraction and removed again by onPlayerBreakBlock.
 */
package me.midelix.survivalgames;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import io.puharesource.mc.titlemanager.api.TitleObject;
import io.puharesource.mc.titlemanager.api.TitleObject.TitleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.survivalgames.Arena.ArenaState;
import me.midelix.survivalgames.SurvivalGamesAPI.StatType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;

/**
 * The handlers read and write shared state through plugin; the listener's own state is the
 * fallingblocks map of care packages still in the air.
 */
class listener implements Listener {

	private main plugin;

	public listener(main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Only acts in BungeeMode, where the whole server is one game, and rejects the login before
	 * the player joins. During a game, joining as a spectator needs CanPlayersJoinAsASpectator and
	 * a selected arena that is not STARTING. Before a game, a login is refused once an arena has
	 * been selected or the server is full.
	 */
	@EventHandler
	public void onPlayerLoginEvent(PlayerLoginEvent e) {
		if (plugin.config.BungeeMode) {
			if (Arena.arenaObjects.size() == 0) {
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.msgs.get("NoAvailableArenas"));
				return;
			}
			if (plugin.bungeeMode.inGame()) {
				if (!plugin.config.CanPlayersJoinAsASpectator
						|| plugin.bungeeMode.selectedArena.state.equals(ArenaState.STARTING)) {
					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.msgs.get("GameAlreadyStarted"));
					return;
				}
			} else {
				if (plugin.bungeeMode.selectedArena != null) {
					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.msgs.get("GameAlreadyStarted"));
					return;
				}
				// The joining player is not counted yet, so with BungeeModeMaxPlayers at 24 and 24
				// players online the 25th login is refused.
				if (plugin.getOnlinePlayers().size() >= plugin.config.BungeeModeMaxPlayers) {
					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.msgs.get("ArenaFull"));
					return;
				}
			}
		}
	}

	/**
	 * Builds the session's PlayerData, then in BungeeMode sends the player either to spectating or
	 * into the pre-game lobby, and finally tells admins about updates.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// Any earlier PlayerData stored under the same name is overwritten, so every later handler
		// that looks up playerData by name expects this entry to exist.
		plugin.playerData.put(p.getName(), new PlayerData(p, plugin));
		if (plugin.config.BungeeMode) {
			e.setJoinMessage(null);
			if (plugin.bungeeMode.inGame()) {
				plugin.bungeeMode.spectatorJoin(p);
			} else {
				// bungeeJoin is given the online count plus one.
				plugin.bungeeMode.bungeeJoin(p, false, plugin.getOnlinePlayers().size()+1);
			}
		}
		// Admins are told about an update already found, or a new check is started for them.
		if (p.hasPermission("survivalgames.admin")) {
			if (plugin.availableUpdate) {
				p.sendMessage(plugin.msgs.sgprefix + "Found a new available version! " + ChatColor.LIGHT_PURPLE
						+ "download at https://updates.example/survivalgames");
			} else {
				plugin.checkUpdates(p);
			}
		}
	}

	/**
	 * Right-clicks go first to the lobby hotbar items, then to the spectator tools, then to plugin
	 * signs, and then, for players in the game set, to TNT, care packages, chests and tier-2
	 * blocks. The disabled-item check at the end runs for every action, left clicks included.
	 */
	@EventHandler
	public void onInteraction(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		ItemStack hand = p.getItemInHand();
		if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (plugin.lobby.contains(p.getName())) {
				// Cancelling everything except written books stops lobby players from using or
				// placing what they hold, while a book can still be read.
				if (!hand.getType().equals(Material.WRITTEN_BOOK))
					e.setCancelled(true);
				if (hand.getType().equals(Material.AIR))
					return;
				// ItemStack.equals compares type, amount and meta, so only stacks that match the
				// plugin's template items trigger these actions.
				if (hand.equals(plugin.ikits)) {
					if (plugin.kits.isEmpty()) {
						p.sendMessage(plugin.msgs.get("NoAvailableKits"));
						return;
					}
					p.openInventory(plugin.kitsInventory);
					p.playSound(p.getLocation(), plugin.NOTE_PLING, 5, 5);
					return;
				}
				if (hand.equals(plugin.shop)) {
					p.openInventory(plugin.shopInventory);
					p.playSound(p.getLocation(), plugin.NOTE_PLING, 5, 5);
					return;
				}
				if (hand.equals(plugin.leave)) {
					if (!plugin.config.BungeeMode) {
						p.performCommand("sg leave");
					} else {
						// Uses the BungeeCord plugin-messaging "Connect" subchannel to send the
						// player to the configured hub server instead of leaving locally.
						ByteArrayDataOutput out = ByteStreams.newDataOutput();
						out.writeUTF("Connect");
						out.writeUTF(plugin.config.hub);
						p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
					}
				}
				return;
			} else if (plugin.spectator.contains(p.getName())) {
				e.setCancelled(true);
				if (!hand.getType().equals(Material.AIR)) {
					if (hand.getType().equals(Material.COMPASS)) {
						// Opens the arena's player selector and records the "teleporter" mode,
						// which onInventoryClickEvent reads when a head is clicked.
						Arena a = plugin.playerData.get(p.getName()).arena;
						if (a != null && a.spectators.contains(p.getName())) {
							p.openInventory(a.playersInventory);
							plugin.spectatorSelectionType.put(p.getName(), "teleporter");
						}
					} else if (hand.equals(plugin.leave)) {
						if (plugin.config.BungeeMode) {
							ByteArrayDataOutput out = ByteStreams.newDataOutput();
							out.writeUTF("Connect");
							out.writeUTF(plugin.config.hub);
							p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
						} else
							p.performCommand("sg leave");
						// Resyncs the client inventory after the cancelled click so the leave item
						// still shows.
						p.updateInventory();
					} else if (hand.equals(plugin.sponsor)) {
						// Sponsoring is offered only when sponsor categories are configured.
						if (!plugin.categorieItems.isEmpty()) {
							Arena a = plugin.playerData.get(p.getName()).arena;
							if (a != null && a.spectators.contains(p.getName())) {
								p.openInventory(a.playersInventory);
								plugin.spectatorSelectionType.put(p.getName(), "sponsor");
							}
						}
					} else if (hand.equals(plugin.bounty)) {
						// The bounty tool needs the bounty amount menu to exist.
						if (plugin.bountyInventory != null) {
							Arena a = plugin.playerData.get(p.getName()).arena;
							if (a != null && a.spectators.contains(p.getName())) {
								p.openInventory(a.playersInventory);
								plugin.spectatorSelectionType.put(p.getName(), "bounty");
							}
						}
					} else if (hand.equals(plugin.vote)) {
						p.performCommand("sg vote");
					}
				}
				// Spectators may only go on to use signs
				if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)
						&& !(e.getClickedBlock().getState() instanceof Sign))
					return;
			}
			// Signs are handled for every player who reaches this point, including players outside
			// any game.
			if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
				Block b = e.getClickedBlock();
				if ((b.getState() instanceof Sign)) {
					Sign s = (Sign) e.getClickedBlock().getState();
					// Plugin signs are recognised by the exact first line that onPlayerSignCreate
					// writes.
					if (s.getLine(0).equals(plugin.signsprefix)) {
						if (s.getLine(1).equals(plugin.stats_line2)) {
							p.performCommand("sg stats");
							return;
						} else if (s.getLine(1).startsWith("Top")) {
							return;
						}
						// The sign cooldown is checked before the empty-hand rule, so a blocked
						// click during cooldown gives no message here.
						if (plugin.playerData.get(p.getName()).hasCooldown(p, "signs", plugin.config.signsCooldown))
							return;
						// Joining needs an empty hand.
						if (p.getItemInHand().getType() != Material.AIR) {
							p.sendMessage(plugin.msgs.get("JoinDeny"));
							return;
						}
						if (s.getLine(1).equals(plugin.autojoin_line2)) {
							if (!p.hasPermission("sg.join")) {
								p.sendMessage(plugin.msgs.get("NoPermission"));
								return;
							}
							// Gathers arenas that are WAITING or STARTING and still under
							// maxPlayers.
							ArrayList<Arena> arenas = new ArrayList<Arena>();
							for (Arena a : Arena.arenaObjects)
								if ((a.state.equals(ArenaState.WAITING) || a.state.equals(ArenaState.STARTING))
										&& a.players.size() < a.maxPlayers)
									arenas.add(a);
							if (arenas.isEmpty()) {
								p.sendMessage(plugin.msgs.get("NoAvailableArenas"));
								return;
							}
							// Prefer the joinable arena with the most players
							String toJoin = "";
							// Starting at -1 lets the first arena win even when it has no players.
							// Because the test is strict, ties keep the earlier arena: with arenas
							// at 3, 5 and 5 players the first 5-player arena is joined.
							int somePlayers = -1;
							if (arenas.size() == 1)
								toJoin = arenas.get(0).name;
							else
								for (Arena a : arenas)
									if (a.players.size() > somePlayers) {
										toJoin = a.name;
										somePlayers = a.players.size();
									}
							p.performCommand("sg join " + toJoin);
							return;
						}
						// A join sign's second line is the arena name behind a colour code, so
						// stripping the colour gives the argument for "sg join".
						p.performCommand("sg join " + ChatColor.stripColor(s.getLine(1)));
						return;
					}
				}
				// The item actions below apply only to players in the game set.
				if (!plugin.game.contains(p.getName()))
					return;
				if (hand.getType().equals(Material.TNT)) {
					e.setCancelled(true);
					// Spawns primed TNT centred in the block next to the clicked face instead of
					// placing the block; 30 ticks is 1.5 seconds.
					TNTPrimed tnt = p.getWorld()
							.spawn(e.getClickedBlock().getRelative(e.getBlockFace()).getLocation().add(0.5, 0, 0.5),
									TNTPrimed.class);
					tnt.setFuseTicks(30);
					// Uses up one TNT from the held stack.
					if (hand.getAmount() > 1)
						hand.setAmount(hand.getAmount() - 1);
					else
						p.setItemInHand(null);
				} else if (hand.getType().equals(Material.ENDER_CHEST)) {
					e.setCancelled(true);
					// The care-package cooldown is checked before any space checks.
					if (plugin.playerData.get(p.getName()).hasCooldown(p, "carepackage", plugin.config.carepackageCooldown)) 
		                return;
					boolean deny = false;
					int need = plugin.config.CarepackageNeededHeight;
					Block clicked = e.getClickedBlock().getRelative(e.getBlockFace());
					// The blocks 1 to need-1 above the target must all be air. With need 5, the
					// four blocks above the target are checked; the target block itself is not.
					for (int i = 1; i < need; i++) {
						if (!clicked.getWorld().getBlockAt(clicked.getLocation().add(0, i, 0)).getType()
								.equals(Material.AIR)) {
							deny = true;
							break;
						}
					}
					// Refuses when the block under the clicked one is any slab material, whose
					// names contain "STEP". This happens before the item is used up.
					if (b.getRelative(BlockFace.DOWN).getType().name().contains("STEP")) {
						p.sendMessage(plugin.msgs.get("CarepackageDenied2"));
						return;
					}
					if (deny)
						p.sendMessage(plugin.msgs.get("CarepackageDenied").replaceAll("%height%", "" + need));
					else {
						// Takes one care package from the stack only after all checks pass.
						if (hand.getAmount() > 1)
							hand.setAmount(hand.getAmount() - 1);
						else
							p.getInventory().removeItem(hand);
						final Arena a = plugin.playerData.get(p.getName()).arena;
						final World w = clicked.getWorld();
						final Location loc = clicked.getLocation();
						// Runs at once and then every 20 ticks, about once a second, and counts
						// Seconds down from CarepackageDropsIn. With 3 the player sees 3, 2 and 1,
						// and the drop happens on the third run, about two seconds after use.
						new BukkitRunnable() {
							int Seconds = plugin.config.CarepackageDropsIn;

							public void run() {
								// The countdown stops, and the package is lost, once the arena
								// leaves INGAME or SDEATHMATCH.
								if (!a.state.equals(ArenaState.INGAME) && !a.state.equals(ArenaState.SDEATHMATCH)) {
									p.sendMessage(plugin.msgs.get("CarepackageCancel"));
									cancel();
									
									return;
								}
								p.sendMessage(plugin.msgs.get("CarepackageDropping").replace("%seconds%",
										String.valueOf(Seconds)));
								p.playSound(p.getLocation(), plugin.CREEPER_HISS, 5, 5);
								// Smoke marks the column the package will fall through, the same
								// heights checked for air before.
								for (int i = 1; i < need; ++i)
									w.playEffect(
											new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY() + i, loc.getBlockZ()),
											Effect.SMOKE, 35);
								Seconds-=1;
								if (Seconds == 0) {
									p.sendMessage(plugin.msgs.get("CarepackageDrop"));
									p.playSound(p.getLocation(), plugin.FIREWORK_BLAST, 5, 5);
									// loc.add changes the shared location in place; the task is
									// cancelled straight after, so it is not used again.
									FallingBlock rocket = w
											.spawnFallingBlock(loc.add(0, need, 0), Material.SAND, (byte) 0);
									// No sand item drops if the block breaks. The "package"
									// metadata is what carePackageDrop looks for, and the
									// fallingblocks entry tells it which arena the chest belongs
									// to.
									rocket.setDropItem(false); 
									rocket.setMetadata("package", new FixedMetadataValue(plugin, true));
									fallingblocks.put(rocket, a);
									cancel();
								}

							};
						}.runTaskTimer(plugin, 0, 20);
					}
				} else if (b.getType().equals(Material.CHEST)) {
					// A chest is filled only the first time it is opened in this arena.
					// Care-package chests, which are listed in toRollback, keep their contents.
					Arena a = plugin.playerData.get(p.getName()).arena;
					if (!a.openedChests.contains(b.getLocation()) && !a.toRollback.containsKey(b.getLocation())) {
						a.openedChests.add(b.getLocation());
						Inventory chestInv = ((Chest) b.getState()).getInventory();
						// Clears the map's stored contents so only the random items are left.
						chestInv.clear();
						randomizeChest(chestInv, a.minimumChestItems, a.maxchestItems, a.randomItems);
					}
				} else if (b.getTypeId() == plugin.config.Tier2ID) {
					Arena a = plugin.playerData.get(p.getName()).arena;
					e.setCancelled(true);
					if (!a.openedTier2.containsKey(b.getLocation())) {
						Inventory i = Bukkit.createInventory(null, 27);
						randomizeChest(i, a.ChestTier2MinItems, a.ChestTier2MaxItems, a.tier2Items);
						a.openedTier2.put(b.getLocation(), i);
					}
					p.openInventory(a.openedTier2.get(b.getLocation()));
				}
			}
		}
		if (plugin.game.contains(p.getName())) {
			// Matched by numeric type id against disabledItems.
			if (plugin.config.disabledItems.contains(p.getItemInHand().getTypeId())) {
				e.setCancelled(true);
				p.sendMessage(plugin.msgs.get("ItemDisabled"));
			}
		}
	}

	/**
	 * Lobby players and spectators cannot drop items.
	 */
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) {
		if (plugin.lobby.contains(e.getPlayer().getName()) || plugin.spectator.contains(e.getPlayer().getName())) {
			e.setCancelled(true);
		}

	}

	/**
	 * Handles every plugin menu. For players in the game set it covers the lobby kit menus, the
	 * spectator selector with its sponsor and bounty menus, and the shop. The vote menu and the
	 * arena editor are checked after that, whatever set the player is in. Clicks by lobby players
	 * and spectators are cancelled before any menu logic runs.
	 */
	@EventHandler
	public void onInventoryClickEvent(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (plugin.lobby.contains(p.getName()) || plugin.spectator.contains(p.getName()))
			e.setCancelled(true);
		ItemStack item = e.getCurrentItem();
		// Clicks outside the window have a negative raw slot and are ignored, as are clicks on
		// empty slots.
		if (e.getRawSlot() < -1 || item == null || item.getType().equals(Material.AIR))
			return;
		if (e.getRawSlot() < 54)
			if (plugin.game.contains(p.getName())) {
				if (plugin.lobby.contains(p.getName())) {
					if (e.getInventory().getName().equals(plugin.config.KitsInventoryName)) {
						// The kits menu keeps its navigation items in the first row, slots 0 to 8.
						if (e.getRawSlot() > 8)
							return;
						if (item.equals(plugin.mykits)) {
							// ownedKits is created only by buyKit, so a player who never bought a
							// kit has none.
							if (plugin.playerData.get(p.getName()).ownedKits != null)
								p.openInventory(plugin.playerData.get(p.getName()).ownedKits);
							else
								p.sendMessage(plugin.msgs.get("NoAvailableKits"));
						} else if (item.equals(plugin.purchase)) {
							if (plugin.kitsShopInventory != null)
								p.openInventory(plugin.kitsShopInventory);
							else
								p.sendMessage(plugin.msgs.get("NoAvailableKits"));
						} else if (item.equals(plugin.vip)) {
							if (plugin.vipKitsInventory != null)
								p.openInventory(plugin.vipKitsInventory);
							else
								p.sendMessage(plugin.msgs.get("NoAvailableKits"));
						}
						return;
					}
					// The back item reopens the kits menu only on a plain left pickup.
					if (item.equals(plugin.back)) {
						if (e.getAction().equals(InventoryAction.PICKUP_ALL))
							p.openInventory(plugin.kitsInventory);
						return;
					}
					// Menus are told apart by their exact titles, which must match the titles used
					// when they are created, for example "My kits" in buyKit.
					if (e.getInventory().getName().equals((ChatColor.RED + "My kits"))) {
						// Kit keys in plugin.kits are lower-case names without colours, rebuilt
						// here from the clicked item's display name.
						String name = ChatColor.stripColor(item.getItemMeta().getDisplayName().toLowerCase());
						if (plugin.kits.containsKey(name)) {
							p.sendMessage(plugin.msgs.get("KitSelected"));
							plugin.playerData.get(p.getName()).kit = plugin.kits.get(name);
							p.closeInventory();
						} else 
							p.sendMessage(plugin.msgs.get("CouldntFindKit"));
						return;
					}
					if ((e.getInventory().getName().equals(ChatColor.RED + "Purchase a new kit!"))) {
						buyKit(p, ChatColor.stripColor(item.getItemMeta().getDisplayName().toLowerCase()), false);
						return;
					}
					if ((e.getInventory().getName().equals(ChatColor.RED + "Vip kits"))) {
						buyKit(p, ChatColor.stripColor(item.getItemMeta().getDisplayName().toLowerCase()), true);
						return;
					}
				}
				if (plugin.spectator.contains(p.getName())) {
					if (e.getInventory().getName().equals(plugin.config.PlayerSelectorInventoryName)) {
						if (item.getType().equals(Material.SKULL_ITEM)) {
							// Selector heads carry the target's player name as their display name.
							Player target = Bukkit.getPlayer(item.getItemMeta().getDisplayName());
							if (target == null)
								return;
							Arena a = plugin.playerData.get(p.getName()).arena;
							if (a.players.contains(target.getName())) {
								if (plugin.spectatorSelectionType.get(p.getName()).equals("teleporter")) {
									p.teleport(target);
								} else if (plugin.spectatorSelectionType.get(p.getName()).equals("sponsor")) {
									p.openInventory(plugin.categories);
								} else if (plugin.spectatorSelectionType.get(p.getName()).equals("bounty")) {
									p.openInventory(plugin.bountyInventory);
								}
								// Saved after openInventory because switching menus fires the
								// close event, and that clears both selection maps while a mode is
								// recorded.
								plugin.spectatorSelection.put(p.getName(), target.getName());
							} else
								p.sendMessage(plugin.msgs.get("SpectatorTeleportDeny"));

						}
						return;
					} else if (plugin.spectatorSelection.containsKey(p.getName())) {
						if (e.getInventory().getName().equalsIgnoreCase(ChatColor.AQUA + "Select a category")) {
							// Going back restores the "sponsor" mode, which the close event
							// removed.
							if (item.equals(plugin.back)) {
								p.openInventory(plugin.playerData.get(p.getName()).arena.playersInventory);
								plugin.spectatorSelectionType.put(p.getName(), "sponsor");
								return;
							}
							// Category items are looked up by their type id, and each id maps to
							// that category's item menu.
							if (!plugin.categorieItems.containsKey(item.getTypeId()))
								return;
							// Opening another inventory fires the close event, which clears the selection
							String selecting = plugin.spectatorSelection.get(p.getName());
							p.openInventory(plugin.categorieItems.get(item.getTypeId()));
							plugin.spectatorSelection.put(p.getName(), selecting);
							return;
						}
						String[] invName = e.getInventory().getName().split(" ");
						// Sponsor item menus are recognised by the gold "Sponsor:" first word of
						// their title.
						if (invName[0].equalsIgnoreCase(ChatColor.GOLD + "Sponsor:")) {
							if (!plugin.spectatorSelection.containsKey(p.getName()))
								return;
							if (item.equals(plugin.back)) {
								String selecting = plugin.spectatorSelection.get(p.getName());
								p.openInventory(plugin.categories);
								plugin.spectatorSelection.put(p.getName(), selecting);
								return;
							}
							// categoriePurchases is keyed by the exact sponsor ItemStack, and its
							// value is the price.
							if (!plugin.categoriePurchases.containsKey(item))
								return;
							Arena a = plugin.playerData.get(p.getName()).arena;
							if (a.state == ArenaState.FINISHING) {
								p.sendMessage(plugin.msgs.get("SpectatorBounty_SponsorDeny"));
								p.closeInventory();
								return;
							}
							// The target is looked up again by name and must still be a living
							// player in this spectator's arena.
							Player selected = Bukkit.getPlayer(plugin.spectatorSelection.get(p.getName()));
							if (selected == null
									|| !plugin.playerData.get(p.getName()).arena.players.contains(selected.getName())) {
								p.sendMessage(plugin.msgs.get("SpectatorTeleportDeny"));
								p.closeInventory();
								return;
							}
							PlayerData d = plugin.playerData.get(p.getName());
							int cost = plugin.categoriePurchases.get(item).intValue();
							if (d.getCoins(p) >= cost) {
								boolean space = false;
								Inventory inventory = selected.getInventory();
								// Only the 36 main and hotbar slots are checked, so a full
								// inventory is refused even when a stack has room for the item.
								for (int i = 0; i < 36; i++) {
									if (inventory.getItem(i) == null) {
										space = true;
										break;
									}
								}
								if (!space) {
									p.sendMessage(plugin.msgs.get("SponsorFullInventory").replace("%player%",
											selected.getName()));
									selected.sendMessage(plugin.msgs.get("SponsorTargetFullInventory"));
									p.closeInventory();
									return;
								}
								// Coins are taken only after the space check passes, and the
								// target gets a copy of the clicked stack with its amount.
								d.removeCoins(p, cost, true);
								inventory.addItem(item);
								p.sendMessage(plugin.msgs.get("SponsorSelfMessage")
										.replaceAll("%player%", selected.getName())
										.replaceAll("%item%", item.getType().toString())
										.replaceAll("%amount%", item.getAmount() + "").replaceAll("%cost%", cost + ""));
								selected.sendMessage(plugin.msgs.get("SponsorTargetMessage")
										.replaceAll("%player%", p.getName()).replaceAll("%item%", item.getType().toString())
										.replaceAll("%amount%", item.getAmount() + ""));
							} else {
								p.sendMessage(plugin.msgs.get("NotEnoughCoins"));
								return;
							}
							return;
						}
						if (e.getInventory().getName().equals(ChatColor.RED + "Select an amount")) {
							Arena a = plugin.playerData.get(p.getName()).arena;
							if (!plugin.spectatorSelection.containsKey(p.getName()))
								return;
							if (item.equals(plugin.back)) {
								p.openInventory(a.playersInventory);
								plugin.spectatorSelectionType.put(p.getName(), "bounty");
								return;
							}
							// The bounty cooldown is checked before the arena state and target
							// checks.
							if (plugin.playerData.get(p.getName()).hasCooldown(p, "bounty", plugin.config.bountyCooldown)) 
				                return;
							if (a.state == ArenaState.FINISHING) {
								p.sendMessage(plugin.msgs.get("SpectatorBounty_SponsorDeny"));
								p.closeInventory();
								return;
							}
							Player selected = Bukkit.getPlayer(plugin.spectatorSelection.get(p.getName()));
							if (selected == null
									|| !plugin.playerData.get(p.getName()).arena.players.contains(selected.getName())) {
								p.sendMessage(plugin.msgs.get("SpectatorTeleportDeny"));
								p.closeInventory();
								return;
							}
							PlayerData d = plugin.playerData.get(p.getName());
							// The amount comes from the item name without colour and "$": an item
							// named "$50" costs 50.
							int cost = Integer
									.parseInt(ChatColor.stripColor(item.getItemMeta().getDisplayName()).replace("$", ""));
							if (d.getCoins(p) >= cost) {
								d.removeCoins(p, cost, true);
								// Bounties on a target are kept per setter and add up. If A sets
								// 50 twice and B sets 20, the map holds A:100 and B:20, and the
								// announced total is 120.
								int previousBounty = 0;
								if (plugin.playerData.get(selected.getName()).bounty.containsKey(p.getName()))
									previousBounty = plugin.playerData.get(selected.getName()).bounty.get(p.getName());
								plugin.playerData.get(selected.getName()).bounty.put(p.getName(), cost + previousBounty);
								int bounty = 0;
								for (Integer i : plugin.playerData.get(selected.getName()).bounty.values())
									bounty += i;
								String msg = plugin.msgs.get("BountySet").replace("%player%", p.getName())
										.replaceAll("%target%", selected.getName()).replace("%cost%", String.valueOf(cost))
										.replace("%bounty%", String.valueOf(bounty));
								for (Player pl : a.getAllPlayers())
									pl.sendMessage(msg);
								return;
							} else {
								p.sendMessage(plugin.msgs.get("NotEnoughCoins"));
								return;
							}
						}
					}
				}
				// Shop items are not given now. They are kept in purchaseditems and the player is
				// listed in bought, and coins are taken at once.
				if (e.getInventory().getName().equals(plugin.config.ShopInventoryName)) {
					if (!plugin.lobby.contains(p.getName())) {
						p.sendMessage(plugin.msgs.get("CantBuyOrSelectKit"));
						return;
					}
					if (plugin.shopPurchases.containsKey(item)) {
						int cost = plugin.shopPurchases.get(item).intValue();
						PlayerData d = plugin.playerData.get(p.getName());
						if (d.getCoins(p) >= cost) {
							// Adds to the player's existing purchase list when there is one.
							List<ItemStack> items = plugin.purchaseditems.containsKey(p.getName())
									? plugin.purchaseditems.get(p.getName())
									: new ArrayList<ItemStack>();
							items.add(item);
							plugin.purchaseditems.put(p.getName(), items);
							if (!plugin.bought.contains(p.getName()))
								plugin.bought.add(p.getName());
							p.sendMessage(plugin.msgs.get("PurchaseItem").replaceAll("%item%", item.getType().toString())
									.replaceAll("%amount%", item.getAmount() + "").replaceAll("%price%", cost + ""));
							d.removeCoins(p, cost, true);
						} else {
							p.sendMessage(plugin.msgs.get("NotEnoughCoins"));
						}
					}
				}
			}
		if (plugin.spectator.contains(p.getName())) {
			if (e.getInventory().getName().equals(plugin.config.VoteInventoryName)) {
				// The first row holds map items named after arenas. A left pickup adds a vote and
				// a right-click pickup removes one the player has made.
				if (e.getRawSlot() < 9) {
					String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
					if (Arena.valueOf(name) == null)
						return;
					if (e.getAction().equals(InventoryAction.PICKUP_ALL)) {
						// The higher permission wins: sg.vote.3 gives 3 votes, sg.vote.2 gives 2,
						// and everyone else gets 1.
						int max = 1;
						if (p.hasPermission("sg.vote.2"))
							max = 2;
						if (p.hasPermission("sg.vote.3"))
							max = 3;
						if (plugin.playerData.get(p.getName()).votes.size() == max) {
							p.sendMessage(plugin.msgs.get("CantVoteAnyMore"));
							return;
						}
						plugin.playerData.get(p.getName()).votes.add(name);
						// arenasVotes holds the running total per map, and the sidebar score is
						// set from it after either branch.
						plugin.bungeeMode.arenasVotes.put(name, plugin.bungeeMode.arenasVotes.get(name) + 1);
						p.sendMessage(plugin.msgs.get("PlayerVote").replaceAll("%map%", name));

						// The pane below the map shows its vote level by colour
						ItemStack is = e.getInventory().getItem(e.getSlot() + 9);
						
			            // Each vote moves the pane's damage value one step along 7, 5, 4, 14 and
			            // stops at 14; removing a vote steps back and stops at 7.
			            if (is.getDurability() == 7) 
			                is.setDurability((short)5);
			            else if (is.getDurability() == 5) 
			                is.setDurability((short)4);
			            else if (is.getDurability() == 4) 
			                is.setDurability((short)14);
					} else if (e.getAction().equals(InventoryAction.PICKUP_HALF) && plugin.playerData.get(p.getName()).votes.contains(name)) {
						plugin.playerData.get(p.getName()).votes.remove(name);
						plugin.bungeeMode.arenasVotes.put(name, plugin.bungeeMode.arenasVotes.get(name) - 1);
						ItemStack is = e.getInventory().getItem(e.getSlot() + 9);
						if (is.getDurability() == 14) 
			                is.setDurability((short)4);
			            else if (is.getDurability() == 4) 
			                is.setDurability((short)5);
			            else if (is.getDurability() == 5) 
			                is.setDurability((short)7);
					}
					plugin.bungeeMode.scoreboard.getObjective(DisplaySlot.SIDEBAR).getScore(name)
							.setScore(plugin.bungeeMode.arenasVotes.get(name));
					
				}
			}
		}
		// Arena editor menus have titles of the form "Arena: <name>", and every click in them is
		// cancelled so the items stay put.
		if (e.getInventory().getName().contains(ChatColor.RED + "Arena: " + ChatColor.DARK_AQUA)) {
			e.setCancelled(true);
			if (!item.getType().equals(Material.STAINED_GLASS_PANE)) {
				if (item.getType().equals(Material.DIAMOND)) {
					long time = System.currentTimeMillis();
					p.closeInventory();
					
					// The arena name is the text after ": " in the title without colours.
					Arena a = Arena.valueOf(ChatColor.stripColor(e.getInventory().getName()).split(": ")[1]);
					if (a == null) {
						p.sendMessage(plugin.msgs.get("NoArenaFoundWithThatName"));
						return;
					}
					// Fifteen values are read from items named "Label: number": nine from slots 9
					// to 17 and six from slots 36 to 41. Their list order is the order used in the
					// assignments below, so moving an item in the editor layout changes which
					// setting it sets.
					ArrayList<Integer> values = new ArrayList<>();
					for (int i = 9; i < 18; ++i) {
						values.add(Integer.valueOf(ChatColor.stripColor(
								e.getInventory().getItem(i).getItemMeta().getDisplayName()).split(": ")[1]));
					}
					for (int i = 36; i < 42; ++i) {
						values.add(Integer.valueOf(ChatColor.stripColor(
								e.getInventory().getItem(i).getItemMeta().getDisplayName()).split(": ")[1]));
					}
					a.minPlayers = values.get(0);
					a.maxPlayers = values.get(1);
					a.lobbyTime = values.get(2);
					a.gameTime = values.get(3);
					a.graceTime = values.get(4);
					a.DeathmatchGrace = values.get(5);
					a.minimumChestItems = values.get(6);
					a.maxchestItems = values.get(7);
					a.playerstilldeathmatch = values.get(8);
					a.ChestTier2MinItems = values.get(9);
					a.ChestTier2MaxItems = values.get(10);
					a.chestRefillAt = values.get(11);
					a.deathmatchTime = values.get(12);
					a.warnEvery = values.get(13);
					a.deathmatchwarntime = values.get(14);
					// The arena is updated in memory first, then the same values are written to
					// its config under the listed keys and saved.
					a.updateReady();
					a.editor.set("minPlayers", values.get(0));
					a.editor.set("maxPlayers", values.get(1));
					a.editor.set("lobby-time", values.get(2));
					a.editor.set("game-time", values.get(3));
					a.editor.set("grace-time", values.get(4));
					a.editor.set("deathmatch-grace-time", values.get(5));
					a.editor.set("minimum-chest-items", values.get(6));
					a.editor.set("max-chest-items", values.get(7));
					a.editor.set("playerstilldeathmatch", values.get(8));
					a.editor.set("minimum-chest-tier2-items", values.get(9));
					a.editor.set("max-chest-tier2-items", values.get(10));
					a.editor.set("chests-refill-at", values.get(11));
					a.editor.set("deathmatch-time", values.get(12));
					a.editor.set("warn-every-seconds", values.get(13));
					a.editor.set("time-till-deathmatch-start-after-announce", values.get(14));
					a.saveFile();
					p.sendMessage(plugin.msgs.sgprefix + "Your new settings has been applied and saved! took: "
							+ ChatColor.GREEN + (System.currentTimeMillis() - time) + "ms");
				}
				// Any other item that is not a pane does nothing.
				return;
			}
			// Green panes sit above the value item and raise it, red panes sit below and lower it
			int slot = e.getSlot();
			// For example, a pane with damage 5 at slot 0 raises the value in slot 9 by one, and
			// any other pane at slot 18 lowers that same value by one.
			int s = (item.getDurability() == 5) ? 9 : -9;
			ItemStack is = e.getInventory().getItem(slot + s);
			String tag = ChatColor.stripColor(is.getItemMeta().getDisplayName());
			String name = tag.split(": ")[0];
			int value = Integer.parseInt(tag.split(": ")[1]);
			int v = (item.getDurability() == 5) ? 1 : -1;
			// The new number is written back into the item name, which the save branch reads
			// later.
			plugin.setName(is, ChatColor.YELLOW + name + ": " + ChatColor.GOLD + (value + v));
		}
	}

	/**
	 * Lobby players are held in their block. Only the block X and Z are compared, so they can
	 * still look around and move up and down.
	 */
	@EventHandler
	public void onPlayerMoveEvent(PlayerMoveEvent e) {
		if (!plugin.lobby.contains(e.getPlayer().getName()))
			return;
		if (e.getFrom().getBlockX() != e.getTo().getBlockX() || e.getFrom().getBlockZ() != e.getTo().getBlockZ()) {
			e.getPlayer().teleport(e.getFrom());
		}
	}

	/**
	 * Anyone in the grace set, including dead players turned spectator, takes no damage of any
	 * kind.
	 */
	@EventHandler
	public void onEntityDamageEvent(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if (plugin.grace.contains(p.getName())) {
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Grace players cannot hurt others. A projectile that hits a spectator counts as a warning
	 * against that spectator for standing in the line of fire.
	 */
	@EventHandler
	public void onPlayerDamageBySpectator(EntityDamageByEntityEvent e) {
		if (e.getDamager().getType().equals(EntityType.PLAYER)) {
			Player d = (Player) e.getDamager();
			if (plugin.grace.contains(d.getName())) {
				e.setCancelled(true);
				return;
			}
		} else if (e.getDamager() instanceof Projectile) {
			if (!e.getEntity().getType().equals(EntityType.PLAYER))
				return;
			Player p = (Player) e.getEntity();
			if (plugin.spectator.contains(p.getName())) {
				sendWarning(p);
			}
		}
	}

	/**
	 * In grace, only food loss is cancelled, and eating still works.
	 */
	@EventHandler
	public void onLoseHungerwhileInGrace(FoodLevelChangeEvent e) {
		Player p = (Player) e.getEntity();
		if (plugin.grace.contains(p.getName()))
			if (p.getFoodLevel() > e.getFoodLevel())
				e.setCancelled(true);
	}

	/**
	 * The command is the first word without its slash, in lower case: "/Msg bob hi" becomes "msg".
	 * It must be in allowedCommands for players in the game set, unless the player has the bypass
	 * permission.
	 */
	@EventHandler
	public void blockCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		if (p.hasPermission("sg.unblockcommands"))
			return;
		String cmd = e.getMessage().split(" ")[0].replace("/", "").toLowerCase();
		if (plugin.game.contains(p.getName()) && !plugin.config.allowedCommands.contains(cmd)) {
			e.setCancelled(true);
			p.sendMessage(plugin.msgs.get("BlockedCommand"));
		}
	}

	/**
	 * In BungeeMode the quit goes to bungeeQuit; otherwise an in-game player leaves the arena
	 * through "sg leave". Stats are saved afterwards in both cases.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if (plugin.game.contains(p.getName()) && !plugin.config.BungeeMode) {
			p.performCommand("sg leave");
		}
		if (plugin.config.BungeeMode) {
			e.setQuitMessage(null);
			plugin.bungeeMode.bungeeQuit(p);
		}
		plugin.playerData.get(p.getName()).saveStatsIntoFiles(p, false);
	}

	/**
	 * Turns an in-game death into spectating. It picks a death message, moves the player from the
	 * arena's players to its spectators, updates stats and scoreboards and checks whether the game
	 * should end. The inventory setup and the killer's reward follow after 5 ticks.
	 */
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		final Player p = e.getEntity();
		if (!plugin.game.contains(p.getName()))
			return;
		// Health is refilled inside the death event.
		p.setHealth(p.getMaxHealth());
		e.setDeathMessage(null);
		boolean killed = p.getKiller() instanceof Player;
		String msg = "";
		if (!killed) {
			EntityDamageEvent.DamageCause c = p.getLastDamageCause().getCause();
			if (c.equals(EntityDamageEvent.DamageCause.FALL))
				msg = plugin.msgs.fallMessage.replaceAll("%player%", p.getName());
			else if (c.equals(EntityDamageEvent.DamageCause.LAVA))
				msg = plugin.msgs.lavaMessage.replaceAll("%player%", p.getName());
			else if (c.equals(EntityDamageEvent.DamageCause.FIRE) || c.equals(EntityDamageEvent.DamageCause.FIRE_TICK))
				msg = plugin.msgs.fireMessage.replaceAll("%player%", p.getName());
			else if (c.equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION)
					|| c.equals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION))
				msg = plugin.msgs.explodeMessage.replaceAll("%player%", p.getName());
			else
				msg = plugin.msgs.unknownMessage.replaceAll("%player%", p.getName());
			
			// After a death not caused by a player, restoreBounty is called on the victim's
			// PlayerData.
			plugin.playerData.get(p.getName()).restoreBounty();
		} else {
			msg = plugin.msgs.killMessages.get(plugin.random.nextInt(plugin.msgs.killMessages.size()))
					.replaceAll("%player%", p.getName()).replaceAll("%killer%", p.getKiller().getName());
		}
		final Arena a = plugin.playerData.get(p.getName()).arena;
		a.players.remove(p.getName());
		a.spectators.add(p.getName());
		plugin.spectator.add(p.getName());
		// Being in the grace set makes the new spectator immune to damage and unable to hurt
		// anyone.
		plugin.grace.add(p.getName());
		plugin.playerData.get(p.getName()).gamesPlayed++;
		if (plugin.config.achievement_games_played.containsKey(plugin.playerData.get(p.getName()).gamesPlayed))
			plugin.sendAchievement(p, "True Gamer", "Play " + plugin.playerData.get(p.getName()).gamesPlayed + " games!",
					plugin.config.achievement_games_played.get(plugin.playerData.get(p.getName()).gamesPlayed));
		// Time played is measured from the arena start: 95,400 ms adds 95 seconds.
		int seconds = (int) (System.currentTimeMillis() - a.startTime) / 1000;
		plugin.playerData.get(p.getName()).seconds += seconds;
		plugin.playerData.get(p.getName()).fixTime();
		// arenaNumber is the player's slot in the arena's player selector, which is emptied so
		// spectators can no longer pick them.
		if (plugin.playerData.get(p.getName()).arenaNumber != -1) {
			a.playersInventory.setItem(plugin.playerData.get(p.getName()).arenaNumber,
					new ItemStack(Material.AIR));
			plugin.playerData.get(p.getName()).arenaNumber = -1;
		}
		// Counted after the move. The scoreboard strings pass the old and new numbers joined by
		// SP_SPACE: with 5 alive before the death, the players line goes from 5 to 4 and the
		// viewers line rises by one.
		int arenasize = a.players.size();
		int spectators = a.spectators.size();
		for (Player pl : a.getAllPlayers()) {
			pl.hidePlayer(p);
			pl.sendMessage(msg);
			pl.sendMessage(plugin.msgs.get("PlayersRemain").replaceAll("%arenasize%", arenasize + ""));
			plugin.playerData.get(pl.getName()).updateScoreboard(pl,
					"viewers SP_SPACE " + (spectators - 1) + " SP_SPACE " + spectators + " SP_SPACE 1 SP_SPACE "
							+ plugin.msgs.scoreboardViewers,
					"players SP_SPACE " + (arenasize + 1) + " SP_SPACE " + arenasize + " SP_SPACE 2 SP_SPACE "
							+ plugin.msgs.scoreboardPlayers);
		}
		if (killed) {
			p.getKiller().playSound(p.getLocation(), plugin.EXPLODE, 20, 20);
			for (String command : plugin.config.playerKillPlayerCommands)
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
						command.replaceAll("%player%", p.getName()).replaceAll("%killer%", p.getKiller().getName())
								.replaceAll("%world%", a.worldName));
		}
		if (plugin.config.StrikeLightningOnDeath)
			p.getWorld().strikeLightningEffect(p.getLocation());
		// When one player is left the arena finishes, unless it is already FINISHING; otherwise
		// the deathmatch conditions are checked.
		if (arenasize == 1 && a.state != ArenaState.FINISHING)
			a.finish();
		else
			a.checkDeathMatch();
		// The delay lets the death handling finish before the spectator items and state are given.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				p.getInventory()
						.addItem(plugin.setName(new ItemStack(Material.COMPASS), ChatColor.GREEN + "Player Teleporter"));
				// The leave item always goes in slot 8; the other tools fill the first free slots.
				p.getInventory().setItem(8, plugin.leave);
				p.getInventory().addItem(plugin.sponsor);
				p.getInventory().addItem(plugin.bounty);
				p.setAllowFlight(true);
				p.setFoodLevel(20);
				p.setLevel(0);
				p.setExp(0);
				p.setFireTicks(0);
				if (p.getVehicle() != null)
					p.getVehicle().eject();
				for (PotionEffect eff : p.getActivePotionEffects())
					p.removePotionEffect(eff.getType());
				p.sendMessage(plugin.msgs.get("PlayerSpectate"));
				plugin.playerData.get(p.getName()).deaths++;
				a.updateSignPlayers();
				// Kill rewards need a player killer who is still in the game set.
				if (!killed)
					return;
				Player k = p.getKiller();
				if (!plugin.game.contains(k.getName()))
					return;
				// Suicides get a message and no reward.
				if (k.getName() == p.getName()) {
					p.sendMessage(plugin.msgs.get("PlayerSuicide"));
					return;
				}
				PlayerData pd = plugin.playerData.get(k.getName());
				// The reward is KillCoins times the killer's modifier plus every bounty on the
				// victim. With KillCoins 10, modifier 2 and bounties of 50 and 20, the killer gets
				// 90 coins and BountyGet shows 70.
				int coins = plugin.config.KillCoins * pd.modifier;
				k.sendMessage(plugin.msgs.get("NormalKillPlayerSelfMessage").replaceAll("%target%", p.getName())
						.replaceAll("%coins%", coins + "") + ((pd.modifier != 1) ? " (x" + pd.modifier + ")" : ""));
				if (!plugin.playerData.get(p.getName()).bounty.isEmpty()) {
					for (Integer i : plugin.playerData.get(p.getName()).bounty.values())
						coins += i;
					String msg = plugin.msgs.get("BountyGet").replace("%killer%", k.getName())
							.replace("%player%", p.getName())
							.replace("%bounty%", String.valueOf((coins - plugin.config.KillCoins * pd.modifier)));
					for (Player pl : a.getAllPlayers())
						pl.sendMessage(msg);
					// The victim's bounties are cleared once paid.
					plugin.playerData.get(p.getName()).bounty.clear();
				}
				pd.addCoins(k, coins, true);
				pd.kills++;
				if (plugin.config.achievement_kill.containsKey(pd.kills))
					plugin.sendAchievement(k, "Player Hunter", "Kill " + pd.kills + " players",
							plugin.config.achievement_kill.get(pd.kills));
				if (plugin.title_death)
					new TitleObject(plugin.title_death_text.replace("%killer%", k.getName()), TitleType.TITLE)
							.setFadeIn(plugin.fadeIn).setStay(plugin.stayTime).setFadeOut(plugin.fadeOut).send(p);
				pd.updateScoreboard(k, "kills SP_SPACE " + (pd.kills - 1) + " SP_SPACE " + pd.kills
						+ " SP_SPACE 7 SP_SPACE " + plugin.msgs.scoreboardKills);
			}
		}, 5);
	}

	/**
	 * Spectators can never break blocks. In-game lobby players cannot either, and for other
	 * in-game players the breakable list decides. With breakableStar off, only listed ids can be
	 * broken. With it on, every block can be broken except ids listed as negatives, so -7 protects
	 * id 7.
	 */
	@EventHandler
	public void onPlayerBreakBlock(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (plugin.spectator.contains(p.getName())) {
			e.setCancelled(true);
			return;
		}
		if (plugin.game.contains(p.getName())) {
			if (plugin.lobby.contains(p.getName()))
				e.setCancelled(true);
			else if (!plugin.config.AllowArenaModifications || (!plugin.config.breakAbleBlocks.contains(e.getBlock().getTypeId())
					&& (!plugin.config.breakableStar || plugin.config.breakAbleBlocks.contains(-e.getBlock().getTypeId()))))
				e.setCancelled(true);
		}
		// Sign cleanup runs only for breaks that were not cancelled.
		if (!(e.getBlock().getState() instanceof Sign) || e.isCancelled())
			return;
		Sign s = (Sign) e.getBlock().getState();
		if (s.getLine(0).equals(plugin.signsprefix)) {
			if (!p.hasPermission("sg.breaksigns")) {
				p.sendMessage(plugin.msgs.get("NoPermission"));
				e.setCancelled(true);
				return;
			}
			String line2 = s.getLine(1);
			// Stats and autojoin signs are not stored in the signs config, so there is nothing to
			// remove.
			if (line2.equals(plugin.stats_line2) || line2.equals(plugin.autojoin_line2))
				return;
			FileConfiguration fc = plugin.filesManager.SignsConfig;
			if (line2.startsWith("Top")) {
				if (line2.split(" ").length == 1)
					return;
				if (plugin.isNumber(s.getLine(2).replace("#", "").split(" ")[0])) {
					StatType type = SurvivalGamesAPI.getStatByName(line2.split(" ")[1]);
					int rank = Integer.parseInt(s.getLine(2).replace("#", "").split(" ")[0]);
					if (fc.contains("Signs.Top." + type + "." + rank)) {
						fc.set("Signs.Top." + type + "." + rank, null);
						if (fc.getConfigurationSection("Signs.Top." + type).getKeys(false).isEmpty())
							fc.set("Signs.Top." + type, null);
						plugin.filesManager.saveSignsConfig();
						p.sendMessage(plugin.msgs.sgprefix + "You have broken a top sign!");
						plugin.fixUpdater();
					}
				}
			}
			// Join signs are found by their colour-stripped arena name. The arena's config entry
			// and its sign references are removed together.
			Arena a = Arena.valueOf(ChatColor.stripColor(line2));
			if (a == null)
				return;
			if (!fc.contains("Signs.Join." + a.name))
				return;
			fc.set("Signs.Join." + a.name, null);
			plugin.filesManager.saveSignsConfig();
			a.sign = null;
			a.sign_behind = null;
			p.sendMessage(plugin.msgs.sgprefix + "You have removed a join sign!");

		}
	}

	/**
	 * Uses the same rule as breaking, with the placeable list and placeableStar.
	 */
	@EventHandler
	public void onPlayerPlaceBlock(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if (plugin.game.contains(p.getName())) {
			if (plugin.lobby.contains(p.getName()))
				e.setCancelled(true);
			else if (!plugin.config.AllowArenaModifications
					|| (!plugin.config.placeAbleBlocks.contains(e.getBlock().getTypeId())
							&& (!plugin.config.placeableStar || plugin.config.placeAbleBlocks.contains(-e.getBlock().getTypeId()))))
				e.setCancelled(true);
		}
	}
	
	/**
	 * Only acts on placements the server has already blocked, in an arena world, for materials the
	 * placeable rule allows. If a spectator stands in the target block, every such spectator is
	 * warned and the placement goes ahead.
	 */
	@EventHandler
	public void onBlockBuildEvent(BlockCanBuildEvent e) {
		if (e.isBuildable())
			return;
		Arena a = null;
		for (Arena arena : Arena.arenaObjects) if (arena.worldName.equals(e.getBlock().getWorld().getName())) {
			a = arena;
			break;
		}
		if (a==null)
			return;
		
		// Returns when the material could not be placed anyway, so spectators are only warned for
		// placements that would otherwise have been allowed.
		if (!plugin.config.AllowArenaModifications
				|| (!plugin.config.placeAbleBlocks.contains(e.getMaterialId())
						&& (!plugin.config.placeableStar || plugin.config.placeAbleBlocks.contains(-e.getMaterialId()))))
			return;
		// Spectators standing in the way get warned and the placement is allowed anyway
		Location block = e.getBlock().getLocation();
		boolean gotSpectator = false;
		for (Player pl : a.getSpectators()) {
			Location spec = pl.getLocation().getBlock().getLocation();
			if (spec.equals(block)) {
				gotSpectator = true;
				sendWarning(pl);
				continue;
			}
		}
		if (gotSpectator) {
			e.setBuildable(true);
		}
		
	}

	/**
	 * Spectators and lobby players cannot pick up items.
	 */
	@EventHandler
	public void onPlayerPickUpItems(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		if (plugin.spectator.contains(p.getName()) || plugin.lobby.contains(p.getName())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerSignCreate(SignChangeEvent e) {
		Player p = e.getPlayer();
		if (!e.getLine(0).equalsIgnoreCase("[SG]"))
			return;
		if (!p.hasPermission("sg.setsigns")) {
			p.sendMessage(plugin.msgs.sgprefix + plugin.msgs.get("NoPermission"));
		} else if (!e.getLine(1).equalsIgnoreCase("stats") && !e.getLine(1).equalsIgnoreCase("join")
				&& !e.getLine(1).equalsIgnoreCase("top") && !e.getLine(1).equalsIgnoreCase("autojoin")) {
			p.sendMessage(
					plugin.msgs.sgprefix + "Incorrect usage! please specify join/stats/top/autojoin");
		} else {
			e.setLine(0, plugin.signsprefix);
			if (e.getLine(1).equalsIgnoreCase("stats")) {
				e.setLine(1, plugin.stats_line2);
				p.sendMessage(plugin.msgs.sgprefix + "You have created a " + ChatColor.AQUA + "stats" + ChatColor.GOLD + " sign!");
			} else if (e.getLine(1).equalsIgnoreCase("autojoin")) {
				e.setLine(1, plugin.autojoin_line2);
				p.sendMessage(plugin.msgs.sgprefix + "You have created a " + ChatColor.AQUA + "Auto-Join" + ChatColor.GOLD + " sign!");
			} else if (e.getLine(1).equalsIgnoreCase("top")) {
				StatType type = SurvivalGamesAPI.getStatByName(e.getLine(2));
				e.setLine(1, ChatColor.AQUA + "Top");
				if (type == null) {
					e.setLine(2, ChatColor.DARK_RED + "Incorrect");
					p.sendMessage(plugin.msgs.sgprefix 
							+ "Line 3 must be a Stat like Wins or Kills or Deaths or Coins or Gamesplayed");
				} else {
					e.setLine(2, ChatColor.DARK_AQUA + type.name());
					if (!plugin.isNumber(e.getLine(3))) {
						e.setLine(3, ChatColor.DARK_RED + "Incorrect");
						p.sendMessage(plugin.msgs.sgprefix + "Line 4 must be a number! (Target rank)");
					} else {
						FileConfiguration fc = plugin.filesManager.SignsConfig;
						int rank = Integer.parseInt(e.getLine(3));
						// Ranks start at 1, and each rank can have only one sign per stat type.
						if (fc.contains("Signs.Top." + type + "." + rank) || rank < 1) {
							p.sendMessage((rank < 1) ? plugin.msgs.sgprefix + "Rank must be higher than 0!" : plugin.msgs.sgprefix
									+ "You may only have 1 top sign of each rank in each type");
							e.setLine(3, ChatColor.DARK_RED + "Incorrect");
							return;
						}
						fc.set("Signs.Top." + type + "." + rank + ".world", e.getBlock().getWorld().getName());
						fc.set("Signs.Top." + type + "." + rank + ".x", e.getBlock().getLocation().getX());
						fc.set("Signs.Top." + type + "." + rank + ".y", e.getBlock().getLocation().getY());
						fc.set("Signs.Top." + type + "." + rank + ".z", e.getBlock().getLocation().getZ());
						plugin.filesManager.saveSignsConfig();
						p.sendMessage(plugin.msgs.sgprefix + "Top " + ChatColor.AQUA + type + ChatColor.GOLD + " at the rank "
								+ ChatColor.AQUA + rank + ChatColor.GOLD + " has been created!");
						e.setLine(0, plugin.signsprefix);
						e.setLine(1, "Top " + type);
						e.setLine(2, "#" + rank + " Waiting..");
						e.setLine(3, "(0)");
						// fixUpdater reports whether it started the sign updater. If it was
						// already running, the player is told the seconds left until nextUpdate.
						p.sendMessage(plugin.msgs.sgprefix + (plugin.fixUpdater() ? "Updater has been activated!"
								: "The updater is already running! signs will update on the next signs update (" + ChatColor.AQUA
										+ ((plugin.nextUpdate == 0) ? 0
												: ((plugin.nextUpdate - System.currentTimeMillis()) / 1000))
										+ ChatColor.GOLD + "s)"));
					}
				}
			} else {
				e.setLine(1, ChatColor.AQUA + "join");
				Arena a = null;
				if (e.getLine(2).isEmpty() || (a = Arena.valueOf(e.getLine(2))) == null) {
					p.sendMessage(plugin.msgs.sgprefix
							+ "Incorrect arena name! please use /sg list to show a list of arena names that you can use");
					e.setLine(2, ChatColor.DARK_RED + "Incorrect");
					return;
				} else if (a.sign != null) {
					p.sendMessage(plugin.msgs.sgprefix + "You may only have 1 join sign per arena");
					e.setLine(2, ChatColor.DARK_RED + "Incorrect");
				} else {
					e.setLine(0, plugin.signsprefix);
					// The rewritten lines match what onInteraction reads: the colour and arena
					// name, the state text, and players/max.
					e.setLine(1, plugin.join_line2_color + e.getLine(2));
					e.setLine(2, a.state.getText());
					e.setLine(3, plugin.join_line4_color + "" + a.players.size() + "/" + a.maxPlayers);
					FileConfiguration fc = plugin.filesManager.SignsConfig;
					fc.set("Signs.Join." + a.name + ".world", e.getBlock().getWorld().getName());
					fc.set("Signs.Join." + a.name + ".x", e.getBlock().getLocation().getX());
					fc.set("Signs.Join." + a.name + ".y", e.getBlock().getLocation().getY());
					fc.set("Signs.Join." + a.name + ".z", e.getBlock().getLocation().getZ());
					plugin.filesManager.saveSignsConfig();
					a.sign = e.getBlock().getLocation();
					// The state block behind the sign is placed only when DisplayArenaStateOnBlock
					// is on; the state block is updated either way.
					if (plugin.config.DisplayArenaStateOnBlock)
						a.updateSignBehindLocation();
					a.updateSignStateBlock();
					p.sendMessage(plugin.msgs.sgprefix + "Arena " + ChatColor.AQUA + a.name + ChatColor.GOLD + " join sign has been set!");
				}

			}
		}
	}

	/**
	 * In BungeeMode the server list MOTD shows the selected arena's state. WAITING and STARTING
	 * show the notjoinable_state message, and with no arena selected it shows the WAITING key.
	 */
	@EventHandler
	public void onPing(ServerListPingEvent e) {
		if (plugin.config.BungeeMode) {
			if (plugin.bungeeMode.selectedArena != null) {
				if (plugin.bungeeMode.selectedArena.state.equals(ArenaState.WAITING)
						|| plugin.bungeeMode.selectedArena.state.equals(ArenaState.STARTING))
					e.setMotd(plugin.msgs.get("notjoinable_state"));
				else
					e.setMotd(plugin.bungeeMode.selectedArena.state.getText());
			} else
				e.setMotd(ArenaState.WAITING.key);
		}
	}

	/**
	 * In-game chat gets the player's coin count in front when DisplayCoinsInChat is on. With
	 * SpectatorsSeparateChat, a spectator's message is cancelled and sent only to the spectators
	 * of their arena.
	 */
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if (!plugin.game.contains(p.getName()))
			return;
		if (plugin.config.DisplayCoinsInChat)
			e.setFormat(ChatColor.GRAY + "[" + ChatColor.YELLOW + plugin.playerData.get(p.getName()).getCoins(p)
					+ ChatColor.GRAY + "] " + e.getFormat());
		if (plugin.spectator.contains(p.getName()) && plugin.config.SpectatorsSeparateChat) {
			e.setCancelled(true);
			String msg = ChatColor.GRAY + "[SPEC] " + (plugin.config.DisplayCoinsInChat 
					? "[" + ChatColor.YELLOW + plugin.playerData.get(p.getName()).getCoins(p) + ChatColor.GRAY + "] " : "") + e.getPlayer().getDisplayName() + ": "
					+ e.getMessage();
			for (Player pl : plugin.playerData.get(e.getPlayer().getName()).arena.getSpectators())
				pl.sendMessage(msg);
			return;
		}
	}

	/**
	 * Mobs cannot target spectators.
	 */
	@EventHandler
	public void onEntityTarget(EntityTargetEvent e) {
		if (!(e.getTarget() instanceof Player))
			return;
		if (plugin.spectator.contains(((Player) e.getTarget()).getName()))
			e.setCancelled(true);
	}

	/**
	 * When enabled, a spectator can right-click a living player in the game to see their
	 * inventory.
	 */
	@EventHandler
	public void PlayerInteractWithEntity(PlayerInteractEntityEvent e) {
		if (!plugin.config.CanSpectatorsOpenPlayersInventories)
			return;
		if (!plugin.spectator.contains(e.getPlayer().getName()))
			return;
		if (e.getRightClicked() instanceof Player) {
			Player clicked = (Player) e.getRightClicked();
			if (plugin.game.contains(clicked.getName()) && !plugin.spectator.contains(clicked.getName()))
				e.getPlayer().openInventory(clicked.getInventory());
		}
	}

	/**
	 * Applies only in arena worlds or the global deathmatch world. Either blocks with unbreakable
	 * ids are kept out of the blast, or, with ExplosionsDamageBlocks off, the block list is
	 * emptied so no blocks break.
	 */
	@EventHandler
	public void onBombExpload(EntityExplodeEvent e) {
		Entity entity = e.getEntity();
		if (entity == null)
			return;
		boolean arena = false;
		for (Arena a : Arena.arenaObjects)
			if (a.worldName.equalsIgnoreCase(entity.getWorld().getName()))
				arena = true;
		if (plugin.globaldeathmatch != null)
			if (entity.getWorld().getName().equalsIgnoreCase(plugin.globaldeathmatch.getWorld().getName()))
				arena = true;
		if (!arena)
			return;
		if (plugin.config.ExplosionsDamageBlocks) {
			if (!plugin.config.ExplosionsUnbreakableBlocks.isEmpty()) {
				// The protected blocks are collected first and removed after the loop, so the list
				// is not changed while it is being iterated.
				ArrayList<Block> safe = new ArrayList<Block>();
				for (Block b : e.blockList())
					if (plugin.config.ExplosionsUnbreakableBlocks.contains(b.getTypeId()))
						safe.add(b);
				e.blockList().removeAll(safe);
			}

		} else
			e.blockList().clear();
	}

	@EventHandler
	public void onBlockSpreadEvent(BlockSpreadEvent e) {
		// 51 is fire
		if (e.getSource().getTypeId() == 51) {
			// Fire spread is cancelled in arena worlds and in the global deathmatch world.
			boolean cancelled = false;
			for (Arena a : Arena.arenaObjects)
				if (a.worldName.equalsIgnoreCase(e.getBlock().getWorld().getName())) {
					cancelled = true;
					break;
				}
			if (plugin.globaldeathmatch != null)
				if (plugin.globaldeathmatch.getWorld().getName().equalsIgnoreCase(e.getBlock().getWorld().getName()))
					cancelled = true;
			if (!cancelled)
				return;
			e.setCancelled(true);
		}
	}

	/**
	 * Blocks do not burn away in arena worlds or the global deathmatch world.
	 */
	@EventHandler
	public void onBlockBurn(BlockBurnEvent e) {
		boolean arena = false;
		for (Arena a : Arena.arenaObjects)
			if (a.worldName.equalsIgnoreCase(e.getBlock().getWorld().getName())) {
				arena = true;
				break;
			}
		if (plugin.globaldeathmatch != null)
			if (plugin.globaldeathmatch.getWorld().getName().equalsIgnoreCase(e.getBlock().getWorld().getName()))
				arena = true;
		if (!arena)
			return;
		e.setCancelled(true);
	}

	/**
	 * Catches the tagged falling sand when it lands. The sand block is cancelled and the
	 * fallingblocks entry is removed.
	 */
	@EventHandler
	public void carePackageDrop(EntityChangeBlockEvent e) { 
		if (!(e.getEntity() instanceof FallingBlock))
			return;
		FallingBlock b = (FallingBlock) e.getEntity();
		if (!b.hasMetadata("package"))
			return;
		final Location loc = e.getBlock().getLocation();
		final Arena arena = fallingblocks.get(b);
		fallingblocks.remove(b);
		e.setCancelled(true);
		// With modifications allowed, a 1-tick TNT blasts a crater at the landing spot, and 10
		// ticks later the chest is placed in it.
		if (plugin.config.AllowArenaModifications) {
			TNTPrimed tnt = loc.getWorld().spawn(loc,
					TNTPrimed.class);
			tnt.setFuseTicks(1);
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					// Let the chest sink into the crater left by the blast
					for (int j = 0; j < 5; ++j)
						if (loc.getBlock().getRelative(BlockFace.DOWN).getType() == Material.AIR)
							loc.add(0, -1, 0);
					// The state saved for rollback is the one after the blast, at the spot the
					// chest sank to.
					arena.toRollback.put(loc, loc.getBlock().getState());
					fillPackage(loc, arena);
				}

			}, 10);
			return;
		}
		// The state is saved only once per location, so a second package landing there does not
		// replace the first saved state.
		if (!arena.toRollback.containsKey(loc))
			arena.toRollback.put(loc, e.getBlock().getState());
		fillPackage(loc, arena);
	}

	/**
	 * Ender pearl teleports are blocked during DEATHMATCH and for spectators, but only for players
	 * with an arena.
	 */
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		Player p = e.getPlayer();
		if (plugin.game.contains(p.getName())) {
			if (plugin.playerData.get(p.getName()).arena == null) 
				return;
			if (e.getCause().equals(TeleportCause.ENDER_PEARL)) {
				Arena a = plugin.playerData.get(p.getName()).arena;
				if (a.state.equals(ArenaState.DEATHMATCH) || plugin.spectator.contains(p.getName()))
					e.setCancelled(true);
			}
		}
	}
	
	/**
	 * Both selection maps are cleared only when a mode is recorded. This is why the click handler
	 * stores the target again after switching menus.
	 */
	@EventHandler
	public void onPlayerCloseInventory(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		if (plugin.spectatorSelectionType.containsKey(p.getName())) {
			plugin.spectatorSelectionType.remove(p.getName());
			plugin.spectatorSelection.remove(p.getName());
		}
	}
	
	/**
	 * Spectators cannot enter vehicles.
	 */
	@EventHandler
	public void onVehicleEnter(VehicleEnterEvent e) {
		if (e.getEntered() instanceof Player)
			if (plugin.spectator.contains(((Player)e.getEntered()).getName()))
				e.setCancelled(true);
	}
	
	/**
	 * Spectators cannot damage vehicles.
	 */
	@EventHandler
	public void onVehicleDestroy(VehicleDamageEvent e) {
		if (e.getAttacker() instanceof Player) 
			if (plugin.spectator.contains(((Player)e.getAttacker()).getName()))
				e.setCancelled(true);
	}
	
	/**
	 * Strikes a harmless lightning effect and places a chest. It then adds CarepackageContent
	 * random picks from the arena's carepackageItems; an item can be picked more than once, and
	 * addItem merges them into stacks.
	 */
	private void fillPackage(final Location loc, final Arena arena) {
		loc.getWorld().strikeLightningEffect(loc);
		Block block = loc.getBlock();
		block.setType(Material.CHEST);

		Inventory inv = ((Chest) block.getState()).getInventory();
		for (int i = 0; i < plugin.config.CarepackageContent; ++i)
			inv.addItem(arena.carepackageItems
					.get(plugin.random.nextInt(arena.carepackageItems.size())));
	}
	
	/**
	 * Keyed by the falling block entity: filled by the countdown task in onInteraction and emptied
	 * in carePackageDrop.
	 */
	private HashMap<FallingBlock, Arena> fallingblocks = new HashMap<>();
	
	/**
	 * The kit key is the lower-case name used in plugin.kits. VIP kits also need the kit's
	 * permission. After paying, the kit is added to the player's list and its logo to their "My
	 * kits" menu, which is created on the first purchase with the back item in its last slot.
	 */
	private void buyKit(Player p, String kit, boolean vip) {
		Kit k = plugin.kits.get(kit);
		PlayerData pd = plugin.playerData.get(p.getName());
		if (!pd.kits.contains(kit)) {
			if (vip) {
				if (!p.hasPermission(k.permissionName)) {
					p.sendMessage(plugin.msgs.get("NoPermission"));
					return;
				}
			}
			int coins = k.price;
			if (pd.getCoins(p) >= coins) {
				pd.kits.add(kit);
				if (pd.ownedKits == null) {
					pd.ownedKits = Bukkit.createInventory(null, 54, ChatColor.RED + "My kits");
					pd.ownedKits.setItem(53, plugin.back);
				}
				pd.ownedKits.addItem(k.logo);
				pd.removeCoins(p, coins, true);
				p.closeInventory();
				p.sendMessage(plugin.msgs.get("KitPurchase").replaceAll("%kitname%", k.name)
						.replaceAll("%cost%", coins + ""));
			} else
				p.sendMessage(plugin.msgs.get("NotEnoughCoins"));
		} else
			p.sendMessage(plugin.msgs.get("KitAlreadyUnlocked"));
	}

	/**
	 * Warnings are off when WarningsKickAfter is below 1. With 3, the first two warnings lift the
	 * spectator 10 blocks, and the third sends them to the hub or out of the arena. The count is
	 * kept on PlayerData.
	 */
	private void sendWarning(Player p) {
		if (plugin.config.WarningsKickAfter < 1) 
			return;
		PlayerData pd = plugin.playerData.get(p.getName());
		pd.warnings++;
		if (pd.warnings >= plugin.config.WarningsKickAfter) {
			p.sendMessage(plugin.msgs.get("WarningKick"));
			if (plugin.config.BungeeMode) {
				ByteArrayDataOutput out = ByteStreams.newDataOutput();
				out.writeUTF("Connect");
				out.writeUTF(plugin.config.hub);
				p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
			} else 
				p.performCommand("sg leave");
		} else {
			p.sendMessage(plugin.msgs.get("WarningReceive").replace("%warnings%", String.valueOf(pd.warnings))
					.replace("%maxwarnings%", String.valueOf(plugin.config.WarningsKickAfter)));
			p.teleport(p.getLocation().add(0, 10, 0));
		}
	}
	
	/**
	 * Puts a random count of items, from min to max inclusive, into the first 27 slots, so max
	 * must be at least min. With min 3 and max 6, nextInt(4) gives 0 to 3, so 3 to 6 items are
	 * placed.
	 */
	private void randomizeChest(Inventory i, int min, int max, ArrayList<ItemStack> items) {
		int amount = plugin.random.nextInt(max - (min-1)) + min;
		
		for (int x = 0; x < amount; x++) {
			// Retry up to twice to find an empty slot
			int slot = plugin.random.nextInt(27);
			int count = 0;
			while (count < 2 && i.getItem(slot) != null) {
				slot = plugin.random.nextInt(27);
				count++;
			}
			// After the retries an occupied slot may be overwritten, so a chest can end up with
			// fewer items than the count. Items are picked with repeats allowed.
			i.setItem(slot, items.get(plugin.random.nextInt(items.size())));
		}
	}

}
