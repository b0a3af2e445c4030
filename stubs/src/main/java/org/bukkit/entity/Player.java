// Stand-in for the Bukkit API type Player, for the stand-in server; not the real API.
package org.bukkit.entity;


import org.bukkit.Effect;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageRecipient;
import org.bukkit.scoreboard.Scoreboard;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

/**
 * Declares only part of Bukkit's Player interface, so code built against this stub cannot call the
 * many Player methods not listed here.
 */
public interface Player extends HumanEntity, CommandSender, OfflinePlayer, PluginMessageRecipient {
    String getDisplayName();
    void setDisplayName(String name);
    void chat(String message);
    boolean performCommand(String command);
    void kickPlayer(String message);
    float getExp();
    void setExp(float exp);
    int getLevel();
    void setLevel(int level);
    int getFoodLevel();
    void setFoodLevel(int value);
    boolean isFlying();
    void setFlying(boolean value);
    boolean getAllowFlight();
    void setAllowFlight(boolean flight);
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
    void hidePlayer(Player player);
    void hidePlayer(Plugin plugin, Player player);
    void showPlayer(Player player);
    void showPlayer(Plugin plugin, Player player);
    void setCompassTarget(Location location);
    void updateInventory();
    void playEffect(Location location, Effect effect, int data);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void playSound(Location location, String sound, float volume, float pitch);
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch, long seed);
    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch, long seed);
    void stopSound(Sound sound);
    void stopSound(String sound);
    void playNote(Location location, Instrument instrument, Note note);
    void sendTitle(String title, String subtitle);
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    Spigot spigot();

    /** Spigot additions: components and respawning. */
    class Spigot {
        public void respawn() { throw new UnsupportedOperationException("Not supported yet."); }
        public void sendMessage(BaseComponent component) { throw new UnsupportedOperationException("Not supported yet."); }
        public void sendMessage(BaseComponent... components) { throw new UnsupportedOperationException("Not supported yet."); }
        public void sendMessage(ChatMessageType position, BaseComponent... components) { throw new UnsupportedOperationException("Not supported yet."); }
    }
}
