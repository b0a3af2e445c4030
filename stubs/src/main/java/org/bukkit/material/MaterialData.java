// Stand-in for the Bukkit API type MaterialData, for the stand-in server; not the real API.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Legacy (pre-1.13) block or item type with its data byte. */
public class MaterialData implements Cloneable {
    private final Material type;
    private byte data;

    public MaterialData(Material type) { this(type, (byte) 0); }
    public MaterialData(Material type, byte data) { this.type = type; this.data = data; }

    public Material getItemType() { return type; }
    public byte getData() { return data; }
    public void setData(byte data) { this.data = data; }
    public ItemStack toItemStack(int amount) { return new ItemStack(type, amount, data); }

    @Override
    public MaterialData clone() {
        try {
            return (MaterialData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override public boolean equals(Object o) { return o instanceof MaterialData && ((MaterialData) o).type == type && ((MaterialData) o).data == data; }
    @Override public int hashCode() { return type.hashCode() * 31 + data; }
    @Override public String toString() { return type + "(" + data + ")"; }
}
