// Stand-in for the Bukkit API type Material, for the stand-in server; not the real API.
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.block.data.BlockData;

/**
 * The materials the plug-in, XSeries and the shipped item files name, modern (1.13+) and legacy
 * names together. Flags: B a block, S solid, L a legacy name, 1 or 6 a stack of 1 or 16.
 */
public enum Material {
    AIR(0, "B"),
    STONE(1, "BS"),
    GRASS_BLOCK(2, "BS"),
    DIRT(3, "BS"),
    COBBLESTONE(4, "BS"),
    OAK_PLANKS(5, "BS"),
    BEDROCK(7, "BS"),
    WATER(9, "B"),
    LAVA(11, "B"),
    SAND(12, "BS"),
    GRAVEL(13, "BS"),
    GOLD_ORE(14, "BS"),
    IRON_ORE(15, "BS"),
    COAL_ORE(16, "BS"),
    OAK_LOG(17, "BS"),
    OAK_LEAVES(18, "BS"),
    GLASS(20, "BS"),
    SANDSTONE(24, "BS"),
    GRASS(31, "B"),
    COBWEB(30, "B"),
    WOOL(35, "BSL"),
    GOLD_BLOCK(41, "BS"),
    IRON_BLOCK(42, "BS"),
    STEP(44, "BSL"),
    BRICKS(45, "BS"),
    TNT(46, "BS"),
    BOOKSHELF(47, "BS"),
    MOSSY_COBBLESTONE(48, "BS"),
    OBSIDIAN(49, "BS"),
    TORCH(50, "B"),
    FIRE(51, "B"),
    CHEST(54, "BS"),
    DIAMOND_ORE(56, "BS"),
    DIAMOND_BLOCK(57, "BS"),
    CRAFTING_TABLE(58, "BS"),
    FURNACE(61, "BS"),
    SIGN_POST(63, "BL"),
    OAK_SIGN(63, "B"),
    LADDER(65, "B"),
    WALL_SIGN(68, "BL"),
    OAK_WALL_SIGN(68, "B"),
    LEVER(69, "B"),
    STONE_PRESSURE_PLATE(70, "B"),
    STONE_BUTTON(77, "B"),
    SNOW(78, "B"),
    ICE(79, "BS"),
    SNOW_BLOCK(80, "BS"),
    CACTUS(81, "BS"),
    CLAY(82, "BS"),
    SUGAR_CANE(83, "B"),
    OAK_FENCE(85, "BS"),
    PUMPKIN(86, "BS"),
    NETHERRACK(87, "BS"),
    GLOWSTONE(89, "BS"),
    CAKE(92, "BS"),
    STAINED_GLASS(95, "BSL"),
    VINE(106, "B"),
    WOOD_STEP(126, "BSL"),
    ENDER_CHEST(130, "BS"),
    EMERALD_ORE(129, "BS"),
    EMERALD_BLOCK(133, "BS"),
    BEACON(138, "BS"),
    SKULL(144, "BL"),
    PLAYER_HEAD(397, "B"),
    PLAYER_WALL_HEAD(144, "B"),
    ANVIL(145, "BS"),
    TRAPPED_CHEST(146, "BS"),
    REDSTONE_BLOCK(152, "BS"),
    QUARTZ_BLOCK(155, "BS"),
    STAINED_GLASS_PANE(160, "BSL"),
    HAY_BLOCK(170, "BS"),
    BARRIER(166, "BS"),
    PACKED_ICE(174, "BS"),
    IRON_SHOVEL(256, "1", 250),
    IRON_PICKAXE(257, "1", 250),
    IRON_AXE(258, "1", 250),
    FLINT_AND_STEEL(259, "1", 64),
    APPLE(260, ""),
    BOW(261, "1", 384),
    ARROW(262, ""),
    COAL(263, ""),
    DIAMOND(264, ""),
    IRON_INGOT(265, ""),
    GOLD_INGOT(266, ""),
    IRON_SWORD(267, "1", 250),
    WOODEN_SWORD(268, "1", 59),
    WOODEN_SHOVEL(269, "1", 59),
    WOODEN_PICKAXE(270, "1", 59),
    WOODEN_AXE(271, "1", 59),
    STONE_SWORD(272, "1", 131),
    STONE_SHOVEL(273, "1", 131),
    STONE_PICKAXE(274, "1", 131),
    STONE_AXE(275, "1", 131),
    DIAMOND_SWORD(276, "1", 1561),
    DIAMOND_SHOVEL(277, "1", 1561),
    DIAMOND_PICKAXE(278, "1", 1561),
    DIAMOND_AXE(279, "1", 1561),
    STICK(280, ""),
    BOWL(281, ""),
    MUSHROOM_STEW(282, "1"),
    GOLDEN_SWORD(283, "1", 32),
    GOLDEN_AXE(286, "1", 32),
    STRING(287, ""),
    FEATHER(288, ""),
    GUNPOWDER(289, ""),
    WHEAT(296, ""),
    BREAD(297, ""),
    LEATHER_HELMET(298, "1", 55),
    LEATHER_CHESTPLATE(299, "1", 80),
    LEATHER_LEGGINGS(300, "1", 75),
    LEATHER_BOOTS(301, "1", 65),
    CHAINMAIL_HELMET(302, "1", 165),
    CHAINMAIL_CHESTPLATE(303, "1", 240),
    CHAINMAIL_LEGGINGS(304, "1", 225),
    CHAINMAIL_BOOTS(305, "1", 195),
    IRON_HELMET(306, "1", 165),
    IRON_CHESTPLATE(307, "1", 240),
    IRON_LEGGINGS(308, "1", 225),
    IRON_BOOTS(309, "1", 195),
    DIAMOND_HELMET(310, "1", 363),
    DIAMOND_CHESTPLATE(311, "1", 528),
    DIAMOND_LEGGINGS(312, "1", 495),
    DIAMOND_BOOTS(313, "1", 429),
    GOLDEN_HELMET(314, "1", 77),
    GOLDEN_CHESTPLATE(315, "1", 112),
    GOLDEN_LEGGINGS(316, "1", 105),
    GOLDEN_BOOTS(317, "1", 91),
    FLINT(318, ""),
    PORKCHOP(319, ""),
    COOKED_PORKCHOP(320, ""),
    GOLDEN_APPLE(322, ""),
    SIGN(323, "6L"),
    BUCKET(325, "6"),
    WATER_BUCKET(326, "1"),
    LAVA_BUCKET(327, "1"),
    SNOWBALL(332, "6"),
    LEATHER(334, ""),
    PAPER(339, ""),
    BOOK(340, ""),
    SLIME_BALL(341, ""),
    EGG(344, "6"),
    COMPASS(345, ""),
    FISHING_ROD(346, "1", 64),
    CLOCK(347, ""),
    GLOWSTONE_DUST(348, ""),
    COOKED_FISH(350, ""),
    BONE(352, ""),
    SUGAR(353, ""),
    COOKED_CHICKEN(366, ""),
    COOKED_BEEF(364, ""),
    BEEF(363, ""),
    FILLED_MAP(358, ""),
    SHEARS(359, "1", 238),
    MELON_SLICE(360, ""),
    ENDER_PEARL(368, "6"),
    BLAZE_ROD(369, ""),
    GOLD_NUGGET(371, ""),
    POTION(373, "1"),
    SPLASH_POTION(438, "1"),
    GLASS_BOTTLE(374, ""),
    SPIDER_EYE(375, ""),
    BLAZE_POWDER(377, ""),
    EXPERIENCE_BOTTLE(384, ""),
    FIRE_CHARGE(385, ""),
    WRITABLE_BOOK(386, "1"),
    WRITTEN_BOOK(387, "6"),
    EMERALD(388, ""),
    CARROT(391, ""),
    POTATO(392, ""),
    BAKED_POTATO(393, ""),
    MAP(395, ""),
    GOLDEN_CARROT(396, ""),
    SKULL_ITEM(397, "L"),
    PUMPKIN_PIE(400, ""),
    NETHER_STAR(399, ""),
    FIREWORK_ROCKET(401, ""),
    ENCHANTED_BOOK(403, "1"),
    NAME_TAG(421, ""),
    ZOMBIE_SPAWN_EGG(383, ""),
    SKELETON_SPAWN_EGG(383, ""),
    CREEPER_SPAWN_EGG(383, ""),
    SPIDER_SPAWN_EGG(383, ""),
    COW_SPAWN_EGG(383, ""),
    PIG_SPAWN_EGG(383, ""),
    CHICKEN_SPAWN_EGG(383, ""),
    WOLF_SPAWN_EGG(383, ""),
    WHITE_WOOL(35, "BS"),
    WHITE_STAINED_GLASS(95, "BS"),
    WHITE_STAINED_GLASS_PANE(160, "BS"),
    ORANGE_WOOL(35, "BS"),
    ORANGE_STAINED_GLASS(95, "BS"),
    ORANGE_STAINED_GLASS_PANE(160, "BS"),
    MAGENTA_WOOL(35, "BS"),
    MAGENTA_STAINED_GLASS(95, "BS"),
    MAGENTA_STAINED_GLASS_PANE(160, "BS"),
    LIGHT_BLUE_WOOL(35, "BS"),
    LIGHT_BLUE_STAINED_GLASS(95, "BS"),
    LIGHT_BLUE_STAINED_GLASS_PANE(160, "BS"),
    YELLOW_WOOL(35, "BS"),
    YELLOW_STAINED_GLASS(95, "BS"),
    YELLOW_STAINED_GLASS_PANE(160, "BS"),
    LIME_WOOL(35, "BS"),
    LIME_STAINED_GLASS(95, "BS"),
    LIME_STAINED_GLASS_PANE(160, "BS"),
    PINK_WOOL(35, "BS"),
    PINK_STAINED_GLASS(95, "BS"),
    PINK_STAINED_GLASS_PANE(160, "BS"),
    GRAY_WOOL(35, "BS"),
    GRAY_STAINED_GLASS(95, "BS"),
    GRAY_STAINED_GLASS_PANE(160, "BS"),
    LIGHT_GRAY_WOOL(35, "BS"),
    LIGHT_GRAY_STAINED_GLASS(95, "BS"),
    LIGHT_GRAY_STAINED_GLASS_PANE(160, "BS"),
    CYAN_WOOL(35, "BS"),
    CYAN_STAINED_GLASS(95, "BS"),
    CYAN_STAINED_GLASS_PANE(160, "BS"),
    PURPLE_WOOL(35, "BS"),
    PURPLE_STAINED_GLASS(95, "BS"),
    PURPLE_STAINED_GLASS_PANE(160, "BS"),
    BLUE_WOOL(35, "BS"),
    BLUE_STAINED_GLASS(95, "BS"),
    BLUE_STAINED_GLASS_PANE(160, "BS"),
    BROWN_WOOL(35, "BS"),
    BROWN_STAINED_GLASS(95, "BS"),
    BROWN_STAINED_GLASS_PANE(160, "BS"),
    GREEN_WOOL(35, "BS"),
    GREEN_STAINED_GLASS(95, "BS"),
    GREEN_STAINED_GLASS_PANE(160, "BS"),
    RED_WOOL(35, "BS"),
    RED_STAINED_GLASS(95, "BS"),
    RED_STAINED_GLASS_PANE(160, "BS"),
    BLACK_WOOL(35, "BS"),
    BLACK_STAINED_GLASS(95, "BS"),
    BLACK_STAINED_GLASS_PANE(160, "BS");

