// Stand-in for the Bukkit API type CommandSender, for the stand-in server; not the real API.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);
    void sendMessage(String[] messages);
    String getName();
    Server getServer();
}
