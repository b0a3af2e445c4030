/*
 * Enforces the game rules for Survival Games players by listening to Bukkit events and checking
 * the plugin's shared UUID sets: lobby, game, spectator and protected players. Damage handlers
 * work out the player behind each hit and record it in that player's data, so that onPlayerDeath
 * can credit a killer even when the server reports none. onPlayerDeath then moves the dead player
 * from the arena's players to its spectators and pays the killer through rewardKiller. Block and
 * explosion handlers limit arena changes and store the original block states for rollback.
 * sendWarning escalates repeated spectator interference into a kick.
 */
package me.midelix.survivalgames.listeners;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.Party;
import me.midelix.survivalgames.PlayerData;
import me.midelix.survivalgames.SurvivalGames;
import com.cryptomorin.xseries.XMaterial;
import me.midelix.survivalgames.events.SGPlayerDeathEvent;
import me.midelix.survivalgames.managers.AchievementsManager;
import me.midelix.survivalgames.managers.BoostersManager;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.managers.RanksManager;
import me.midelix.survivalgames.managers.TitleManager;
import me.midelix.survivalgames.utils.Enums;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered as one Bukkit listener; it keeps no state of its own and reads and changes the
 * plugin's shared lists, the arenas and each player's data.
 */
public class SGListener implements Listener {

    /**
     * Gives access to the shared player sets, spectator mode, titles and hotbar items that every
     * handler reads.
     */
    private SurvivalGames plugin;

