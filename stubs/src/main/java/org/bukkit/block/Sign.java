// Stand-in for the Bukkit API type Sign, for the stand-in server; not the real API.
package org.bukkit.block;

public interface Sign extends BlockState {
    String getLine(int index);
    void setLine(int index, String line);
    String[] getLines();
}
