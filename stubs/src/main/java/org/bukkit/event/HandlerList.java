// Stand-in for the Bukkit API type HandlerList, for the stand-in server; not the real API.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * The list an event class keeps its handlers in. The stand-in's plugin manager keeps the handlers
 * themselves, keyed by this list; an event is handed to the handlers of the list its getHandlers()
 * returns, as on a real server.
 */
public class HandlerList {
    private static final List<HandlerList> ALL = Collections.synchronizedList(new ArrayList<>());

    public HandlerList() { ALL.add(this); }

    public static List<HandlerList> getHandlerLists() { return new ArrayList<>(ALL); }

    public void unregister(Listener listener) { standin.Events.unregister(this, listener, null); }
    public void unregister(Plugin plugin) { standin.Events.unregister(this, null, plugin); }

    public static void unregisterAll() { if (Bukkit.getServer() != null) standin.Events.unregister(null, null, null); }
    public static void unregisterAll(Listener listener) { standin.Events.unregister(null, listener, null); }
    public static void unregisterAll(Plugin plugin) { standin.Events.unregister(null, null, plugin); }
}
