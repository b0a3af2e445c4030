// Stand-in for the Bukkit API type PlayerLoginEvent, for the stand-in server; not the real API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {
    private final String hostname;
    private Result result;
    private String kickMessage;

    /**
     * Bukkit's login event also carries the connecting InetAddress (getAddress); this stub keeps
     * only the hostname, result and kick message.
     */
    public PlayerLoginEvent(Player who, String hostname, Result result, String kickMessage) {
        super(who);
        this.hostname = hostname;
        this.result = result;
        this.kickMessage = kickMessage;
    }

    public String getHostname() { return hostname; }
    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }
    public String getKickMessage() { return kickMessage; }
    public void setKickMessage(String kickMessage) { this.kickMessage = kickMessage; }
    public void allow() { result = Result.ALLOWED; kickMessage = ""; }
    public void disallow(Result result, String message) { this.result = result; this.kickMessage = message; }

    public enum Result { ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
