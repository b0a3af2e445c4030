// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;

/** What kind of block a material is (sign, container, head, facing) and its block data. */
public final class Blocks {
    private Blocks() {}

    public static boolean isSign(Material m) {
        return m.isBlock() && (m.name().endsWith("_SIGN") || m == Material.SIGN_POST);
    }

    public static boolean isContainer(Material m) {
        return m == Material.CHEST || m == Material.TRAPPED_CHEST;
    }

    public static boolean isSkull(Material m) {
        return m == Material.SKULL || m == Material.PLAYER_HEAD || m == Material.PLAYER_WALL_HEAD;
    }

    /** Materials whose 1.13+ block data faces a way (wall signs and heads, chests, furnaces, ladders, levers). */
    public static boolean isDirectional(Material m) {
        return m.name().contains("WALL_") || m == Material.WALL_SIGN || m == Material.CHEST || m == Material.TRAPPED_CHEST
                || m == Material.ENDER_CHEST || m == Material.FURNACE || m == Material.LADDER || m == Material.LEVER;
    }

    public static BlockData createBlockData(Material m) {
        return createBlockData(m, BlockFace.NORTH);
    }

    static BlockData createBlockData(Material m, BlockFace facing) {
        return isDirectional(m) ? new DirectionalData(m, facing) : new PlainData(m);
    }

    static class PlainData implements BlockData {
        final Material material;

        PlainData(Material material) { this.material = material; }

        @Override public Material getMaterial() { return material; }
        @Override public String getAsString() { return "minecraft:" + material.name().toLowerCase(); }

        @Override
        public BlockData clone() {
            try {
                return (BlockData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new Error(e);
            }
        }

        @Override public boolean equals(Object o) { return o instanceof BlockData && o.getClass() == getClass() && getAsString().equals(((BlockData) o).getAsString()); }
        @Override public int hashCode() { return getAsString().hashCode(); }
        @Override public String toString() { return getAsString(); }
    }

    static final class DirectionalData extends PlainData implements Directional {
        BlockFace facing;

        DirectionalData(Material material, BlockFace facing) {
            super(material);
            this.facing = facing;
        }

        @Override public BlockFace getFacing() { return facing; }

        @Override
        public void setFacing(BlockFace facing) {
            if (!getFaces().contains(facing)) throw new IllegalArgumentException("Invalid face " + facing + " for " + material);
            this.facing = facing;
        }

        @Override public Set<BlockFace> getFaces() { return EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST); }
        /**
         * Only the facing property is written, while Bukkit's block data string lists every state
         * property of the block, such as waterlogged for chests.
         */
        @Override public String getAsString() { return super.getAsString() + "[facing=" + facing.name().toLowerCase() + "]"; }
    }
}
