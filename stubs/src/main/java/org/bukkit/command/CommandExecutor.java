// Stand-in for the Bukkit API type CommandExecutor, for the stand-in server; not the real API.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
