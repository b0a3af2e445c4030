// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * @EventHandler dispatch. A handler is filed under the HandlerList of its parameter's class (or of
 * the nearest superclass that declares getHandlerList), and an event goes to the handlers filed
 * under its getHandlers() list whose parameter type it fits, by priority, skipping cancelled events
 * for ignoreCancelled handlers. A handler's exception is printed and the others still run.
 */
public final class Events {
    private static final class Handler {
        final Listener listener;
        final Plugin plugin;
        final Method method;
        final Class<?> type;
        final EventPriority priority;
        final boolean ignoreCancelled;

        Handler(Listener listener, Plugin plugin, Method method, EventHandler annotation) {
            this.listener = listener;
            this.plugin = plugin;
            this.method = method;
            this.type = method.getParameterTypes()[0];
            this.priority = annotation.priority();
            this.ignoreCancelled = annotation.ignoreCancelled();
        }
    }

    private static final Map<HandlerList, List<Handler>> handlers = new IdentityHashMap<>();

    private Events() {}

    static synchronized void register(Listener listener, Plugin plugin) {
        // Throws IllegalStateException, where Bukkit throws IllegalPluginAccessException with this
        // same message.
        if (plugin == null || !plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getMethods()) methods.add(m);
        for (Method m : listener.getClass().getDeclaredMethods()) methods.add(m);
        for (Method m : methods) {
            EventHandler annotation = m.getAnnotation(EventHandler.class);
            if (annotation == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + m.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            HandlerList list = handlerList(m.getParameterTypes()[0]);
            if (list == null) {
                // Also IllegalStateException here, where Bukkit throws
                // IllegalPluginAccessException.
                throw new IllegalStateException("Unable to find handler list for event " + m.getParameterTypes()[0].getName() + ". Static getHandlerList method required!");
            }
            m.setAccessible(true);
            handlers.computeIfAbsent(list, k -> new ArrayList<>()).add(new Handler(listener, plugin, m, annotation));
        }
    }

    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                if (Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return (HandlerList) m.invoke(null);
                }
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * No thread check is made, where Bukkit throws IllegalStateException when a synchronous event
     * is called off the main thread.
     */
    static void call(Event event) {
        List<Handler> list;
        synchronized (Events.class) {
            List<Handler> filed = handlers.get(event.getHandlers());
            if (filed == null) return;
            list = new ArrayList<>(filed);
        }
        list.sort(Comparator.comparingInt(h -> h.priority.ordinal()));
        for (Handler h : list) {
            if (!h.plugin.isEnabled() || !h.type.isInstance(event)) continue;
            if (h.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                Log.error("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                Log.error("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e);
            }
        }
    }

    /** Removes handlers: of one list (or all lists if null), of one listener and/or one plug-in (or all if null). */
    public static synchronized void unregister(HandlerList list, Listener listener, Plugin plugin) {
        for (Map.Entry<HandlerList, List<Handler>> e : handlers.entrySet()) {
            if (list != null && e.getKey() != list) continue;
            e.getValue().removeIf(h -> (listener == null || h.listener == listener) && (plugin == null || h.plugin == plugin));
        }
    }

    static synchronized void clear() {
        handlers.clear();
    }
}
