// Stand-in for the PlaceholderAPI plug-in, for the stand-in server; not PlaceholderAPI.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import standin.Console;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Keeps the registered expansions and replaces their placeholders in a text. */
public class PlaceholderAPIPlugin extends JavaPlugin {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]*)%");
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    @Override
    public void onEnable() {
        // papi NAME TEXT: prints TEXT with the placeholders replaced for the player (none when not online)
        Console.registerVerb("papi", (args, rest) -> {
            if (args.length < 2) {
                Console.print("[console] Usage: papi NAME TEXT");
                return;
            }
            Console.print("[console] " + setPlaceholders(Bukkit.getPlayerExact(args[0]), rest.substring(rest.indexOf(' ') + 1)));
        });
    }

    /** Adds the expansion under its identifier; false when that identifier is taken. */
    public boolean register(PlaceholderExpansion expansion) {
        return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion) == null;
    }

    /** The text with each %identifier_params% of a registered expansion replaced; unknown ones stay. */
    public String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(result).toString();
    }
}
