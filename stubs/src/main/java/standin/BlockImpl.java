// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.ItemStack;

/** A block position of a world; reads and writes go to the world's stored cell. */
final class BlockImpl implements Block {
    final WorldImpl world;
    final int x, y, z;

    BlockImpl(WorldImpl world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    Cell cell(boolean create) { return world.cell(x, y, z, create); }

    @Override public Material getType() { return world.typeAt(x, y, z); }
    @Override public void setType(Material type) { setType(type, true); }
    /**
     * applyPhysics is ignored and no neighbouring blocks are updated, while in Bukkit only true
     * triggers those physics updates.
     */
    @Override public void setType(Material type, boolean applyPhysics) { world.setType(x, y, z, type); }
    @Override public int getTypeId() { return getType().getId(); }
    @Override public byte getData() { Cell c = cell(false); return c == null ? 0 : c.data; }

    @Override
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        Material m = Material.fromLegacyId(type);
        if (m == null) return false;
        DyeColor colour = DyeColor.getByWoolData(data);
        if ((type == 35 || type == 95 || type == 160) && colour != null) {
            m = Material.valueOf(colour.name() + (type == 35 ? "_WOOL" : type == 95 ? "_STAINED_GLASS" : "_STAINED_GLASS_PANE"));
        }
        world.setType(x, y, z, m);
        Cell c = cell(true);
        if (c != null) c.data = data;
        return true;
    }

    @Override
    public BlockData getBlockData() {
        Cell c = cell(false);
        return Blocks.createBlockData(getType(), c == null ? BlockFace.NORTH : c.facing);
    }

    @Override
    public void setBlockData(BlockData data) {
        world.setType(x, y, z, data.getMaterial());
        Cell c = cell(true);
        if (c != null && data instanceof Directional) c.facing = ((Directional) data).getFacing();
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public World getWorld() { return world; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Block getRelative(BlockFace face) { return getRelative(face, 1); }
    @Override public Block getRelative(BlockFace face, int d) { return world.getBlockAt(x + face.getModX() * d, y + face.getModY() * d, z + face.getModZ() * d); }
    @Override public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }

    @Override
    public BlockFace getFace(Block block) {
        for (BlockFace f : BlockFace.values()) {
            if (x + f.getModX() == block.getX() && y + f.getModY() == block.getY() && z + f.getModZ() == block.getZ()) return f;
        }
        return null;
    }

    @Override public BlockState getState() { return States.snapshot(this); }
    @Override public boolean isEmpty() { return getType() == Material.AIR; }
    @Override public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }

    @Override
    public boolean breakNaturally() {
        Material type = getType();
        if (type == Material.AIR) return false;
        // Drops the block's own material, while Bukkit drops what the game's loot rules give for
        // the block, which can be another item or nothing.
        if (type.isItem()) world.dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), new ItemStack(type));
        Cell c = cell(false);
        if (c != null && c.inventory != null) {
            for (ItemStack item : c.inventory.getContents()) if (item != null) world.dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), item);
        }
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockImpl && ((BlockImpl) o).world == world && ((BlockImpl) o).x == x && ((BlockImpl) o).y == y && ((BlockImpl) o).z == z;
    }

    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "Block{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}"; }
}
