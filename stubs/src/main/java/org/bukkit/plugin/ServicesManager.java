// Stand-in for the Bukkit API type ServicesManager, for the stand-in server; not the real API.
package org.bukkit.plugin;


public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);
    void unregisterAll(Plugin plugin);
    <T> T load(Class<T> service);
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