    private static final Map<String, Material> BY_NAME = new HashMap<>();
    static {
        for (Material m : values()) BY_NAME.put(m.name(), m);
    }

    private final int id;
    private final boolean block, solid, legacy;
    private final int maxStack;
    private final short maxDurability;

    Material(int id, String flags) { this(id, flags, 0); }

    Material(int id, String flags, int maxDurability) {
        this.id = id;
        this.block = flags.contains("B");
        this.solid = flags.contains("S");
        this.legacy = flags.contains("L");
        this.maxStack = maxDurability > 0 || flags.contains("1") ? 1 : flags.contains("6") ? 16 : 64;
        this.maxDurability = (short) maxDurability;
    }

    /**
     * Gives the id for every constant; the Bukkit API throws IllegalArgumentException when getId
     * is called on a material that is not legacy.
     */
    public int getId() { return id; }
    public boolean isBlock() { return block; }
    public boolean isSolid() { return solid; }
    public boolean isLegacy() { return legacy; }
    public boolean isAir() { return this == AIR; }
    public boolean isItem() { return this != AIR && this != WATER && this != LAVA && this != FIRE && !name().contains("WALL_"); }
    public boolean isTransparent() { return !solid; }
    public boolean isFlammable() { return name().contains("OAK") || name().endsWith("WOOL") || this == TNT || this == BOOKSHELF; }
    public int getMaxStackSize() { return maxStack; }
    public short getMaxDurability() { return maxDurability; }
    public BlockData createBlockData() { return standin.Blocks.createBlockData(this); }

