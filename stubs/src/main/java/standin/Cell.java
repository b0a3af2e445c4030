// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

/** One stored block of a world: its type and whatever else the code reads back. */
final class Cell {
    Material type;
    BlockFace facing = BlockFace.NORTH;
    byte data;
    String[] lines;
    InventoryImpl inventory;
    String owner;
    SkullType skullType = SkullType.PLAYER;

    Cell(Material type) { this.type = type; }

    /** Sets the type, dropping the parts the new type has not (sign lines, contents, owner). */
    void setType(Material type) {
        if (type == this.type) return;
        this.type = type;
        data = 0;
        lines = Blocks.isSign(type) ? new String[] {"", "", "", ""} : null;
        inventory = null;
        owner = null;
    }

    String[] lines() {
        if (lines == null) lines = new String[] {"", "", "", ""};
        return lines;
    }

    ItemStack[] contents() {
        return inventory == null ? null : inventory.getContents();
    }
}
