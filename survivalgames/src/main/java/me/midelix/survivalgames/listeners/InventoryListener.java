/*
 * Routes every inventory click to the menu it belongs to, picking the branch by the open view's
 * title and, for in-game menus, by whether the player is in the lobby or spectating. Each menu
 * branch cancels the click so items cannot be taken, ignores clicks in the player's own inventory
 * below the top window, and reads the meaning of the click from the item's stripped display name
 * or its slot. The branches read and update shared plugin state (kit maps, shop prices, arena vote
 * tallies) and per-player PlayerData (coins, kits, votes, spectator selection). Spectator menus
 * depend on call order: a spectator first picks a mode, then a player head that stores the target,
 * and only then a sponsor item or bounty amount.
 */
package me.midelix.survivalgames.listeners;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.Kit;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import com.cryptomorin.xseries.XMaterial;
import me.midelix.survivalgames.managers.AchievementsManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Enums;
import me.midelix.survivalgames.utils.ItemStackBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryListener implements Listener {

	/**
	 * Plugin singleton captured once when the listener is constructed and used by every branch for
	 * shared inventories, item markers and lists.
	 */
	private SurvivalGames plugin = SurvivalGames.getInstance();

	@EventHandler
	public void onInventoryClickEvent(InventoryClickEvent event) {
		ItemStack itemstack = event.getCurrentItem();
		// A negative raw slot means the click landed outside the window; together with a null or
		// air item there is nothing to act on.
		int slot = event.getRawSlot();
		if (slot < 0 || itemstack == null) {
			return;
		}
		if (itemstack.getType().equals(Material.AIR)) {
			return;
		}
		final Player player = (Player) event.getWhoClicked();
		Inventory inventory = event.getInventory();
		String title = event.getView().getTitle();
		// Arena editor windows are recognised by this coloured prefix; the arena name follows it
		// and is read again when saving.
		if (title.startsWith(ChatColor.RED + "Arena: " + ChatColor.DARK_AQUA)) {
			event.setCancelled(true);
			// Raw slots at or above the top inventory's size belong to the player's own inventory,
			// so those clicks stay cancelled but do nothing.
			if (slot >= inventory.getSize()) {
				return;
			}
			if (itemstack.getType().name().contains("STAINED_GLASS_PANE")) {
				// "+" panes sit one row above their value item, "-" panes one row below
				boolean plus = ChatColor.stripColor(itemstack.getItemMeta().getDisplayName()).equals("+");
				ItemStack book = inventory.getItem(event.getSlot() + (plus ? 9 : -9));
				String display = ChatColor.stripColor(book.getItemMeta().getDisplayName());
				String[] split = display.split(": ");
				String option = split[0];
				int amount = Integer.parseInt(split[1]);
				// A right-click (PICKUP_HALF) steps the value by 20, any other click by 1; e.g.
				// right-clicking "+" on "Lobby-Time: 30" yields 50.
				int increase = event.getAction().equals(InventoryAction.PICKUP_HALF) ? 20 : 1;

				new ItemStackBuilder(book).setName(ChatColor.YELLOW + option + ": " + ChatColor.GOLD + (amount + (plus ? increase : -increase))).build();
			} else if (itemstack.getType().equals(Material.DIAMOND)) {
				long time = System.currentTimeMillis();
				player.closeInventory();
				// The stripped title "Arena: name" is split on ": " and the second part is taken
				// as the arena name.
				Arena arena = Arena.valueOf(ChatColor.stripColor(title).split(": ")[1]);
				if (arena == null) {
					player.sendMessage(Customization.getInstance().messages.get("No-Arena-Found-With-That-Name"));
					return;
				}
				List<Integer> integers = new ArrayList<>();
				// Values are collected in a fixed order, slots 9 to 17 then 36 to 39, thirteen
				// numbers in all, and the list index alone decides which field each one fills.
				for (int i = 9; i < 18; i++) {
					integers.add(Integer.valueOf(ChatColor.stripColor(inventory.getItem(i).getItemMeta().getDisplayName()).split(": ")[1]));
				}
				for (int i = 36; i < 40; i++) {
					integers.add(Integer.valueOf(ChatColor.stripColor(inventory.getItem(i).getItemMeta().getDisplayName()).split(": ")[1]));
				}
				int index = 0;
				// Index order maps slots to fields: slot 9 is teamSize, slot 17 is
				// teamstilldeathmatch (index 8), and slot 36 starts the tier-2 chest limits,
				// ending with slot 39 as FeastRadius.
				arena.teamSize = integers.get(index++);
				arena.minTeams = integers.get(index++);
				arena.lobbyTime = integers.get(index++);
				arena.gameDuration = integers.get(index++);
				arena.graceTime = integers.get(index++);
				arena.deathmatchGraceDuration = integers.get(index++);
				arena.minimumChestItems = integers.get(index++);
				arena.maxchestItems = integers.get(index++);
				arena.teamstilldeathmatch = integers.get(index++);
				arena.ChestTier2MinItems = integers.get(index++);
				arena.ChestTier2MaxItems = integers.get(index++);
				arena.deathmatchDuration = integers.get(index++);
				arena.FeastRadius = integers.get(index++);
				arena.updateReady();
				// Loading the existing data.yml first means only the thirteen keys below are
				// overwritten and every other key in the file is kept when it is saved again.
				File file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "data.yml");
				FileConfiguration config = YamlConfiguration.loadConfiguration(file);
				// The index is reset so the same thirteen values are written under the config keys
				// in the same order they were assigned to the arena.
				index = 0;
				config.set("teamSize", integers.get(index++));
				config.set("minTeams", integers.get(index++));
				config.set("lobby-time", integers.get(index++));
				config.set("Game-Time.Game-Duration", integers.get(index++));
				config.set("grace-time", integers.get(index++));
				config.set("Deathmatch.grace-duration", integers.get(index++));
				config.set("minimum-chest-items", integers.get(index++));
				config.set("max-chest-items", integers.get(index++));
				config.set("Deathmatch.also-start-death-match-when-teams-are", integers.get(index++));
				config.set("minimum-chest-tier2-items", integers.get(index++));
				config.set("max-chest-tier2-items", integers.get(index++));
				config.set("Deathmatch.deathmatch-duration", integers.get(index++));
				config.set("Feast.Radius", integers.get(index++));
				try {
					config.save(file);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The reported duration runs from the moment the diamond was clicked, so it covers
				// closing the menu, updating the arena and saving the file.
				player.sendMessage(
						Customization.getInstance().prefix + "Your new settings has been applied and saved! took: " + ChatColor.GREEN + (System.currentTimeMillis() - time) + "ms");
			}
			return;
		} else if (title.equals(Customization.getInstance().inventories.get("Arena-Join-GUI"))) {
			event.setCancelled(true);
			if (slot >= inventory.getSize()) {
				return;
			}
			// The first space-separated word of the item name, with colours stripped, is passed to
			// the join command as the arena name.
			player.performCommand("survivalgames join " + ChatColor.stripColor(itemstack.getItemMeta().getDisplayName().split(" ")[0]));
			return;
		} else if (title.equals(Customization.getInstance().inventories.get("Kits-Menu"))) {
			event.setCancelled(true);
			if (slot >= inventory.getSize()) {
				return;
			}
			// Only slots 2, 4 and 6 are active: owned kits, the kit shop and VIP kits; clicks on
			// any other slot do nothing.
			if (slot == 2) {
				PlayerData data = PlayerDataManager.get(player);
				if (data.ownedKits != null) {
					player.openInventory(data.ownedKits);
				} else {
					player.sendMessage(Customization.getInstance().messages.get("No-Available-Kits"));
				}
			} else if (slot == 4) {
				if (plugin.kitsShopInventory != null) {
					player.openInventory(plugin.kitsShopInventory);
				} else {
					player.sendMessage(Customization.getInstance().messages.get("No-Available-Kits"));
				}
			} else if (slot == 6) {
				if (plugin.vipKitsInventory != null) {
					player.openInventory(plugin.vipKitsInventory);
				} else {
					player.sendMessage(Customization.getInstance().messages.get("No-Available-Kits"));
				}
			}
			return;
		} else if (title.equals(Customization.getInstance().inventories.get("My-Kits"))) {
			event.setCancelled(true);
			if (slot >= inventory.getSize()) {
				return;
			}
			if (itemstack.equals(plugin.back_itemstack)) {
				player.openInventory(plugin.kitsInventory);
				return;
			}
			// Kits are keyed by the lowercased, colour-stripped display name, so the item name
			// must match the kit key apart from case.
			String kitName = ChatColor.stripColor(itemstack.getItemMeta().getDisplayName().toLowerCase());
			if (plugin.kits.containsKey(kitName)) {
				Kit kit = plugin.kits.get(kitName);
				// Kits flagged as needing permission can only be selected when the player holds
				// that kit's permission node.
				if (kit.permission && !player.hasPermission(kit.permissionName)) {
					player.sendMessage(Customization.getInstance().messages.get("No-Permission"));
					return;
				}
				player.sendMessage(Customization.getInstance().messages.get("Kit-Selected"));
				PlayerDataManager.get(player).kit = kit;
				player.closeInventory();
			} else {
				player.sendMessage(Customization.getInstance().messages.get("Couldnt-Find-Kit"));
			}
			return;
		} else if (title.equals(Customization.getInstance().inventories.get("Kits-Shop")) || title.equals(Customization.getInstance().inventories.get("Vip-Kits"))) {
			event.setCancelled(true);
			if (slot >= inventory.getSize()) {
				return;
			}
			if (itemstack.equals(plugin.back_itemstack)) {
				player.openInventory(plugin.kitsInventory);
				return;
			}
			// The same purchase path serves both shops; the VIP flag is true only when the title
			// is the VIP menu's title.
			buyKit(player, ChatColor.stripColor(itemstack.getItemMeta().getDisplayName().toLowerCase()), title.equals(Customization.getInstance().inventories.get("Vip-Kits")));
			return;
		} else if (AchievementsManager.getInstance().isEnabled() && title.contains(AchievementsManager.getInstance().getGuiTitle())) {
			event.setCancelled(true);
			if (PlayerDataManager.get(player).achievements.handleScroll(player, itemstack, inventory)) {
				return;
			}
			return;
		} else if (plugin.gameList.contains(player.getUniqueId())) {
			if (plugin.lobbyList.contains(player.getUniqueId())) {
				event.setCancelled(true);
				if (slot >= inventory.getSize()) {
					return;
				}
				PlayerData data = PlayerDataManager.get(player);
				if (title.contains(Customization.getInstance().inventories.get("Arena-Settings"))) {
					// Settings can only be changed while the arena is WAITING or STARTING;
					// otherwise the menu is closed.
					if (data.arena == null || !(data.arena.state.equals(Enums.ArenaState.WAITING) || data.arena.state.equals(Enums.ArenaState.STARTING))) {
						player.closeInventory();
						return;
					}
					if (itemstack.equals(plugin.locked_itemstack)) {
						return;
					}
					// A title ending in "Arena-Settings: option" is the submenu for one option,
					// whose choices are voted on; the bare title is the list of options.
					if (title.contains(Customization.getInstance().inventories.get("Arena-Settings") + ": ")) {
						if (itemstack.equals(plugin.back_itemstack)) {
							player.openInventory(plugin.votingOptions);
							return;
						}
						// Repeated votes are ignored while the SETTINGS_VOTE cooldown is active.
						if (data.hasCooldown(player, "SETTINGS_VOTE", 3)) {
							return;
						}
						// The option comes from the title text after ": " and the chosen value
						// from the clicked item's name, e.g. option "Time" with selection "Day".
						String option = ChatColor.stripColor(title.split(": ")[1]);
						String selection = ChatColor.stripColor(itemstack.getItemMeta().getDisplayName());
						data.arena.votesManager.vote(player, option, selection);
						String message = Customization.getInstance().messages.get("Player-Settings-Vote").replace("%player%", player.getName()).replace("%option%", option + ": " + selection)
								.replace("%votes%", String.valueOf(data.arena.votesManager.getVotes(option, selection)));
						for (Player p : data.arena.getAllPlayers()) {
							p.sendMessage(message);
						}
					} else {
						String option = ChatColor.stripColor(itemstack.getItemMeta().getDisplayName());
						// Because && binds tighter than ||, each option name is paired with its
						// own permission: Time needs sg.vote.time, Items sg.vote.items, Health
						// sg.vote.health.
						if (option.equals("Time") && !player.hasPermission("sg.vote.time") || option.equals("Items") && !player.hasPermission("sg.vote.items")
								|| option.equals("Health") && !player.hasPermission("sg.vote.health")) {
							player.sendMessage(Customization.getInstance().messages.get("No-Permission"));
						} else {
							data.arena.votesManager.openEntry(player, option);
						}
					}
				} else if (title.equals(Customization.getInstance().inventories.get("Items-Shop"))) {
					// A shop entry matches when type, amount and item meta all equal the clicked
					// stack; the loop stops at the first match whether or not the player can pay.
					for (ItemStack item : plugin.shopPurchases.keySet()) {
						if (item.getType().equals(itemstack.getType()) && item.getAmount() == itemstack.getAmount() && itemstack.getItemMeta().equals(item.getItemMeta())) {
							int price = plugin.shopPurchases.get(item);
							if (data.getCoins(player) >= price) {
								// The clicked stack is recorded as purchased before the coins are
								// taken, both only after the balance check passes.
								data.purchasedItems.add(itemstack);
								player.sendMessage(Customization.getInstance().messages.get("Purchase-Item").replace("%item%", itemstack.getType().toString())
										.replace("%amount%", String.valueOf(itemstack.getAmount())).replace("%price%", String.valueOf(price)));
								data.removeCoins(player, price, true);
							} else {
								player.sendMessage(Customization.getInstance().messages.get("Not-Enough-Coins"));
							}
							break;
						}
					}
				}
				return;
			} else if (plugin.spectatorList.contains(player.getUniqueId())) {
				event.setCancelled(true);
				if (slot >= inventory.getSize()) {
					return;
				}
				PlayerData data = PlayerDataManager.get(player);
				if (title.equals(Customization.getInstance().inventories.get("Spectator-Menu"))) {
					// The spectator menu only works while the player is still listed as a
					// spectator of their arena; otherwise it closes.
					if (data.arena == null || !data.arena.spectatorsList.containsKey(player.getUniqueId())) {
						player.closeInventory();
						return;
					}
					// Compass, sponsor and bounty items all open the arena's player list and store
					// a mode that the Player-Selector branch reads to decide what to do with the
					// chosen head.
					if (itemstack.getType().equals(Material.COMPASS)) {
						if (data.arena != null && data.arena.spectatorsList.containsKey(player.getUniqueId())) {
							player.openInventory(data.arena.playersInventory);
							data.spectatorSelectionType = "teleporter";
						}
					} else if (itemstack.equals(plugin.sponsor_itemstack)) {
						// Sponsoring is only offered when at least one sponsor category exists,
						// and bounties only when the bounty inventory exists.
						if (!plugin.categorieItems.isEmpty()) {
							if (data.arena != null && data.arena.spectatorsList.containsKey(player.getUniqueId())) {
								player.openInventory(data.arena.playersInventory);
								data.spectatorSelectionType = "sponsor";
							}
						}
					} else if (itemstack.equals(plugin.bounty_itemstack)) {
						if (plugin.bountyInventory != null) {
							if (data.arena != null && data.arena.spectatorsList.containsKey(player.getUniqueId())) {
								player.openInventory(data.arena.playersInventory);
								data.spectatorSelectionType = "bounty";
							}
						}
					} else if (itemstack.equals(plugin.leave_itemstack)) {
						if (!Config.getInstance().BungeeMode) {
							player.performCommand("sg leave");
						} else {
							// In BungeeCord mode the leave item sends a "Connect" plugin message
							// naming the hub server instead of running the leave command.
							ByteArrayDataOutput out = ByteStreams.newDataOutput();
							out.writeUTF("Connect");
							out.writeUTF(Config.getInstance().hub);
							player.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
						}
					}
					return;
				} else if (title.equals(Customization.getInstance().inventories.get("Player-Selector"))) {
					if (XMaterial.PLAYER_HEAD.isSimilar(itemstack)) {
						// The head's display name is used as an exact player name lookup; heads
						// whose name finds no online player are ignored.
						Player target = Bukkit.getPlayer(itemstack.getItemMeta().getDisplayName());
						if (target != null) {
							// Only players still listed in the arena can be targeted; the chosen
							// name is stored in spectatorSelection for the sponsor and bounty
							// branches.
							if (data.arena.playersList.containsKey(target.getUniqueId())) {
								if (data.spectatorSelectionType.equals("teleporter")) {
									player.teleport(target);
								} else if (data.spectatorSelectionType.equals("sponsor")) {
									player.openInventory(plugin.categories);
								} else if (data.spectatorSelectionType.equals("bounty")) {
									player.openInventory(plugin.bountyInventory);
								}
								data.spectatorSelection = target.getName();
							} else {
								player.sendMessage(Customization.getInstance().messages.get("Spectator-Teleport-Deny"));
							}
						}
					}
					return;
				} else if (title.equalsIgnoreCase(Customization.getInstance().inventories.get("Sponsor-Category"))) {
					if (itemstack.equals(plugin.back_itemstack)) {
						player.openInventory(data.arena.playersInventory);
						return;
					}
					// Sponsor categories are keyed by raw slot, each opening its own item
					// inventory.
					if (plugin.categorieItems.containsKey(event.getRawSlot())) {
						player.openInventory(plugin.categorieItems.get(event.getRawSlot()));
					}
					return;
				} else if (title.split(" ")[0].equalsIgnoreCase(Customization.getInstance().inventories.get("Sponsor") + ":")) {
					if (itemstack.equals(plugin.back_itemstack)) {
						player.openInventory(plugin.categories);
						return;
					}
					// The clicked stack is swapped for the matching configured key, so the price
					// lookup and the item given both use the configured stack rather than the
					// displayed copy.
					for (ItemStack item : plugin.categoriePurchases.keySet()) {
						if (item.getType().equals(itemstack.getType()) && item.getAmount() == itemstack.getAmount() && itemstack.getItemMeta().equals(item.getItemMeta())) {
							itemstack = item;
							break;
						}
					}
					if (!plugin.categoriePurchases.containsKey(itemstack)) {
						return;
					}
					if (data.arena.state == Enums.ArenaState.FINISHING) {
						player.sendMessage(Customization.getInstance().messages.get("Spectator-Bounty_Sponsor-Deny"));
						player.closeInventory();
						return;
					}
					// The target recorded when the head was chosen is checked again, since they
					// may have left or been eliminated since.
					Player target = Bukkit.getPlayer(data.spectatorSelection);
					if (target == null || !data.arena.playersList.containsKey(target.getUniqueId())) {
						player.sendMessage(Customization.getInstance().messages.get("Spectator-Teleport-Deny"));
						player.closeInventory();
						return;
					}
					int amount = plugin.categoriePurchases.get(itemstack);
					if (data.getCoins(player) >= amount) {
						boolean found = false;
						Inventory targetInv = target.getInventory();
						// Only storage and hotbar slots 0 to 35 are checked for space; one empty
						// slot is enough to go ahead.
						for (int i = 0; i < 36; i++) {
							if (targetInv.getItem(i) == null) {
								found = true;
								break;
							}
						}
						if (!found) {
							player.sendMessage(Customization.getInstance().messages.get("Sponsor-Full-Inventory").replace("%player%", target.getName()));
							target.sendMessage(Customization.getInstance().messages.get("Sponsor-Target-Full-Inventory"));
							player.closeInventory();
							return;
						}
						// Coins are taken before the item is added, and only after both the
						// balance and free-slot checks pass.
						data.removeCoins(player, amount, true);
						targetInv.addItem(itemstack);
						player.sendMessage(Customization.getInstance().messages.get("Sponsor-Self-Message").replace("%player%", target.getName())
								.replace("%item%", itemstack.getType().toString()).replace("%amount%", String.valueOf(itemstack.getAmount())).replace("%cost%", String.valueOf(amount)));
						target.sendMessage(Customization.getInstance().messages.get("Sponsor-Target-Message").replace("%player%", player.getName()).replace("%item%", itemstack.getType().toString())
								.replace("%amount%", String.valueOf(itemstack.getAmount())));
					} else {
						player.sendMessage(Customization.getInstance().messages.get("Not-Enough-Coins"));
					}
					return;
				} else if (title.equals(Customization.getInstance().inventories.get("Bounty"))) {
					if (itemstack.equals(plugin.back_itemstack)) {
						player.openInventory(data.arena.playersInventory);
						return;
					}
					// Bounty purchases are throttled by the configured bountyCooldown.
					if (data.hasCooldown(player, "bounty", Config.getInstance().bountyCooldown)) {
						return;
					}
					if (data.arena.state == Enums.ArenaState.FINISHING) {
						player.sendMessage(Customization.getInstance().messages.get("Spectator-Bounty_Sponsor-Deny"));
						player.closeInventory();
						return;
					}
					Player target = Bukkit.getPlayer(data.spectatorSelection);
					if (target == null || !data.arena.playersList.containsKey(target.getUniqueId())) {
						player.sendMessage(Customization.getInstance().messages.get("Spectator-Teleport-Deny"));
						player.closeInventory();
						return;
					}
					// The bounty amount is the item's stripped name with "$" removed, e.g. "$50"
					// gives 50.
					int value = Integer.parseInt(ChatColor.stripColor(itemstack.getItemMeta().getDisplayName()).replace("$", ""));
					if (data.getCoins(player) >= value) {
						data.removeCoins(player, value, true);
						PlayerData targetData = PlayerDataManager.get(target);
						// Bounties are stored per contributor and accumulate; e.g. this player had
						// 50 on the target and adds 25, giving 75, and with another player's 100
						// the announced total is 175.
						int bounty = targetData.bounty.getOrDefault(player.getName(), 0);
						targetData.bounty.put(player.getName(), value + bounty);
						bounty = 0;
						for (Integer bout : targetData.bounty.values()) {
							bounty += bout;
						}
						String message = Customization.getInstance().messages.get("Bounty-Set").replace("%player%", player.getName()).replace("%target%", target.getName())
								.replace("%cost%", String.valueOf(value)).replace("%bounty%", String.valueOf(bounty));
						for (Player p : data.arena.getAllPlayers()) {
							p.sendMessage(message);
						}
					} else {
						player.sendMessage(Customization.getInstance().messages.get("Not-Enough-Coins"));
					}
					return;
				}
			}
		}
		// Spectators who are not in a game end up here; all their clicks are cancelled and only
		// the map vote menu reacts.
		if (plugin.spectatorList.contains(player.getUniqueId())) {
			event.setCancelled(true);
			if (title.equals(Customization.getInstance().inventories.get("Vote"))) {
				// Map items sit in raw slots 0 to 8, and the row below (slot + 9) shows a pane
				// coloured by how many of this player's votes are on that map.
				if (event.getRawSlot() >= 9) {
					return;
				}
				String mapname = ChatColor.stripColor(itemstack.getItemMeta().getDisplayName());
				if (Arena.valueOf(mapname) == null) {
					return;
				}
				PlayerData data = PlayerDataManager.get(player);
				if (event.getAction().equals(InventoryAction.PICKUP_ALL)) {
					// The vote limit is 1 by default, 2 with sg.vote.2 and 3 with sg.vote.3, the
					// last check winning when a player has both.
					int maxvotes = 1;
					if (player.hasPermission("sg.vote.2")) {
						maxvotes = 2;
					}
					if (player.hasPermission("sg.vote.3")) {
						maxvotes = 3;
					}
					if (data.votes.size() == maxvotes) {
						player.sendMessage(Customization.getInstance().messages.get("Cant-Vote-Any-More"));
						return;
					}
					// The player's own vote record and the global per-map tally are both raised by
					// one, so the two stay in step.
					data.votes.add(mapname);
					plugin.bungeeMode.arenasVotes.put(mapname, plugin.bungeeMode.arenasVotes.get(mapname) + 1);
					player.sendMessage(Customization.getInstance().messages.get("Player-Vote").replace("%map%", mapname));
					// Counting this map's occurrences in the player's votes picks the pane: 1
					// lime, 2 yellow, 3 red; e.g. two left-clicks on one map with sg.vote.3 gives
					// yellow.
					int votes = 0;
					for (String vote : data.votes) {
						if (vote.equals(mapname)) {
							votes++;
						}
					}
					if (votes == 1) {
						inventory.setItem(event.getSlot() + 9, XMaterial.LIME_STAINED_GLASS_PANE.parseItem());
					} else if (votes == 2) {
						inventory.setItem(event.getSlot() + 9, XMaterial.YELLOW_STAINED_GLASS_PANE.parseItem());
					} else if (votes == 3) {
						inventory.setItem(event.getSlot() + 9, XMaterial.RED_STAINED_GLASS_PANE.parseItem());
					}
				} else if (event.getAction().equals(InventoryAction.PICKUP_HALF)) {
					// A right-click removes one vote only if the player has voted for this map,
					// lowering the global tally by one.
					if (data.votes.contains(mapname)) {
						data.votes.remove(mapname);
						plugin.bungeeMode.arenasVotes.put(mapname, plugin.bungeeMode.arenasVotes.get(mapname) - 1);
						int votes = 0;
						for (String vote : data.votes) {
							if (vote.equals(mapname)) {
								votes++;
							}
						}
						// The pane reflects the remaining count after removal, e.g. going from 2
						// to 1 vote turns it lime and from 1 to 0 turns it gray.
						if (votes == 1) {
							inventory.setItem(event.getSlot() + 9, XMaterial.LIME_STAINED_GLASS_PANE.parseItem());
						} else if (votes == 2) {
							inventory.setItem(event.getSlot() + 9, XMaterial.YELLOW_STAINED_GLASS_PANE.parseItem());
						} else if (votes == 0) {
							inventory.setItem(event.getSlot() + 9, XMaterial.GRAY_STAINED_GLASS_PANE.parseItem());
						}
					}
				}
				// The scoreboard line for the map is refreshed with its global tally after either
				// kind of click.
				if (plugin.bungeeMode.scoreboard != null) {
					plugin.bungeeMode.scoreboard.setNonTrackableScore(mapname, plugin.bungeeMode.arenasVotes.get(mapname));
				}
			}
			return;
		}
	}

	/**
	 * Unlocks a kit for coins: already-owned kits are refused, VIP kits need the kit's permission,
	 * and coins are taken only when the balance covers the kit's price.
	 */
	private void buyKit(Player player, String kitname, boolean vip) {
		Kit kit = plugin.kits.get(kitname);
		PlayerData data = PlayerDataManager.get(player);
		if (data.kits.contains(kitname)) {
			player.sendMessage(Customization.getInstance().messages.get("Kit-Already-Unlocked"));
			return;
		}
		if (vip && !player.hasPermission(kit.permissionName)) {
			player.sendMessage(Customization.getInstance().messages.get("No-Permission"));
			return;
		}
		int coins = kit.price;
		if (data.getCoins(player) >= coins) {
			data.kits.add(kitname);
			// The owned-kits menu is created on the first purchase as a 54-slot inventory with the
			// back item in the last slot, 53, so later logos fill the earlier slots.
			if (data.ownedKits == null) {
				data.ownedKits = Bukkit.createInventory(null, 54, Customization.getInstance().inventories.get("My-Kits"));
				data.ownedKits.setItem(53, plugin.back_itemstack);
			}
			// The logo added here is what the My-Kits branch later reads by name to select the
			// kit.
			data.ownedKits.addItem(kit.logo);
			data.removeCoins(player, coins, true);
			player.closeInventory();
			player.sendMessage(Customization.getInstance().messages.get("Kit-Purchase").replace("%kitname%", kit.name).replace("%cost%", String.valueOf(coins)));
		} else {
			player.sendMessage(Customization.getInstance().messages.get("Not-Enough-Coins"));
		}
	}
}
