// Stand-in for the Bukkit API type Messenger, for the stand-in server; not the real API.
package org.bukkit.plugin.messaging;


import org.bukkit.plugin.Plugin;

public interface Messenger {
    void registerOutgoingPluginChannel(Plugin plugin, String channel);
    void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);
    boolean isOutgoingChannelRegistered(Plugin plugin, String channel);
}