    public SGListener(SurvivalGames plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent e) {
        // Players who are waiting in a lobby or watching as spectators cannot throw items into the
        // arena.
        if (plugin.lobbyList.contains(e.getPlayer().getUniqueId()) || plugin.spectatorList.contains(e.getPlayer().getUniqueId()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onEntityBurn(EntityCombustEvent e) {
        if (e.getEntity() != null) {
            // Mobs tagged SG_MOB never catch fire, so daylight or fire does not kill them.
            if (e.getEntity().hasMetadata("SG_MOB"))
                e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerMoveEvent(PlayerMoveEvent event) {
        final Player p = event.getPlayer();

        // Only lobby players are held in place; players in a running game move freely.
        if (!plugin.lobbyList.contains(p.getUniqueId()))
            return;

        // Only X and Z are compared, so turning the view or moving up and down never triggers a
        // snap-back.
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() && event.getFrom().getBlockZ() == event.getTo().getBlockZ()) //make sure the player move at least one block, not just moving the view
            return;

        PlayerData data = PlayerDataManager.get(p);

        if (data.arena == null)
            return;

        // In solo games any step to another block is undone. The player is sent back to the
        // location the move started from.
        if (data.arena.teamSize == 1) {
            p.teleport(event.getFrom());
        } else {
            if (!data.arena.playersList.containsKey(p.getUniqueId()))
                return;

            // Team players may move around their team's spawn point. The distance is measured to
            // the block centre one block up, and the limit is 3 for teams larger than 2, or 2
            // otherwise. For example, in teams of 2 a player standing 2 or more blocks away is
            // sent back.
            if (data.arena.teams.get(data.arena.playersList.get(p.getUniqueId())).distance(event.getTo().getBlock().getLocation().add(0.5, 1, 0.5)) >= ((data.arena.teamSize > 2) ? 2 : 1) + 1)
                p.teleport(event.getFrom());
        }
    }

    @EventHandler
    public void onEntityDamageEvent(EntityDamageEvent e) {
        if (e.getEntityType().equals(EntityType.PLAYER)) {
            Player p = (Player) e.getEntity();

            // Protected players take no damage from any cause.
            if (plugin.protectedPlayers.contains(p.getUniqueId())) {
                e.setCancelled(true);

                // A spectator hit by an attack, an explosion, magic or a projectile is standing in
                // the way of the fight, so they get a warning that may lead to a kick.
                if (plugin.spectatorList.contains(p.getUniqueId()))
                    if (PlayerDataManager.get(p).arena != null && (e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK) || e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION) || e.getCause().equals(EntityDamageEvent.DamageCause.MAGIC) || e.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE)))
                        sendWarning(p);
            }
        }
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Hits that another handler has already cancelled are ignored, so a cancelled hit neither
        // shows health nor records a last hit.
        if (event.isCancelled())
            return;

        Player finalDamager = null;

        if (event.getDamager().getType().equals(EntityType.PLAYER)) {
            finalDamager = (Player) event.getDamager();

            // A protected player, such as a spectator, cannot deal damage either.
            if (plugin.protectedPlayers.contains(finalDamager.getUniqueId())) {
                event.setCancelled(true);
                return;
            }
        }

        if (event.getEntityType().equals(EntityType.PLAYER) || event.getEntity().hasMetadata("SG_MOB")) {
            if (finalDamager == null) {
                // When the damager is not a player, the handler looks for one behind it: the
                // shooter of a projectile, or the owner of an SG_MOB. The owner's name is taken
                // from the mob's custom name, so "Steve's Wolf" gives the owner "Steve".
                if (event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player) {
                    finalDamager = (Player) ((Projectile) event.getDamager()).getShooter();

                } else if (event.getDamager().hasMetadata("SG_MOB")) {
                    finalDamager = Bukkit.getPlayer(ChatColor.stripColor(((LivingEntity) event.getDamager()).getCustomName().split("'s")[0]));

                }
            }

            if (event.getEntityType().equals(EntityType.PLAYER)) {
                final Player p = (Player) event.getEntity();

                PlayerData data = PlayerDataManager.get(p);

                if (data == null)
                    return;

                Arena arena = data.arena;
                if (arena == null)
                    return;

                // Firework damage to arena players is always cancelled, whoever launched it.
                if (event.getDamager().getType().equals(EntityType.FIREWORK)) {
                    event.setCancelled(true);
                    return;
                }

                if (finalDamager == null)
                    return;

                // A hit counts only when the attacker is still a living player in the same arena.
                // Attacks from spectators or outsiders leave lastHit unchanged.
                if (arena.playersList.containsKey(finalDamager.getUniqueId())) {
                    // Friendly fire between team members is cancelled before any health message or
                    // last-hit record.
                    if (arena.playersList.get(finalDamager.getUniqueId()).isOnTeam(p)) {
                        event.setCancelled(true);
                        return;
                    }

                    if (event.getDamager() instanceof Projectile && event.getDamager().getType().equals(EntityType.ARROW))
                        if (Config.getInstance().showHealthOnBowHit) {
                            final Player damager = finalDamager;
                            // The health message runs one tick later, so getHealth already
                            // includes this arrow's damage. The health is rounded to one decimal,
                            // for example 13.25 becomes 13.3.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                public void run() {
                                    damager.sendMessage(Customization.getInstance().messages.get("Arrow-Hit").replace("%player%", p.getName()).replace("%health%", new BigDecimal(p.getHealth()).setScale(1, RoundingMode.HALF_UP).toString()).replace("%heart%", plugin.SPECIAL_CHARACTER_HEART));
                                }
                            }, 1L);
                        }

                    // The name and time stored here let onPlayerDeath name this player as killer
                    // if the victim dies within 15 seconds without a direct killer.
                    data.lastHit = finalDamager.getName();
                    data.lastHitTime = System.currentTimeMillis();
                }
            } else {
                if (finalDamager == null)
                    return;

                // This is a player hitting an SG_MOB. The hit is cancelled when the mob's owner,
                // read from the custom name, is one of the attacker's own team.
                LivingEntity en = (LivingEntity) event.getEntity();

                PlayerData data = PlayerDataManager.get(finalDamager);

                if (data.arena != null) {
                    if (data.arena.playersList.containsKey(finalDamager.getUniqueId())) {
                        // the mob's owner name is the part of its custom name before "'s"
                        if (data.arena.playersList.get(finalDamager.getUniqueId()).players
                                .contains(ChatColor.stripColor(en.getCustomName().split("'s")[0]))) {
                            event.setCancelled(true);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onLoseHungerwhileInGrace(FoodLevelChangeEvent e) {
        Player p = (Player) e.getEntity();

        if (plugin.protectedPlayers.contains(p.getUniqueId())) {
            // Protected players may still gain food; only a drop in food level is cancelled.
            if (p.getFoodLevel() > e.getFoodLevel()) //player is losing hunger
                e.setCancelled(true);
        }
    }

    @EventHandler
    public void blockCommand(PlayerCommandPreprocessEvent event) {
        final Player p = event.getPlayer();

        if (p.hasPermission("sg.unblockcommands"))
            return;

        // The first word is taken with every slash removed and in lower case. For example, "/SG
        // leave" gives "sg", which must appear in allowedCommands to pass.
        String cmd = event.getMessage().split(" ")[0].replace("/", "").toLowerCase();

        if (plugin.gameList.contains(p.getUniqueId())) {
            if (!Config.getInstance().allowedCommands.contains(cmd)) {
                event.setCancelled(true);
                p.sendMessage(Customization.getInstance().messages.get("Blocked-Command"));
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        final Player p = event.getEntity();

        // Only deaths of players listed in gameList are handled; other deaths keep vanilla
        // behaviour.
        if (!plugin.gameList.contains(p.getUniqueId()))
            return;

        final PlayerData data = PlayerDataManager.get(p);
        final Arena arena = data.arena;

        p.sendMessage(Customization.getInstance().messages.get("Player-Spectate"));

        data.deaths++;

        event.setDeathMessage(null); //the death message is sent to the arena players below

        Player killer;
        // restoreBounty runs whenever the server records no killer, even when the recent-hit
        // fallback below then finds one.
        if ((killer = p.getKiller()) == null) {
            // The elapsed time is in whole seconds after integer division, so a hit 15.9 seconds
            // ago counts (15), but one 16 seconds ago does not.
            if (!data.lastHit.isEmpty() && ((System.currentTimeMillis() - data.lastHitTime) / 1000) <= 15)
                killer = Bukkit.getPlayer(data.lastHit);

            data.restoreBounty();
        }

        // The death message is built before the player leaves the arena's players, while killer
        // and damage cause are still known.
        String deathMessage = getDeathMessage(p, killer);

        // The team entry is copied into spectatorsList first, because the next two lines remove
        // the player from that team and drop the entry from playersList.
        arena.spectatorsList.put(p.getUniqueId(), arena.playersList.get(p.getUniqueId()));
        arena.playersList.get(p.getUniqueId()).remove(p);
        arena.playersList.remove(p.getUniqueId());

        if (plugin.spectatorMode != null) {
            p.setGameMode(plugin.spectatorMode);
            p.sendMessage(Customization.getInstance().messages.get("Spectator-Tip"));
        }

        // Adding the player to spectatorList and protectedPlayers turns on the spectator rules in
        // the other handlers: no damage, no blocks, no item pickup and warnings.
        plugin.spectatorList.add(p.getUniqueId());
        plugin.protectedPlayers.add(p.getUniqueId());

        data.gamesPlayed++;
        if (data.arenaScoreboard != null)
            data.arenaScoreboard.update("gamesplayed", data.gamesPlayed);

        AchievementsManager.getInstance().checkPlayer(p, AchievementsManager.AchievementType.GAMES_PLAYED, data.gamesPlayed);

        // Play time is the whole seconds since the arena started. For example, 95,400 ms counts as
        // 95 seconds, which fixTime then adjusts in the player's data.
        int seconds = (int) (System.currentTimeMillis() - arena.startTime) / 1000; //get the time from game start to this moment
        data.seconds += seconds;
        data.fixTime();

        // arenaNumber is the player's slot in the arena's shared player-list inventory. That slot
        // is cleared and the number reset to -1 so it is not cleared twice.
        if (data.arenaNumber != -1) {
            arena.playersInventory.setItem(data.arenaNumber, new ItemStack(Material.AIR));
            data.arenaNumber = -1;
        }

        // This count is taken after the removal above, so with 5 players left before this death it
        // reports 4.
        String remainMessage = Customization.getInstance().messages.get("Players-Remain").replace("%arenasize%", String.valueOf(arena.playersList.size()));

        //send messages and hide spectator
        for (Player player : arena.getAllPlayers()) {
            // The dead player is hidden from everyone still in the arena, as well as from
            // spectators.
            player.hidePlayer(p);

            player.sendMessage(deathMessage);
            player.sendMessage(remainMessage);

            if (Config.getInstance().ScoreboardEnabled) {
                PlayerData playerData = PlayerDataManager.get(player);
                if (playerData.arenaScoreboard != null) {
                    playerData.arenaScoreboard.update("arena_players", arena.playersList.size());
                    playerData.arenaScoreboard.update("arena_viewers", arena.spectatorsList.size());
                }
            }
        }

        // Killers are rewarded only while they are still in the game. A killer with the victim's
        // own name gets the suicide text instead.
        if (killer != null && plugin.gameList.contains(killer.getUniqueId())) {
            if (!killer.getName().equals(p.getName())) {
                rewardKiller(killer, arena, p, data);

                if (plugin.title_death != null)
                    TitleManager.getInstance().sendTitle(p, plugin.title_death.replace("%killer%", killer.getName()));
            } else {
                p.sendMessage(Customization.getInstance().messages.get("Player-Suicide"));
            }
        }

        if (Config.getInstance().StrikeLightningOnDeath)
            p.getWorld().strikeLightningEffect(p.getLocation());

        Bukkit.getPluginManager().callEvent(new SGPlayerDeathEvent(p, arena.name, arena.worldName));

        // One remaining team ends the game, unless the arena is already finishing. Otherwise the
        // arena checks whether the deathmatch should begin.
        if (arena.getAliveTeams().size() == 1 && arena.state != Enums.ArenaState.FINISHING)
            arena.finish();
        else
            arena.checkDeathMatch();

        arena.updateDisplayedPlayers();

        // Where the spigot respawn call is supported, the player is respawned one tick later, and
        // onPlayerRespawn keeps them at their death location. Otherwise health, food, fire,
        // vehicle and potion effects are reset by hand.
        if (XMaterial.supports(8)) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    p.spigot().respawn();
                }
            }.runTaskLater(SurvivalGames.getInstance(), 1L);
        } else {
            p.setHealth(p.getMaxHealth());
            p.setFoodLevel(20);
            p.setFireTicks(0);
            if (p.getVehicle() != null)
                p.getVehicle().eject();
            for (PotionEffect potionEffect : p.getActivePotionEffects())
                p.removePotionEffect(potionEffect.getType());
        }

        // Without a spectator game mode, spectators get the teleporter, sponsor, bounty and leave
        // items. This runs two ticks after death, one tick after the respawn above, so the respawn
        // does not overwrite the new inventory.
        if (plugin.spectatorMode == null) {
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                public void run() {
                    p.getInventory().clear();
                    p.getInventory().addItem(plugin.teleporter_itemstack);
                    p.getInventory().addItem(plugin.sponsor_itemstack);
                    p.getInventory().addItem(plugin.bounty_itemstack);
                    p.getInventory().setItem(8, plugin.leave_itemstack);

                    p.setAllowFlight(true);
                    p.setLevel(0);
                    p.setExp(0);
                }
            }, 2L);
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();

        // Players who die in the game respawn at their current location rather than at the world
        // spawn.
        if (plugin.gameList.contains(player.getUniqueId())) {
            event.setRespawnLocation(player.getLocation());
        }
    }

    @EventHandler
    public void onPlayerBreakBlock(BlockBreakEvent event) {
        Player p = event.getPlayer();

        if (plugin.spectatorList.contains(p.getUniqueId())) {
            event.setCancelled(true);
            return;
        }

        // Lobby players cannot break blocks; players in the arena are checked against the block
        // rules below.
        if (plugin.gameList.contains(p.getUniqueId())) {
            if (plugin.lobbyList.contains(p.getUniqueId())) {
                event.setCancelled(true);
            } else {
                // A block is breakable only if arena changes are allowed and either its material
                // name is listed, or the star option is on and no "-NAME" entry excludes it. For
                // example, with the star on and "-CHEST" listed, chests cannot be broken but stone
                // can.
                if (!Config.getInstance().AllowArenaModifications || (!Config.getInstance().breakAbleBlocks.contains(event.getBlock().getType().name()) && (!Config.getInstance().breakableStar || Config.getInstance().breakAbleBlocks.contains("-" + event.getBlock().getType().name())))) {
                    event.setCancelled(true);
                } else if (!PlayerDataManager.get(p).arena.toRollback.containsKey(event.getBlock().getLocation())) {
                    PlayerDataManager.get(p).arena.toRollback.put(event.getBlock().getLocation(), event.getBlock().getState());
                }
            }
        }
    }

    @EventHandler
    public void onPlayerPlaceBlock(BlockPlaceEvent event) {
        Player p = event.getPlayer();

        if (plugin.gameList.contains(p.getUniqueId())) {
            if (plugin.lobbyList.contains(p.getUniqueId())) {
                event.setCancelled(true);
            } else {
                // These are the same rules as for breaking, using the placeable list and its own
                // star option.
                if (!Config.getInstance().AllowArenaModifications || (!Config.getInstance().placeAbleBlocks.contains(event.getBlock().getType().name()) && (!Config.getInstance().placeableStar || Config.getInstance().placeAbleBlocks.contains("-" + event.getBlock().getType().name())))) {
                    event.setCancelled(true);
                } else if (!PlayerDataManager.get(p).arena.toRollback.containsKey(event.getBlock().getLocation())) {
                    // The replaced state, for example air or water, is stored, so rollback removes
                    // the placed block.
                    PlayerDataManager.get(p).arena.toRollback.put(event.getBlock().getLocation(), event.getBlockReplacedState());
                }
            }
        }
    }

    @EventHandler
    public void onBlockBuildEvent(BlockCanBuildEvent event) {
        // Only placements that vanilla has already refused are reconsidered here.
        if (event.isBuildable()) return; //build able

        Arena arena = null;
        for (Arena arena2 : Arena.arenaObjects)
            if (arena2.worldName.equals(event.getBlock().getWorld().getName())) {
                arena = arena2;
                break;
            }

        if (arena == null)
            return;

        // When a material the rules allow cannot be placed, every spectator standing in that block
        // is warned. The placement is then forced through, so a spectator cannot block a player
        // from building.
        if (Config.getInstance().AllowArenaModifications && (Config.getInstance().placeAbleBlocks.contains(event.getMaterial().name()) || (Config.getInstance().placeableStar && !Config.getInstance().placeAbleBlocks.contains("-" + event.getMaterial().name())))) {
            Location loc = event.getBlock().getLocation();
            boolean gotSpectator = false;
            for (Player spectator : arena.getSpectators()) {
                if (spectator.getLocation().getBlock().getLocation().equals(loc)) {
                    sendWarning(spectator);
                    gotSpectator = true;
                }
            }

            if (gotSpectator)
                event.setBuildable(true);
        }
    }

    @EventHandler
    public void onPlayerPickUpItems(PlayerPickupItemEvent event) {
        Player p = event.getPlayer();

        if (plugin.spectatorList.contains(p.getUniqueId()) || plugin.lobbyList.contains(p.getUniqueId()))
            event.setCancelled(true);
    }

    @SuppressWarnings("static-access")
    @EventHandler
    public void onPing(ServerListPingEvent event) {
        // In BungeeMode, the server list text shows the state of the selected arena: waiting and
        // starting arenas show the "notjoinable_state" message, and other states show their own
        // text.
        if (Config.getInstance().BungeeMode) {
            if (plugin.bungeeMode.selectedArena != null) {
                if (plugin.bungeeMode.selectedArena.state.equals(Enums.ArenaState.WAITING) || plugin.bungeeMode.selectedArena.state.equals(Enums.ArenaState.STARTING))
                    event.setMotd(Customization.getInstance().messages.get("notjoinable_state"));
                else
                    event.setMotd(plugin.bungeeMode.selectedArena.state.getText());
            } else {
                event.setMotd(Enums.ArenaState.WAITING.getText()); //just in case
            }
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // Chat from players who are neither in a game nor spectating is left unchanged.
        if (!plugin.gameList.contains(player.getUniqueId()) && !plugin.spectatorList.contains(player.getUniqueId()))
            return;

        PlayerData pData = PlayerDataManager.get(player);

        Party party = pData.party;
        if (party != null)
            if (party.chatToggleList.contains(player.getUniqueId())) {
                party.sendMessage(player, event.getMessage());
                event.setCancelled(true);
                return;
            }

        if (Config.getInstance().DisplayCoinsInChat)
            event.setFormat(ChatColor.GRAY + "[" + ChatColor.YELLOW + pData.getCoins(player) + ChatColor.GRAY + "] " + event.getFormat());

        // Each prefix is put in front of the current format. The rank tag is added after the coins
        // tag, so the rank appears first, for example "[Rank] [120] <name> message".
        if (Config.getInstance().DisplayRankInChat)
            event.setFormat(ChatColor.GRAY + "[" + ChatColor.YELLOW + pData.rank + ChatColor.GRAY + "] " + event.getFormat());

        if (pData.arena != null) {
            // Spectators chat only with other spectators when SpectatorsSeparateChat is on.
            // Otherwise, with SeparateArenasChats on, messages reach only this arena's players and
            // spectators.
            if (plugin.spectatorList.contains(player.getUniqueId()) && Config.getInstance().SpectatorsSeparateChat) {
                event.setFormat(ChatColor.GRAY + "[Spectating] " + event.getFormat());
                event.getRecipients().clear();
                event.getRecipients().addAll(pData.arena.getSpectators());
            } else if (Config.getInstance().SeparateArenasChats) {
                event.setFormat(ChatColor.GRAY + "[Playing] " + event.getFormat());
                event.getRecipients().clear();
                event.getRecipients().addAll(pData.arena.getAllPlayers());
            }
        }
    }

    @EventHandler
    public void onEntityTarget(EntityTargetEvent event) {
        if (event.getTarget() == null)
            return;

        // SG_MOBs never pick their own targets, and no mob may target a spectator.
        if (event.getEntity().hasMetadata("SG_MOB") || (event.getTarget().getType().equals(EntityType.PLAYER) && plugin.spectatorList.contains(event.getTarget().getUniqueId())))
            event.setCancelled(true);
    }

    @EventHandler
    public void PlayerInteractWithEntity(PlayerInteractEntityEvent e) {
        // Only when the option is on, a spectator who right-clicks a living game player opens that
        // player's inventory.
        if (!Config.getInstance().CanSpectatorsOpenPlayersInventories)
            return;

        if (plugin.spectatorList.contains(e.getPlayer().getUniqueId()))
            if (e.getRightClicked() instanceof Player) {
                Player p = (Player) e.getRightClicked();
                if (plugin.gameList.contains(p.getUniqueId()) && !plugin.spectatorList.contains(p.getUniqueId()))
                    e.getPlayer().openInventory(p.getInventory());
            }
    }

    @EventHandler
    public void onBombExpload(EntityExplodeEvent e) {
        Entity entity = e.getEntity();

        if (entity != null) {
            boolean inArena = false;

            //check if event was in sg world
            for (Arena arena : Arena.arenaObjects)
                if (arena.worldName.equalsIgnoreCase(entity.getWorld().getName()))
                    inArena = true;

            // The global deathmatch world counts as an arena world as well.
            if (plugin.globaldeathmatch != null && entity.getWorld().getName().equalsIgnoreCase(plugin.globaldeathmatch.getWorld().getName()))
                inArena = true;

            if (inArena) {
                // When explosions may break blocks, only the materials in
                // ExplosionsUnbreakableBlocks are spared; an empty list leaves the explosion
                // unchanged. When they may not, no block is broken at all.
                if (Config.getInstance().ExplosionsDamageBlocks) {
                    if (Config.getInstance().ExplosionsUnbreakableBlocks.isEmpty())
                        return;
                    else {
                        // Matching blocks are gathered in a separate list and removed afterwards,
                        // so blockList is not changed while it is being iterated.
                        List<Block> blocks = new ArrayList<Block>();
                        for (Block b : e.blockList()) {
                            if (Config.getInstance().ExplosionsUnbreakableBlocks.contains(b.getType().name()))
                                blocks.add(b);
                        }
                        e.blockList().removeAll(blocks);
                    }
                } else {
                    e.blockList().clear();
                }
            }
        }
    }

    @EventHandler
    public void onBlockSpreadEvent(BlockSpreadEvent event) {
        // Only fire spreading is blocked, and only in arena worlds or the global deathmatch world.
        if (event.getSource().getType().equals(Material.FIRE)) {
            boolean inArena = false;

            //check if event was in sg world
            for (Arena arena : Arena.arenaObjects) {
                if (arena.worldName.equalsIgnoreCase(event.getBlock().getWorld().getName())) {
                    inArena = true;
                    break;
                }
            }

            if (plugin.globaldeathmatch != null && plugin.globaldeathmatch.getWorld().getName().equalsIgnoreCase(event.getBlock().getWorld().getName()))
                inArena = true;

            if (inArena)
                event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockBurn(BlockBurnEvent event) {
        // No block burns away in an arena world or the global deathmatch world.
        boolean inArena = false;

        //check if event was in sg world
        for (Arena arena : Arena.arenaObjects) {
            if (arena.worldName.equalsIgnoreCase(event.getBlock().getWorld().getName())) {
                inArena = true;
                break;
            }
        }

        if (plugin.globaldeathmatch != null && plugin.globaldeathmatch.getWorld().getName().equalsIgnoreCase(event.getBlock().getWorld().getName()))
            inArena = true;

        if (inArena)
            event.setCancelled(true);
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player p = event.getPlayer();
        if (plugin.gameList.contains(p.getUniqueId())) {
            final Arena a = PlayerDataManager.get(p).arena;

            if (a == null)
                return;

            // Players in the spectator game mode can only be teleported by plugins or commands;
            // teleports with any other cause are cancelled.
            if (plugin.spectatorMode != null && p.getGameMode().equals(plugin.spectatorMode)) { //commands and plugins teleport should work
                if (!event.getCause().equals(PlayerTeleportEvent.TeleportCause.PLUGIN) && !event.getCause().equals(PlayerTeleportEvent.TeleportCause.COMMAND))
                    event.setCancelled(true);
            }

            // Ender pearls are blocked for spectators and for everyone during the deathmatch.
            if (event.getCause().equals(PlayerTeleportEvent.TeleportCause.ENDER_PEARL)) {
                if (a.state.equals(Enums.ArenaState.DEATHMATCH) || plugin.spectatorList.contains(p.getUniqueId()))
                    event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onVehicleEnter(VehicleEnterEvent event) {
        if (event.getEntered() instanceof Player) {
            Player player = (Player) event.getEntered();
            // Spectators cannot enter vehicles.
            if (plugin.spectatorList.contains(player.getUniqueId()))
                event.setCancelled(true);
        }
    }

    @EventHandler
    public void onVehicleDestroy(VehicleDamageEvent event) {
        if (event.getAttacker() instanceof Player) {
            Player player = (Player) event.getAttacker();
            // Spectators cannot damage vehicles.
            if (plugin.spectatorList.contains(player.getUniqueId()))
                event.setCancelled(true);
        }
    }

    //private methods

    private void sendWarning(Player player) {
        // A WarningsKickAfter value below 1 turns warnings off completely, and the count does not
        // increase.
        if (Config.getInstance().WarningsKickAfter < 1)
            return;

        PlayerData data = PlayerDataManager.get(player);
        data.warnings++;

        // With WarningsKickAfter set to 3, the first two warnings show the count and lift the
        // player 10 blocks, and the third removes the player.
        if (data.warnings >= Config.getInstance().WarningsKickAfter) {
            player.sendMessage(Customization.getInstance().messages.get("Warning-Kick"));

            if (Config.getInstance().BungeeMode) {
                // In BungeeMode, a "Connect" message on the BungeeCord channel sends the player to
                // the configured hub server. Otherwise the player runs "sg leave".
                ByteArrayDataOutput out = ByteStreams.newDataOutput();
                out.writeUTF("Connect");
                out.writeUTF(Config.getInstance().hub);
                player.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
            } else {
                player.performCommand("sg leave");
            }
        } else {
            player.sendMessage(Customization.getInstance().messages.get("Warning-Receive").replace("%warnings%", String.valueOf(data.warnings)).replace("%maxwarnings%", String.valueOf(Config.getInstance().WarningsKickAfter)));
            player.teleport(player.getLocation().add(0, 10, 0));
        }
    }

    private String getDeathMessage(Player p, Player killer) {
        Customization msg = Customization.getInstance();
        String deathMessage = "";

        if (killer != null) {
            // A killer with the victim's own name counts as suicide. Any other killer gets a
            // random message from killMessages.
            if (killer.getName().equals(p.getName()))
                deathMessage = msg.player_suicide.replace("%player%", p.getName());
            else
                deathMessage = msg.killMessages.get(Utils.random.nextInt(msg.killMessages.size())).replace("%player%", p.getName()).replace("%killer%", killer.getName());
        } else {
            // Without a killer, the message is looked up by the name of the last damage cause, for
            // example "FALL". The "UNKNOWN" entry is used when there is no cause or no entry for
            // it.
            if (p.getLastDamageCause() != null && msg.deathMessages.containsKey(p.getLastDamageCause().getCause().name())) {
                deathMessage = msg.deathMessages.get(p.getLastDamageCause().getCause().name()).replace("%player%", p.getName());
            } else {
                deathMessage = msg.deathMessages.get("UNKNOWN").replace("%player%", p.getName());
            }
        }

        return deathMessage;
    }

    @EventHandler
    public void WorldInitializeEvent(WorldInitEvent event) {
        World world = event.getWorld();

        for (Arena arena : Arena.arenaObjects) {
            // Arena worlds keep no spawn chunks loaded and are not autosaved, so changes made
            // during a game are not saved to disk by autosave.
            if (arena.worldName.equals(world.getName())) {
                world.setKeepSpawnInMemory(false);
                world.setAutoSave(false);
                break;
            }
        }
    }

    private void rewardKiller(final Player killer, final Arena arena, final Player p, PlayerData data) {
        final PlayerData killerData = PlayerDataManager.get(killer);

        //reward
        int modifier = Math.max(killerData.modifier, BoostersManager.getInstance().getCurrentModifier());

        int coins = Config.getInstance().KillCoins * modifier;
        int exp;

        // Exp is a random value from min to max inclusive, multiplied by the multiplier. For
        // example, min 5 and max 10 give 5 to 10, and with multiplier 2 this becomes 10 to 20.
        // When max is not above min, min times the multiplier is used.
        if (Config.getInstance().maxExpPerKill - Config.getInstance().minExpPerKill > 0) {
            exp = Utils.random.nextInt((Config.getInstance().maxExpPerKill - Config.getInstance().minExpPerKill) + 1) + Config.getInstance().minExpPerKill;
            exp *= modifier;
        } else {
            exp = Config.getInstance().minExpPerKill * modifier;
        }

        if (plugin.title_exp_earn != null)
            TitleManager.getInstance().sendTitle(killer, plugin.title_exp_earn.replace("%exp%", String.valueOf(exp)));

        RanksManager.getInstance().addExp(killer, exp);

        // The message shows only the kill coins. Bounty coins are added after it, and a "(xN)"
        // note appears when the multiplier is not 1.
        killer.sendMessage(Customization.getInstance().messages.get("Normal-Kill-Player-Self-Message").replace("%target%", p.getName()).replace("%coins%", String.valueOf(coins)).replace("%exp%", String.valueOf(exp)) + ((modifier != 1) ? " (x" + modifier + ")" : ""));

        // Every bounty placed on the victim is added to the killer's coins, and the bounty map is
        // then cleared. For example, KillCoins 10 with multiplier 2 gives 20; bounties of 50 and
        // 30 raise this to 100, and the announcement shows 100 − 20 = 80.
        if (!data.bounty.isEmpty()) {
            for (int bountyCoins : data.bounty.values())
                coins += bountyCoins;

            String bountyMessage = Customization.getInstance().messages.get("Bounty-Get");

            bountyMessage = bountyMessage.replace("%killer%", killer.getName());
            bountyMessage = bountyMessage.replace("%player%", p.getName());
            bountyMessage = bountyMessage.replace("%bounty%", String.valueOf(coins - (Config.getInstance().KillCoins * modifier))); //coins variable will include the default kill coins amount

            for (Player player : arena.getAllPlayers())
                player.sendMessage(bountyMessage);

            data.bounty.clear();
        }

        killerData.addCoins(killer, coins, true);

        killerData.kills++;
        AchievementsManager.getInstance().checkPlayer(killer, AchievementsManager.AchievementType.KILLS, killerData.kills);
        if (killerData.arenaScoreboard != null)
            killerData.arenaScoreboard.update("kills", killerData.kills);

        Utils.playSound(killer, "Player-Kill");

        // Every console command configured for "Player-Kill-Player" runs with the victim, killer
        // and world names filled in.
        for (String cmd : Config.getInstance().executedCommands.get("Player-Kill-Player")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%player%", p.getName()).replace("%killer%", killer.getName()).replace("%world%", arena.worldName));
        }
    }
}
