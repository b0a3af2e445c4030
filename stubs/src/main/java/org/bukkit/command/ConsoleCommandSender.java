// Stand-in for the Bukkit API type ConsoleCommandSender, for the stand-in server; not the real API.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
