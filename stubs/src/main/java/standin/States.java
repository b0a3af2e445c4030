// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.SkullType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

/** Block states: a copy of a block's cell taken by getState(), written back by update(). */
final class States {
    private States() {}

    static BlockState snapshot(BlockImpl block) {
        Material type = block.getType();
        if (Blocks.isSign(type)) return new SignState(block);
        if (Blocks.isContainer(type)) return new ChestState(block);
        if (Blocks.isSkull(type)) return new SkullState(block);
        return new StateImpl(block);
    }

    static class StateImpl implements BlockState {
        final BlockImpl block;
        Material type;
        BlockFace facing;
        byte data;
        String[] lines;
        String owner;
        SkullType skullType;
        ItemStack[] contents;

        StateImpl(BlockImpl block) {
            this.block = block;
            this.type = block.getType();
            Cell c = block.cell(false);
            if (c == null) c = new Cell(type);
            facing = c.facing;
            data = c.data;
            lines = Blocks.isSign(type) ? c.lines().clone() : null;
            owner = c.owner;
            skullType = c.skullType;
            ItemStack[] live = c.contents();
            if (live != null) {
                contents = new ItemStack[live.length];
                for (int i = 0; i < live.length; i++) contents[i] = live[i] == null ? null : live[i].clone();
            }
        }

        @Override public Block getBlock() { return block; }
        @Override public Material getType() { return type; }
        @Override public void setType(Material type) { this.type = type; }

        @Override
        public MaterialData getData() {
            if (Blocks.isSign(type)) return new org.bukkit.material.Sign(type, facing);
            if (Blocks.isSkull(type)) return new org.bukkit.material.Skull(type, facing);
            return new MaterialData(type, data);
        }

        @Override
        public void setData(MaterialData md) {
            if (md instanceof org.bukkit.material.Directional) facing = ((org.bukkit.material.Directional) md).getFacing();
            data = md.getData();
        }

        @Override public BlockData getBlockData() { return Blocks.createBlockData(type, facing); }

        @Override
        public void setBlockData(BlockData bd) {
            type = bd.getMaterial();
            if (bd instanceof Directional) facing = ((Directional) bd).getFacing();
        }

        @Override public byte getRawData() { return data; }
        @Override public World getWorld() { return block.world; }
        @Override public Location getLocation() { return block.getLocation(); }
        @Override public int getX() { return block.x; }
        @Override public int getY() { return block.y; }
        @Override public int getZ() { return block.z; }
        @Override public boolean update() { return update(false, true); }
        @Override public boolean update(boolean force) { return update(force, true); }

        /** Writes the copy back: type, facing, sign lines and head owner, and the contents if the type changed. */
        @Override
        public boolean update(boolean force, boolean applyPhysics) {
            // The applyPhysics argument is ignored here, so no neighbouring block gets a physics
            // update, whereas on a Bukkit server passing true makes the change update nearby
            // blocks.
            Material current = block.getType();
            if (current != type && !force) return false;
            block.world.setType(block.x, block.y, block.z, type);
            Cell c = block.cell(true);
            if (c == null) return true;
            c.facing = facing;
            c.data = data;
            if (lines != null) c.lines = lines.clone();
            c.owner = owner;
            c.skullType = skullType;
            if (current != type && contents != null && c.inventory != null) {
                ItemStack[] copy = new ItemStack[contents.length];
                for (int i = 0; i < copy.length; i++) copy[i] = contents[i] == null ? null : contents[i].clone();
                c.inventory.setContents(copy);
            }
            return true;
        }

        @Override
        public String toString() { return getClass().getSimpleName() + "{" + block + ",type=" + type + "}"; }
    }

    static final class SignState extends StateImpl implements Sign {
        SignState(BlockImpl block) { super(block); }

        @Override public String getLine(int index) { return lines[index]; }

        @Override
        public void setLine(int index, String line) {
            if (line == null) throw new IllegalArgumentException("Line cannot be null");
            lines[index] = line;
        }

        @Override public String[] getLines() { return lines; }
    }

    static final class ChestState extends StateImpl implements Chest {
        ChestState(BlockImpl block) { super(block); }

        /** The chest's own (live) inventory, as on a real server for a placed chest. */
        @Override
        public Inventory getInventory() {
            Cell c = block.cell(true);
            if (c == null || c.inventory == null) throw new IllegalStateException("The block at " + block + " is no longer a chest");
            return c.inventory;
        }

        @Override public Inventory getBlockInventory() { return getInventory(); }

        @Override
        public Inventory getSnapshotInventory() {
            InventoryImpl inv = new InventoryImpl(this, org.bukkit.event.inventory.InventoryType.CHEST, contents == null ? 27 : contents.length, "Chest");
            if (contents != null) inv.setContents(contents);
            return inv;
        }
    }

    static final class SkullState extends StateImpl implements Skull {
        SkullState(BlockImpl block) { super(block); }

        @Override public boolean hasOwner() { return owner != null; }
        @Override public String getOwner() { return owner; }
        /**
         * This stub stores any name, including null or one longer than 16 characters, and always
         * returns true, whereas CraftBukkit's skull returns false for a null or over-long name.
         */
        @Override public boolean setOwner(String name) { owner = name; return true; }
        @Override public OfflinePlayer getOwningPlayer() { return owner == null ? null : Bukkit.getOfflinePlayer(owner); }
        @Override public void setOwningPlayer(OfflinePlayer player) { owner = player == null ? null : player.getName(); }
        @Override public SkullType getSkullType() { return skullType; }
        @Override public void setSkullType(SkullType type) { skullType = type; }
    }
}
