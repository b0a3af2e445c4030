// Stand-in for the Bukkit API type TabCompleter, for the stand-in server; not the real API.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
