/*
 * Answers PlaceholderAPI requests for plugin-wide counts and for the requesting player's stats.
 */
package me.midelix.survivalgames;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderHooks extends EZPlaceholderHook {

    private main plugin;

    public PlaceholderHooks(Plugin plugin, String identifier) {
        super(plugin, identifier);
        // The plugin passed in must be the main instance, or this cast throws.
        this.plugin = (main) plugin;
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // The count placeholders are checked first because they need no player.
        if (identifier.equals("players_count")) {
            return String.valueOf(plugin.game.size());
        }
        if (identifier.equals("kits_count")) {
            return String.valueOf(plugin.kits.size());
        }

        // Player-specific values need a player, and without one an empty string is returned. An
        // unrecognized identifier returns null instead.
        if (player == null) {
            return "";
        }
        // Stats are looked up by player name.
        PlayerData data = plugin.playerData.get(player.getName());

        if (identifier.equals("kills")) {
            return String.valueOf(data.kills);
        }
        if (identifier.equals("deaths")) {
            return String.valueOf(data.deaths);
        }
        if (identifier.equals("coins")) {
            // Coins are read through getCoins with the player rather than from a stored field.
            return String.valueOf(data.getCoins(player));
        }
        if (identifier.equals("wins")) {
            return String.valueOf(data.wins);
        }
        if (identifier.equals("modifier")) {
            return String.valueOf(data.modifier);
        }
        if (identifier.equals("gamesplayed")) {
            return String.valueOf(data.gamesPlayed);
        }
        return null;
    }
}
