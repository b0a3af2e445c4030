// Stand-in for the Bukkit API type ServerListPingEvent, for the stand-in server; not the real API.
package org.bukkit.event.server;

import java.net.InetAddress;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Bukkit's version is also Iterable over the listed players and takes a server icon; this stub
 * does neither.
 */
public class ServerListPingEvent extends Event {
    private final InetAddress address;
    private String motd;
    private final int numPlayers;
    private int maxPlayers;

    public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
        this.address = address;
        this.motd = motd;
        this.numPlayers = numPlayers;
        this.maxPlayers = maxPlayers;
    }

    public InetAddress getAddress() { return address; }
    public String getMotd() { return motd; }
    public void setMotd(String motd) { this.motd = motd; }
    public int getNumPlayers() { return numPlayers; }
    public int getMaxPlayers() { return maxPlayers; }
    public void setMaxPlayers(int maxPlayers) { this.maxPlayers = maxPlayers; }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
