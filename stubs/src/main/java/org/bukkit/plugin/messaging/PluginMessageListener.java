// Stand-in for the Bukkit API type PluginMessageListener, for the stand-in server; not the real API.
package org.bukkit.plugin.messaging;

import org.bukkit.entity.Player;

public interface PluginMessageListener {
    void onPluginMessageReceived(String channel, Player player, byte[] message);
}
