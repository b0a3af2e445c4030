// Stand-in for the PlaceholderAPI type PlaceholderExpansion, for the stand-in server; not PlaceholderAPI.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** A set of placeholders %identifier_params%, answered by onPlaceholderRequest. */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean canRegister() {
        return true;
    }

    /** The value of the placeholder with these params, or null to leave it as written. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Registers the expansion with PlaceholderAPI; false when it may not register, PlaceholderAPI is not there, or the identifier is taken. */
    public boolean register() {
        Plugin papi = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return canRegister() && papi instanceof PlaceholderAPIPlugin && ((PlaceholderAPIPlugin) papi).register(this);
    }
}
