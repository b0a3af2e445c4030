// Stand-in for the Bukkit API type Command, for the stand-in server; not the real API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private String description = "", usageMessage, permission, permissionMessage;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Always returns an empty list, while the real Command by default suggests the names of online
     * players that match the last argument.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) { return new ArrayList<>(); }

    public String getName() { return name; }
    /**
     * Always the command name, since this stub has no setLabel to change the label as the real
     * class does.
     */
    public String getLabel() { return name; }
    public String getDescription() { return description; }
    public Command setDescription(String d) { description = d == null ? "" : d; return this; }
    public String getUsage() { return usageMessage; }
    public Command setUsage(String u) { usageMessage = u == null ? "" : u; return this; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> a) { aliases = new ArrayList<>(a); return this; }
    public String getPermission() { return permission; }
    public void setPermission(String p) { permission = p; }
    public String getPermissionMessage() { return permissionMessage; }
    public Command setPermissionMessage(String m) { permissionMessage = m; return this; }

    /** Checks the command's permission, telling the sender when it is missing. */
    public boolean testPermission(CommandSender target) {
        if (testPermissionSilent(target)) return true;
        if (permissionMessage == null) {
            target.sendMessage("\u00A7cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        } else if (!permissionMessage.isEmpty()) {
            for (String line : permissionMessage.replace("<permission>", permission).split("\n")) target.sendMessage(line);
        }
        return false;
    }

    public boolean testPermissionSilent(CommandSender target) {
        if (permission == null || permission.isEmpty()) return true;
        for (String p : permission.split(";")) if (target.hasPermission(p)) return true;
        return false;
    }
}
