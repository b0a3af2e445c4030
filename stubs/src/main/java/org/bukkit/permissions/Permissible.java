// Stand-in for the Bukkit API type Permissible, for the stand-in server; not the real API.
package org.bukkit.permissions;

public interface Permissible {
    boolean isOp();
    void setOp(boolean value);
    boolean hasPermission(String name);
    boolean isPermissionSet(String name);
}
