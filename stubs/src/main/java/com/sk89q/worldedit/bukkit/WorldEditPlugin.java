// Stand-in for the WorldEdit plug-in, for the stand-in server; not WorldEdit.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.math.BlockVector3;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.Console;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Keeps one session (with its selection) per player. */
public class WorldEditPlugin extends JavaPlugin {

    private final Map<String, LocalSession> sessions = new HashMap<>();

    @Override
    public void onEnable() {
        // select NAME X1 Y1 Z1 X2 Y2 Z2: the player's selection, in the world the player is in
        Console.registerVerb("select", (args, rest) -> {
            Player player = args.length == 7 ? Bukkit.getPlayerExact(args[0]) : null;
            if (player == null) {
                Console.print("[console] " + (args.length == 7 ? "No player " + args[0] + " is online" : "Usage: select NAME X1 Y1 Z1 X2 Y2 Z2"));
                return;
            }
            try {
                BlockVector3 pos1 = BlockVector3.at(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                BlockVector3 pos2 = BlockVector3.at(Integer.parseInt(args[4]), Integer.parseInt(args[5]), Integer.parseInt(args[6]));
                getSession(player).select(player.getWorld().getName(), pos1, pos2);
                Console.print("[console] " + player.getName() + " selected " + pos1 + " to " + pos2 + " in " + player.getWorld().getName());
            } catch (NumberFormatException e) {
                Console.print("[console] Usage: select NAME X1 Y1 Z1 X2 Y2 Z2");
            }
        });
    }

    public LocalSession getSession(Player player) {
        return sessions.computeIfAbsent(player.getName().toLowerCase(Locale.ROOT), name -> new LocalSession());
    }
}
