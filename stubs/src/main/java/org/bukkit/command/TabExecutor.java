// Stand-in for the Bukkit API type TabExecutor, for the stand-in server; not the real API.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {
}