    public static Material getMaterial(String name) { return getMaterial(name, false); }

    public static Material getMaterial(String name, boolean legacyName) {
        Material m = name == null ? null : BY_NAME.get(name);
        // With legacyName true this returns the legacy constant itself, such as WOOL; the Bukkit
        // API puts LEGACY_ before the name and converts the match to its modern material, and its
        // legacy constants carry that prefix, not plain names as here.
        return m != null && m.legacy && !legacyName ? null : m;
    }

    public static Material matchMaterial(String name) { return matchMaterial(name, false); }

    public static Material matchMaterial(String name, boolean legacyName) {
        // A null name gives null here; the Bukkit API throws IllegalArgumentException.
        if (name == null) return null;
        // Trims and upper-cases before dropping the prefix, so surrounding spaces and any case of
        // minecraft: are accepted; the Bukkit API strips only the lower-case prefix and does not
        // trim.
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        return getMaterial(n.replaceAll("\\s+", "_").replaceAll("\\W", ""), legacyName);
    }

    /** A legacy numeric id to a material: the first non-legacy one with that id, else the legacy one. */
    public static Material fromLegacyId(int id) {
        Material found = null;
        for (Material m : values()) {
            if (m.id != id) continue;
            if (!m.legacy && m.block) return m;
            if (found == null) found = m;
        }
        return found;
    }
}
