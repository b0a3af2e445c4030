/*
 * Turns player-written signs whose first line is [SG] (any case) into plugin signs, then reacts to
 * clicks on them and to their removal. On creation the second line picks a stats, auto-join, top
 * or join sign, and the first line is replaced with the configured header. Top and join signs also
 * get their block position recorded in signs.yml, and a join sign's location is kept on its Arena.
 * Clicks and breaks find these signs again by comparing the header and the rewritten second line,
 * so the text written at creation is what the other two handlers parse later.
 */
package me.midelix.survivalgames.listeners;

import me.midelix.survivalgames.Arena;
import me.midelix.survivalgames.SurvivalGames;
import me.midelix.survivalgames.SurvivalGamesAPI;
import me.midelix.survivalgames.managers.Config;
import me.midelix.survivalgames.managers.Customization;
import me.midelix.survivalgames.managers.FilesManager;
import me.midelix.survivalgames.managers.PlayerDataManager;
import me.midelix.survivalgames.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignListener implements Listener
{

    /**
     * Validates a new [SG] sign and rewrites its lines; players without sg.setsigns only get the
     * No-Permission message, and the sign keeps its typed text.
     */
    @EventHandler
    public void onSignCreate(SignChangeEvent ev)
    {
        Player p = ev.getPlayer();

        if(ev.getLine(0).equalsIgnoreCase("[SG]"))
        {
            if(p.hasPermission("sg.setsigns"))
            {
                // Any second line other than the four keywords (any case) leaves the sign as typed
                // and only warns the player.
                if (!ev.getLine(1).equalsIgnoreCase("stats") && !ev.getLine(1).equalsIgnoreCase("join") && !ev.getLine(1).equalsIgnoreCase("top") && !ev.getLine(1).equalsIgnoreCase("autojoin")) {
                    p.sendMessage(Customization.getInstance().prefix + "Incorrect usage! please specify join/stats/top/autojoin");
                } else {
                    // The header is what the click and break handlers compare with, so it is set
                    // before the type-specific branches.
                    ev.setLine(0, Customization.getInstance().signsHeader);

                    if (ev.getLine(1).equalsIgnoreCase("stats")) {
                        ev.setLine(1, Customization.getInstance().statsSigns);
                        p.sendMessage(Customization.getInstance().prefix + "You have created a " + ChatColor.AQUA + "stats" + ChatColor.GOLD + " sign!");
                        return;
                    } else if (ev.getLine(1).equalsIgnoreCase("autojoin")) {
                        ev.setLine(1, Customization.getInstance().autojoinSigns);
                        p.sendMessage(Customization.getInstance().prefix + "You have created a " + ChatColor.AQUA + "Auto-Join" + ChatColor.GOLD + " sign!");
                        return;
                    } else if (ev.getLine(1).equalsIgnoreCase("top")) {
                        // The third sign line names the stat; a null result means it matched no
                        // stat, which marks that line Incorrect below.
                        SurvivalGamesAPI.StatType stat = SurvivalGamesAPI.getStatByName(ev.getLine(2));
                        ev.setLine(1, ChatColor.AQUA + "Top");
                        if (stat != null) {
                            ev.setLine(2, ChatColor.DARK_AQUA + stat.name());
                            // The fourth sign line is the target rank, e.g. "3" for third place on
                            // that stat's leaderboard.
                            if (!Utils.checkNumbers(ev.getLine(3))) {
                                ev.setLine(3, ChatColor.DARK_RED + "Incorrect");
                                p.sendMessage(Customization.getInstance().prefix + "Line 4 must be a number! (Target rank)");
                            } else {
                                FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");
                                int rank = Integer.parseInt(ev.getLine(3));
                                // Each stat allows one sign per rank under
                                // Signs.Top.<stat>.<rank>; ranks below 1 get their own message,
                                // and in both cases nothing is saved.
                                if (signs.contains("Signs.Top." + stat + "." + rank) || rank < 1) {
                                    p.sendMessage(rank < 1 ? Customization.getInstance().prefix + "Rank must be higher than 0!" : Customization.getInstance().prefix + "You may only have 1 top sign of each rank in each type");
                                    ev.setLine(3, ChatColor.DARK_RED + "Incorrect");
                                    return;
                                }

                                signs.set("Signs.Top." + stat + "." + rank + ".world", ev.getBlock().getWorld().getName());
                                signs.set("Signs.Top." + stat + "." + rank + ".x", ev.getBlock().getLocation().getX());
                                signs.set("Signs.Top." + stat + "." + rank + ".y", ev.getBlock().getLocation().getY());
                                signs.set("Signs.Top." + stat + "." + rank + ".z", ev.getBlock().getLocation().getZ());

                                FilesManager.getInstance().saveConfig("signs.yml");

                                p.sendMessage(Customization.getInstance().prefix + "Top " + ChatColor.AQUA + stat + ChatColor.GOLD + " at the rank " + ChatColor.AQUA + rank + ChatColor.GOLD + " has been created!");

                                // Final layout is the header, "Top <stat>", "#<rank> Waiting.."
                                // and "(0)"; the break handler later reads the stat from the word
                                // after "Top" and the rank from the text between "#" and the first
                                // space.
                                ev.setLine(0, Customization.getInstance().signsHeader);
                                ev.setLine(1, "Top " + stat);
                                ev.setLine(2, "#" + rank + " Waiting..");
                                ev.setLine(3, "(0)");

                                // Restarts the leaderboard updater so the new sign is filled in
                                // without waiting for the next run.
                                SurvivalGames.getInstance().startLeaderboardUpdater();
                                p.sendMessage(Customization.getInstance().prefix + "Leaderboards have been updated!");
                            }
                        } else {
                            ev.setLine(2, ChatColor.DARK_RED + "Incorrect");
                            p.sendMessage(Customization.getInstance().prefix + "Line 3 must be a Stat like Wins or Kills or Deaths or Coins or Gamesplayed");
                        }
                    } else {
                        ev.setLine(1, ChatColor.AQUA + "join");

                        Arena arena = null;

                        // The assignment inside the condition both looks up the arena named on the
                        // third sign line and tests the result; null counts as an unknown arena,
                        // and an empty line never reaches the lookup.
                        if (ev.getLine(2).isEmpty() || (arena = Arena.valueOf(ev.getLine(2))) == null) {
                            p.sendMessage(Customization.getInstance().prefix + "Incorrect arena name! please use /sg list to show a list of arena names that you can use");
                            ev.setLine(2, ChatColor.DARK_RED + "Incorrect");
                            return;
                        }

                        // An arena holds a single join sign location, so a second sign is refused
                        // while arena.sign is set.
                        if (arena.sign != null) {
                            p.sendMessage(Customization.getInstance().prefix + "You may only have 1 join sign per arena");
                            ev.setLine(2, ChatColor.DARK_RED + "Incorrect");
                            return;
                        }

                        ev.setLine(0, Customization.getInstance().signsHeader);
                        // The second line becomes the colored arena name, taken from the third
                        // line before that line is overwritten next. The click handler strips its
                        // color to build "sg join <arena>", and the break handler uses it to find
                        // the arena.
                        ev.setLine(1, Customization.getInstance().joinSignLine2Color + ev.getLine(2));
                        ev.setLine(2, arena.state.getText());
                        // Shows current players over the arena maximum, e.g. "3/24".
                        ev.setLine(3, Customization.getInstance().joinSignLine4Color + "" + arena.playersList.size() + "/" + arena.getMaxPlayers());

                        FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");

                        signs.set("Signs.Join." + arena.name + ".world", ev.getBlock().getWorld().getName());
                        signs.set("Signs.Join." + arena.name + ".x", ev.getBlock().getLocation().getX());
                        signs.set("Signs.Join." + arena.name + ".y", ev.getBlock().getLocation().getY());
                        signs.set("Signs.Join." + arena.name + ".z", ev.getBlock().getLocation().getZ());

                        FilesManager.getInstance().saveConfig("signs.yml");

                        // Set before the arena update calls below, and only after signs.yml has
                        // been saved.
                        arena.sign = ev.getBlock().getLocation();

                        if (Config.getInstance().DisplayArenaStateOnBlock) arena.updateSignBehindLocation();

                        arena.updateDisplayedState();

                        p.sendMessage(Customization.getInstance().prefix + "Arena " + ChatColor.AQUA + arena.name + ChatColor.GOLD + " join sign has been set!");
                    }
                }
                } else {
                    p.sendMessage(Customization.getInstance().messages.get("No-Permission"));
            }
        }
    }

    @EventHandler
    @SuppressWarnings("deprecation")
    public void onPlayerInteract(PlayerInteractEvent e) 
    {
        // Only right clicks on a block are handled; all other actions pass through untouched.
        if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) 
        {
            if (e.getClickedBlock().getState() instanceof Sign) 
            {
                Sign s = (Sign) e.getClickedBlock().getState();

                // The header is compared exactly, colors included, so typed [SG] signs that were
                // never rewritten do not react.
                if (s.getLine(0).equals(Customization.getInstance().signsHeader))
                {
                    Player p = e.getPlayer();

                    // Stats signs run "sg stats" as the player and skip the cooldown and
                    // empty-hand checks.
                    if (s.getLine(1).equals(Customization.getInstance().statsSigns))
                    {
                        p.performCommand("sg stats");
                        return;
                    }

                    else if (s.getLine(1).startsWith("Top")) 
                    {
                        // Top signs only display leaderboard data, so a click on them does
                        // nothing.
                        return;
                    }

                    // A click within the configured signs cooldown is ignored without a message.
                    if (PlayerDataManager.get(p).hasCooldown(p, "signs", Config.getInstance().signsCooldown)) 
                    {
                        return;
                    }

                    // Joining requires an empty hand; holding any item only sends the Join-Deny
                    // message.
                    if (p.getItemInHand().getType() != Material.AIR) {
                        p.sendMessage(Customization.getInstance().messages.get("Join-Deny"));
                    } else {
                        if (s.getLine(1).equals(Customization.getInstance().autojoinSigns)) {
                            // Auto-join passes the sign's third line as the argument to "sg
                            // autojoin".
                            p.performCommand("sg autojoin " + s.getLine(2));
                            return;
                        }
                        // Any other header sign is treated as a join sign; e.g. a colored "Lobby1"
                        // on the second line runs "sg join Lobby1".
                        p.performCommand("sg join " + ChatColor.stripColor(s.getLine(1)));
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerBreakBlock(BlockBreakEvent e) 
    {
        // Non-sign blocks and breaks already cancelled elsewhere are ignored.
        if(!(e.getBlock().getState() instanceof Sign)) return;
        if(e.isCancelled()) return;
        
        Sign s = (Sign) e.getBlock().getState();

        if(s.getLine(0).equals(Customization.getInstance().signsHeader)) 
        {
            Player p = e.getPlayer();
            if(p.hasPermission("sg.breaksigns")) 
            {
                String firstLine = s.getLine(1);

                // Stats and auto-join signs have no entry in signs.yml, so breaking them needs no
                // cleanup.
                if(firstLine.equals(Customization.getInstance().statsSigns) || firstLine.equals(Customization.getInstance().autojoinSigns)) return;

                FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");

                //Break a top sign
                if(firstLine.startsWith("Top")) 
                {
                    if(firstLine.split(" ").length == 1) return;

                    // For "#3 Waiting..", removing "#" and keeping the text before the first space
                    // gives "3".
                    String rank = s.getLine(2).replace("#", "").split(" ")[0];

                    if(Utils.checkNumbers(rank))
                    {
                        // The stat name is the second word of "Top <stat>".
                        SurvivalGamesAPI.StatType st = SurvivalGamesAPI.getStatByName(firstLine.split(" ")[1]);
                        int r = Integer.parseInt(rank);

                        if(signs.contains("Signs.Top." + st + "." + r)) 
                        {
                            signs.set("Signs.Top." + st + "." + r, null);

                            // When a stat's last rank is removed, its now empty section is removed
                            // too.
                            if (signs.getConfigurationSection("Signs.Top." + st).getKeys(false).isEmpty()) 
                            {
                                signs.set("Signs.Top." + st, null);
                            }
                            FilesManager.getInstance().saveConfig("signs.yml");
                            p.sendMessage(Customization.getInstance().prefix + "You have broken a top sign!");

                            SurvivalGames.getInstance().startLeaderboardUpdater();
                        }
                    }
                }

                //Break a join sign
                Arena a = Arena.valueOf(ChatColor.stripColor(firstLine));

                // A null lookup for the color-stripped second line means no arena matches, so the
                // handler stops here.
                if(a == null) return;

                if(signs.contains("Signs.Join."+a.name)) 
                {
                    signs.set("Signs.Join."+a.name, null);
                    FilesManager.getInstance().saveConfig("signs.yml");

                    // Clears the arena's in-memory sign and sign_behind locations, matching the
                    // signs.yml entry just removed.
                    a.sign = null;
                    a.sign_behind = null;

                    p.sendMessage(Customization.getInstance().prefix + "You have removed a join sign!");
                }
            } 
            else 
            {
                p.sendMessage(Customization.getInstance().messages.get("No-Permission"));
                // Without sg.breaksigns the break is cancelled, so the header sign stays in place.
                e.setCancelled(true);
            }
        }
    }
}
