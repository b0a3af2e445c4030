// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * The console verbs (one action a line; empty lines and lines starting with # are skipped). A
 * verb a plug-in registered (Console.registerVerb) comes first; a line no verb matches is a
 * console command.
 */
final class Verbs {
    private final StandInServer server;

    Verbs(StandInServer server) { this.server = server; }

    void handle(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        if (!server.isRunning()) {
            Log.console("The server is not running");
            return;
        }
        String[] words = line.split("\\s+");
        String verb = words[0].toLowerCase(Locale.ROOT);
        String[] a = Arrays.copyOfRange(words, 1, words.length);
        String rest = line.length() > words[0].length() ? line.substring(words[0].length() + 1) : "";
        Console.Verb hook = Console.verb(verb);
        if (hook != null) {
            hook.run(a, rest);
            return;
        }
        switch (verb) {
            case "join": if (need(a, 1, "join NAME")) server.join(a[0]); return;
            case "quit": withPlayer(a, 1, "quit NAME", p -> server.quit(p, "\u00A7e" + p.getName() + " left the game")); return;
            case "op": case "deop":
                if (!need(a, 1, verb + " NAME")) return;
                server.setOp(a[0], verb.equals("op"));
                Log.console(verb.equals("op") ? "Made " + a[0] + " a server operator" : "Made " + a[0] + " no longer a server operator");
                return;
            case "as": as(a, rest); return;
            case "tick": ticks(a.length > 0 ? Long.parseLong(a[0]) : 1); return;
            case "wait": if (need(a, 1, "wait SECONDS")) ticks(Math.round(Double.parseDouble(a[0]) * 20)); return;
            case "sleep": if (need(a, 1, "sleep SECONDS")) sleep(Math.round(Double.parseDouble(a[0]) * 1000)); return;
            case "tp": withPlayer(a, 4, "tp NAME X Y Z [WORLD]", p -> tp(p, a)); return;
            case "move": withPlayer(a, 4, "move NAME X Y Z", p -> move(p, a)); return;
            case "give": withPlayer(a, 2, "give NAME MATERIAL [AMOUNT]", p -> give(p, a)); return;
            case "hold": withPlayer(a, 2, "hold NAME SLOT", p -> hold(p, Integer.parseInt(a[1]))); return;
            case "use": withPlayer(a, 1, "use NAME [X Y Z]", p -> use(p, a)); return;
            case "click": withPlayer(a, 2, "click NAME SLOT [right|shift]", p -> click(p, Integer.parseInt(a[1]), a.length > 2 ? a[2].toLowerCase(Locale.ROOT) : "")); return;
            case "close": withPlayer(a, 1, "close NAME", p -> p.closeInventory()); return;
            case "hit": withPlayer(a, 2, "hit NAME TARGET [DAMAGE]", p -> hit(p, a)); return;
            case "damage": withPlayer(a, 3, "damage NAME CAUSE AMOUNT", p -> server.damage(p, DamageCause.valueOf(a[1].toUpperCase(Locale.ROOT)), Double.parseDouble(a[2]), null)); return;
            case "respawn": withPlayer(a, 1, "respawn NAME", p -> server.respawn(p)); return;
            case "break": withPlayer(a, 4, "break NAME X Y Z", p -> breakBlock(p, block(p.world(), a, 1))); return;
            case "place": withPlayer(a, 5, "place NAME X Y Z MATERIAL", p -> place(p, block(p.world(), a, 1), material(a[4]), null)); return;
            case "sign": withPlayer(a, 4, "sign NAME X Y Z L1|L2|L3|L4", p -> sign(p, a, rest)); return;
            case "setblock": setblock(a); return;
            case "show": withPlayer(a, 1, "show NAME", this::show); return;
            case "block": showBlock(a); return;
            case "ping": ping(); return;
            case "stop": server.stop(); return;
            default: server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private interface PlayerAction {
        void run(PlayerImpl p);
    }

    private boolean need(String[] a, int n, String usage) {
        if (a.length >= n) return true;
        Log.console("Usage: " + usage);
        return false;
    }

    private void withPlayer(String[] a, int n, String usage, PlayerAction action) {
        if (!need(a, n, usage)) return;
        PlayerImpl p = server.onlinePlayer(a[0]);
        if (p == null) Log.console("No player " + a[0] + " is online");
        else action.run(p);
    }

    private static Block block(WorldImpl world, String[] a, int from) {
        return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) m = Material.matchMaterial(name, true);
        if (m == null) throw new IllegalArgumentException("Unknown material " + name);
        return m;
    }

    private void as(String[] a, String rest) {
        if (!need(a, 2, "as NAME /COMMAND ARGS | as NAME chat TEXT")) return;
        PlayerImpl p = server.onlinePlayer(a[0]);
        if (p == null) {
            Log.console("No player " + a[0] + " is online");
            return;
        }
        String text = rest.substring(a[0].length()).strip();
        if (text.startsWith("/")) p.chat(text);
        else if (a[1].equalsIgnoreCase("chat")) p.chat(text.substring(4).strip());
        else Log.console("Usage: as NAME /COMMAND ARGS | as NAME chat TEXT");
    }

    private void ticks(long n) {
        for (long i = 0; i < n && server.isRunning(); i++) server.tick();
    }

    /** Lets real time pass (the clock that cooldowns read); no tick runs meanwhile. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void tp(PlayerImpl p, String[] a) {
        WorldImpl w = a.length > 4 ? (WorldImpl) server.getWorld(a[4]) : p.world();
        if (w == null) {
            Log.console("No world " + a[4] + " is loaded");
            return;
        }
        Location l = p.getLocation();
        p.teleport(new Location(w, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), l.getYaw(), l.getPitch()), TeleportCause.COMMAND);
    }

    private void move(PlayerImpl p, String[] a) {
        if (p.isDead()) return;
        Location from = p.getLocation();
        Location to = new Location(from.getWorld(), Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), from.getYaw(), from.getPitch());
        int teleports = p.teleports;
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
        server.call(event);
        if (p.teleports != teleports || event.isCancelled()) return;
        p.location = event.getTo().clone();
    }

    private void give(PlayerImpl p, String[] a) {
        Material m = material(a[1]);
        int amount = a.length > 2 ? Integer.parseInt(a[2]) : 1;
        for (ItemStack left : p.getInventory().addItem(new ItemStack(m, amount)).values()) p.world().dropItem(p.getLocation(), left);
        Log.console("Gave " + amount + " " + m.name() + " to " + p.getName());
    }

    private void hold(PlayerImpl p, int slot) {
        p.inventory.setHeldItemSlot(slot);
    }

    /** The face of a block that the player sees: the top if the player is above it, else the side toward the player. */
    private static BlockFace faceToward(PlayerImpl p, Block b) {
        Location l = p.getLocation();
        double dx = l.getX() - (b.getX() + 0.5), dy = l.getY() - b.getY(), dz = l.getZ() - (b.getZ() + 0.5);
        if (dy >= 1) return BlockFace.UP;
        if (dy < -1.62) return BlockFace.DOWN;
        if (Math.abs(dx) > Math.abs(dz)) return dx > 0 ? BlockFace.EAST : BlockFace.WEST;
        return dz > 0 ? BlockFace.SOUTH : BlockFace.NORTH;
    }

    private void use(PlayerImpl p, String[] a) {
        if (p.isDead()) return;
        ItemStack hand = p.inventory.getItem(p.inventory.held);
        if (a.length < 4) {
            if (hand == null) return;
            server.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, hand, null, BlockFace.SELF));
            return;
        }
        Block b = block(p.world(), a, 1);
        PlayerInteractEvent event = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, hand, b, faceToward(p, b));
        server.call(event);
        if (event.useInteractedBlock() == Event.Result.DENY || p.getGameMode() == GameMode.SPECTATOR) return;
        if (Blocks.isContainer(b.getType())) {
            Cell c = ((BlockImpl) b).cell(true);
            if (c != null && c.inventory != null) p.openInventory(c.inventory);
        }
    }

    /** A click on a raw slot of what the player has open; unless cancelled it moves items as a client would. */
    private void click(PlayerImpl p, int raw, String mode) {
        InventoryView view = p.getOpenInventory();
        if (raw < 0 || raw >= view.countSlots()) {
            Log.console("Slot " + raw + " is outside what " + p.getName() + " has open");
            return;
        }
        ItemStack current = view.getItem(raw);
        boolean empty = current.getType() == Material.AIR, right = mode.equals("right"), shift = mode.equals("shift");
        ItemStack cursor = p.cursor;
        ClickType type = shift ? ClickType.SHIFT_LEFT : right ? ClickType.RIGHT : ClickType.LEFT;
        InventoryAction action;
        if (shift) action = empty ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
        else if (cursor == null) action = empty ? InventoryAction.NOTHING : right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
        else if (empty || cursor.isSimilar(current)) action = right ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL;
        else action = InventoryAction.SWAP_WITH_CURSOR;
        InventoryClickEvent event = new InventoryClickEvent(view, raw, type, action);
        server.call(event);
        if (event.isCancelled() || p.getOpenInventory() != view) return;
        Inventory inv = view.getInventory(raw);
        int slot = view.convertSlot(raw);
        ItemStack in = inv.getItem(slot);
        switch (action) {
            case PICKUP_ALL:
                p.cursor = in;
                inv.setItem(slot, null);
                break;
            case PICKUP_HALF: {
                int take = (in.getAmount() + 1) / 2;
                p.cursor = in.clone();
                p.cursor.setAmount(take);
                if (take == in.getAmount()) inv.setItem(slot, null);
                else in.setAmount(in.getAmount() - take);
                break;
            }
            case PLACE_ALL:
            case PLACE_ONE: {
                int put = action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount();
                if (in != null) put = Math.min(put, cursor.getMaxStackSize() - in.getAmount());
                if (put <= 0) break;
                if (in == null) {
                    ItemStack placed = cursor.clone();
                    placed.setAmount(put);
                    inv.setItem(slot, placed);
                } else {
                    in.setAmount(in.getAmount() + put);
                }
                cursor.setAmount(cursor.getAmount() - put);
                if (cursor.getAmount() <= 0) p.cursor = null;
                break;
            }
            case SWAP_WITH_CURSOR:
                inv.setItem(slot, cursor);
                p.cursor = in;
                break;
            case MOVE_TO_OTHER_INVENTORY: {
                Inventory other = inv == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
                if (other == inv) break;
                inv.setItem(slot, null);
                for (ItemStack left : other.addItem(in).values()) inv.setItem(slot, left);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A fixed damage for each listed weapon and 1 for anything else; unlike a real server, hit
     * applies no attack cooldown, critical hit or enchantment bonus.
     */
    private static final List<String> WEAPONS = List.of("WOODEN_SWORD 4", "STONE_SWORD 5", "IRON_SWORD 6", "GOLDEN_SWORD 4", "DIAMOND_SWORD 7",
            "WOODEN_AXE 7", "STONE_AXE 9", "IRON_AXE 9", "GOLDEN_AXE 7", "DIAMOND_AXE 9");

    private void hit(PlayerImpl p, String[] a) {
        PlayerImpl target = server.onlinePlayer(a[1]);
        if (target == null) {
            Log.console("No player " + a[1] + " is online");
            return;
        }
        if (p.isDead() || p.getGameMode() == GameMode.SPECTATOR) return;
        double damage = 1;
        String held = p.getItemInHand().getType().name();
        for (String w : WEAPONS) if (w.startsWith(held + " ")) damage = Double.parseDouble(w.substring(held.length() + 1));
        if (a.length > 2) damage = Double.parseDouble(a[2]);
        server.damage(target, DamageCause.ENTITY_ATTACK, damage, p);
    }

    private void breakBlock(PlayerImpl p, Block b) {
        Material type = b.getType();
        if (type == Material.AIR) return;
        BlockBreakEvent event = new BlockBreakEvent(b, p, p.getGameMode() == GameMode.SURVIVAL);
        server.call(event);
        if (event.isCancelled()) return;
        if (event.isDropItems()) b.breakNaturally();
        else b.setType(Material.AIR);
    }

    /** Places a block as a player does: can-build check, the block set, the place event (undone if cancelled). */
    private boolean place(PlayerImpl p, Block b, Material m, BlockFace facing) {
        Material there = b.getType();
        boolean free = there == Material.AIR || b.isLiquid() || there == Material.GRASS || there == Material.SNOW || there == Material.FIRE;
        BlockCanBuildEvent can = new BlockCanBuildEvent(b, p, Blocks.createBlockData(m), free);
        server.call(can);
        if (!can.isBuildable()) return false;
        BlockState replaced = b.getState();
        b.setType(m);
        Cell c = ((BlockImpl) b).cell(true);
        if (c != null) {
            if (facing != null) c.facing = facing;
            else if (Blocks.isDirectional(m)) c.facing = faceToward(p, b);
        }
        ItemStack hand = p.inventory.getItem(p.inventory.held);
        // The block below always stands as the block placed against, whatever face a real player
        // would have clicked, and the event is built with canBuild set to true.
        Block against = b.getRelative(BlockFace.DOWN);
        BlockPlaceEvent event = new BlockPlaceEvent(b, replaced, against, hand != null ? hand : new ItemStack(m), p, true);
        server.call(event);
        if (event.isCancelled() || !event.canBuild()) {
            replaced.update(true);
            return false;
        }
        if (hand != null && hand.getType() == m && p.getGameMode() == GameMode.SURVIVAL) {
            if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1);
            else p.inventory.setItem(p.inventory.held, null);
        }
        return true;
    }

    private void sign(PlayerImpl p, String[] a, String rest) {
        Block b = block(p.world(), a, 1);
        BlockFace wall = wallSide(p.world(), b);
        boolean placed = wall != null ? place(p, b, Material.OAK_WALL_SIGN, wall.getOppositeFace()) : place(p, b, Material.OAK_SIGN, null);
        if (!placed) return;
        String text = rest.split("\\s+", 5).length > 4 ? rest.split("\\s+", 5)[4] : "";
        String[] given = text.split("\\|", -1);
        String[] lines = new String[4];
        for (int i = 0; i < 4; i++) lines[i] = i < given.length ? given[i] : "";
        SignChangeEvent event = new SignChangeEvent(b, p, lines);
        server.call(event);
        if (event.isCancelled()) return;
        Cell c = ((BlockImpl) b).cell(true);
        if (c == null || !Blocks.isSign(c.type)) return;
        for (int i = 0; i < 4; i++) c.lines()[i] = event.getLine(i) == null ? "" : event.getLine(i);
    }

    /** The side (north, east, south, west) on which a solid block stands next to this one, if any. */
    private static BlockFace wallSide(WorldImpl w, Block b) {
        for (BlockFace f : new BlockFace[] {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST}) {
            if (w.typeAt(b.getX() + f.getModX(), b.getY(), b.getZ() + f.getModZ()).isSolid()) return f;
        }
        return null;
    }

    private void setblock(String[] a) {
        if (!need(a, 4, "setblock X Y Z MATERIAL [WORLD]")) return;
        WorldImpl w = (WorldImpl) (a.length > 4 ? server.getWorld(a[4]) : server.mainWorld());
        if (w == null) {
            Log.console("No world " + a[4] + " is loaded");
            return;
        }
        Block b = block(w, a, 0);
        b.setType(material(a[3]));
        if (Blocks.isDirectional(b.getType())) w.faceAwayFromWall(b.getX(), b.getY(), b.getZ());
    }

    private void show(PlayerImpl p) {
        Location l = p.getLocation();
        Log.console(p.getName() + ": world=" + l.getWorld().getName() + " x=" + l.getX() + " y=" + l.getY() + " z=" + l.getZ()
                + " mode=" + p.getGameMode() + " health=" + p.getHealth() + "/" + p.getMaxHealth() + " food=" + p.getFoodLevel()
                + " level=" + p.getLevel() + " exp=" + p.getExp() + " flying=" + p.isFlying() + (p.isDead() ? " dead" : "") + (p.isOp() ? " op" : ""));
        String inv = StandInServer.describe(p.inventory);
        Log.console(p.getName() + " inventory (held " + p.inventory.held + "): " + inv + (p.cursor != null ? "; cursor=" + InventoryImpl.describe(p.cursor) : ""));
        if (!p.effects.isEmpty()) {
            StringBuilder b = new StringBuilder();
            for (PotionEffect e : p.effects.values()) b.append(b.length() > 0 ? ", " : "").append(e.getType().getName()).append(' ').append(e.getAmplifier() + 1).append(" (").append(e.getDuration()).append(" ticks)");
            Log.console(p.getName() + " effects: " + b);
        }
        if (p.openView != null) Log.console(p.getName() + " has open: " + p.openView.getTitle());
        List<String> sidebar = Scoreboards.sidebar(p.getScoreboard());
        for (int i = 0; i < sidebar.size(); i++) Log.console(p.getName() + (i == 0 ? " sidebar: " : " sidebar ") + sidebar.get(i));
    }

    private void showBlock(String[] a) {
        if (!need(a, 3, "block X Y Z [WORLD]")) return;
        WorldImpl w = (WorldImpl) (a.length > 3 ? server.getWorld(a[3]) : server.mainWorld());
        if (w == null) {
            Log.console("No world " + a[3] + " is loaded");
            return;
        }
        Block b = block(w, a, 0);
        Cell c = ((BlockImpl) b).cell(false);
        StringBuilder s = new StringBuilder("Block " + w.getName() + " " + b.getX() + " " + b.getY() + " " + b.getZ() + ": " + b.getType());
        if (c != null && (Blocks.isDirectional(c.type) || Blocks.isSkull(c.type))) s.append(" facing=").append(c.facing);
        if (c != null && Blocks.isSign(c.type)) s.append(" lines=").append(String.join("|", c.lines()));
        if (c != null && c.owner != null) s.append(" owner=").append(c.owner);
        if (c != null && c.inventory != null) s.append(" contents: ").append(StandInServer.describe(c.inventory));
        Log.console(s.toString());
    }

    private void ping() {
        // The ping event always carries the loopback address, whereas a real server passes the
        // address of the client that pinged.
        ServerListPingEvent event = new ServerListPingEvent(InetAddress.getLoopbackAddress(), server.getMotd(), server.getOnlinePlayers().size(), server.getMaxPlayers());
        server.call(event);
        Log.console("MOTD: " + event.getMotd().replace("\n", " | ") + " (" + event.getNumPlayers() + "/" + event.getMaxPlayers() + ")");
    }
}
