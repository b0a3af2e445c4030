// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.ChannelNotRegisteredException;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Plug-in message channels. A message sent to a player is printed, not sent anywhere:
 * "[CHANNEL NAME] words" with the strings it holds ("[BungeeCord NAME] Connect lobby").
 */
final class MessengerImpl implements Messenger {
    private final Map<Plugin, Set<String>> outgoing = new HashMap<>();
    private final Map<Plugin, Map<String, PluginMessageListener>> incoming = new HashMap<>();

    /**
     * The channel name is stored as given. The real Bukkit Messenger checks the channel's form and
     * refuses reserved channels, throwing an exception; this stub does neither.
     */
    @Override public synchronized void registerOutgoingPluginChannel(Plugin p, String channel) { outgoing.computeIfAbsent(p, k -> new HashSet<>()).add(channel); }
    @Override public synchronized void registerIncomingPluginChannel(Plugin p, String channel, PluginMessageListener l) { incoming.computeIfAbsent(p, k -> new HashMap<>()).put(channel, l); }
    @Override public synchronized boolean isOutgoingChannelRegistered(Plugin p, String channel) { return outgoing.getOrDefault(p, Set.of()).contains(channel); }

    synchronized Set<String> channels() {
        Set<String> out = new HashSet<>();
        for (Map<String, PluginMessageListener> m : incoming.values()) out.addAll(m.keySet());
        return out;
    }

    void send(PlayerImpl player, Plugin source, String channel, byte[] message) {
        if (!isOutgoingChannelRegistered(source, channel)) throw new ChannelNotRegisteredException(channel);
        if (!player.online) return;
        StringBuilder words = new StringBuilder();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        try {
            while (in.available() > 0) {
                if (words.length() > 0) words.append(' ');
                words.append(in.readUTF());
            }
        } catch (IOException e) {
            words.append("<").append(message.length).append(" bytes>");
        }
        Log.line("[" + channel + " " + player.getName() + "] " + words);
    }

    synchronized void unregister(Plugin p) {
        outgoing.remove(p);
        incoming.remove(p);
    }
}
