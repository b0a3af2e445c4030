// Stand-in for the Bukkit API type ChannelNotRegisteredException, for the stand-in server; not the real API.
package org.bukkit.plugin.messaging;

public class ChannelNotRegisteredException extends RuntimeException {
    public ChannelNotRegisteredException(String channel) {
        super("Attempted to send a plugin message through the unregistered channel '" + channel + "'.");
    }
}
