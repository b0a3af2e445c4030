// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

/** A player that the console logs in: what it is sent is printed as "[NAME] text". */
final class PlayerImpl extends LivingImpl implements Player {
    final StandInServer server;
    final String name;
    String displayName;
    GameMode gameMode = GameMode.SURVIVAL;
    int food = 20, level;
    float exp;
    boolean flying, allowFlight, online;
    Scoreboard scoreboard;
    final Set<UUID> hidden = new HashSet<>();
    Location compassTarget;
    final PlayerInventoryImpl inventory = new PlayerInventoryImpl(this);
    ItemStack cursor;
    ViewImpl openView;
    final ViewImpl.Crafting crafting;
    int teleports;
    private final UUID uuid;
    private final Spigot spigot = new Spigot() {
        @Override public void respawn() { server.respawn(PlayerImpl.this); }
        @Override public void sendMessage(BaseComponent component) { PlayerImpl.this.sendMessage(TextComponent.toLegacyText(component)); }
        @Override public void sendMessage(BaseComponent... components) { PlayerImpl.this.sendMessage(TextComponent.toLegacyText(components)); }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            if (position == ChatMessageType.ACTION_BAR) {
                if (online) Log.line("[" + name + " actionbar] " + TextComponent.toLegacyText(components));
            } else {
                sendMessage(components);
            }
        }
    };

    PlayerImpl(StandInServer server, String name, UUID uuid, Location spawn) {
        super((WorldImpl) spawn.getWorld(), spawn, EntityType.PLAYER);
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
        this.crafting = new ViewImpl.Crafting(this);
        this.uuid = uuid;
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    @Override public org.bukkit.Server getServer() { return server; }

    @Override
    public void sendMessage(String message) {
        if (online && message != null) Log.player(name, message);
    }

    @Override public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }
    @Override public boolean isOp() { return server.isOp(name); }
    @Override public void setOp(boolean op) { server.setOp(name, op); }
    @Override public boolean hasPermission(String perm) { return server.plugins().hasPermission(this, perm); }
    /**
     * In this stub the answer is true when any plug-in declares the permission. The real server
     * instead asks whether the permission is set on this player.
     */
    @Override public boolean isPermissionSet(String perm) { return server.plugins().isDeclared(perm); }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    /**
     * Always true in this stub, unlike the real server, which reports whether saved data for the
     * player exists.
     */
    @Override public boolean hasPlayedBefore() { return true; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String n) { displayName = n == null ? name : n; }
    @Override public void chat(String message) { server.chat(this, message); }
    @Override public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    @Override public void kickPlayer(String message) { server.kick(this, message); }
    @Override public float getExp() { return exp; }
    @Override public void setExp(float e) { exp = e; }
    @Override public int getLevel() { return level; }
    @Override public void setLevel(int l) { level = l; }

    @Override public int getFoodLevel() { return food; }
    @Override public void setFoodLevel(int f) { food = f; }
    @Override public boolean isFlying() { return flying; }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = value;
    }

    @Override public boolean getAllowFlight() { return allowFlight; }

    @Override
    public void setAllowFlight(boolean flight) {
        if (flying && !flight) flying = false;
        allowFlight = flight;
    }

    @Override public Scoreboard getScoreboard() { return scoreboard; }

    @Override
    public void setScoreboard(Scoreboard board) {
        if (board == null) throw new IllegalArgumentException("Scoreboard cannot be null");
        scoreboard = board;
    }

    @Override public void hidePlayer(Player p) { hidden.add(p.getUniqueId()); }
    /**
     * The plugin argument is ignored, so any showPlayer call shows the player again. The real
     * server tracks each hiding plug-in and shows the player only after all of them have shown
     * them.
     */
    @Override public void hidePlayer(Plugin plugin, Player p) { hidePlayer(p); }
    @Override public void showPlayer(Player p) { hidden.remove(p.getUniqueId()); }
    @Override public void showPlayer(Plugin plugin, Player p) { showPlayer(p); }
    @Override public void setCompassTarget(Location l) { compassTarget = l == null ? null : l.clone(); }
    /**
     * These do nothing in this stub. The real server sends the client a packet for each.
     */
    @Override public void updateInventory() {}
    @Override public void playEffect(Location l, Effect effect, int data) {}
    @Override public void playSound(Location l, Sound sound, float volume, float pitch) { playSound(l, sound.name(), volume, pitch); }

    /** Printed as "[NAME sound] SOUND". */
    @Override
    public void playSound(Location l, String sound, float volume, float pitch) {
        if (online) Log.line("[" + name + " sound] " + sound);
    }

    /**
     * The category and seed are dropped in this stub. Only the sound's name is printed, whereas
     * the real server passes both to the client.
     */
    @Override public void playSound(Location l, Sound sound, SoundCategory c, float volume, float pitch) { playSound(l, sound, volume, pitch); }
    @Override public void playSound(Location l, String sound, SoundCategory c, float volume, float pitch) { playSound(l, sound, volume, pitch); }
    @Override public void playSound(Location l, Sound sound, SoundCategory c, float volume, float pitch, long seed) { playSound(l, sound, volume, pitch); }
    @Override public void playSound(Location l, String sound, SoundCategory c, float volume, float pitch, long seed) { playSound(l, sound, volume, pitch); }
    @Override public void stopSound(Sound sound) {}
    @Override public void stopSound(String sound) {}
    @Override public void playNote(Location l, Instrument instrument, Note note) {}
    @Override public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, 10, 70, 20); }

    /** Printed as "[NAME title] title | subtitle" (the parts that are not empty). */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (!online) return;
        String t = title == null ? "" : title, s = subtitle == null ? "" : subtitle;
        Log.line("[" + name + " title] " + (t.isEmpty() || s.isEmpty() ? t + s : t + " | " + s));
    }

    @Override public Spigot spigot() { return spigot; }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        server.messenger().send(this, source, channel, message);
    }

    /**
     * In this stub this returns every channel that any plug-in registered for incoming messages.
     * The real server returns the channels this player's client registered.
     */
    @Override public Set<String> getListeningPluginChannels() { return server.messenger().channels(); }

    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public GameMode getGameMode() { return gameMode; }

    /**
     * This stub fires no PlayerGameModeChangeEvent, so no listener can cancel the change, unlike
     * the real server.
     */
    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) throw new IllegalArgumentException("GameMode cannot be null");
        gameMode = mode;
        boolean fly = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        allowFlight = fly;
        flying = mode == GameMode.SPECTATOR;
    }

    @Override public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
    @Override public void setItemInHand(ItemStack item) { inventory.setItemInMainHand(item); }
    @Override public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR, 0) : cursor; }
    @Override public void setItemOnCursor(ItemStack item) { cursor = item == null || item.getType() == Material.AIR ? null : item.clone(); }
    @Override public InventoryView openInventory(Inventory inv) { return server.openInventory(this, inv); }
    @Override public InventoryView getOpenInventory() { return openView != null ? openView : crafting; }
    @Override public void closeInventory() { server.closeInventory(this); }

    @Override
    public boolean teleport(Location to, TeleportCause cause) {
        if (dead || to == null || to.getWorld() == null) return false;
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
        server.call(event);
        if (event.isCancelled() || event.getTo() == null) return false;
        closeInventory();
        location = event.getTo().clone();
        fallDistance = 0;
        teleports++;
        return true;
    }

    @Override public boolean isValid() { return online && !dead; }
    @Override public void remove() {}

    @Override
    public String toString() { return "StandInPlayer{name=" + name + "}"; }
}
