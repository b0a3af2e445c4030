// Stand-in for the Bukkit API type EntityType, for the stand-in server; not the real API.
package org.bukkit.entity;


/**
 * Holds only a subset of Bukkit's entity types, so fromName and fromId return null for any type
 * not listed, even when Bukkit knows it.
 */
public enum EntityType {
    DROPPED_ITEM("item", 1, false), EXPERIENCE_ORB("experience_orb", 2, false), ARROW("arrow", 10, false),
    SNOWBALL("snowball", 11, false), ENDER_PEARL("ender_pearl", 14, false), PRIMED_TNT("tnt", 20, false),
    FALLING_BLOCK("falling_block", 21, false), FIREWORK("firework_rocket", 22, false), BOAT("boat", 41, false),
    MINECART("minecart", 42, false), CREEPER("creeper", 50, true), SKELETON("skeleton", 51, true),
    SPIDER("spider", 52, true), ZOMBIE("zombie", 54, true), SLIME("slime", 55, true), ENDERMAN("enderman", 58, true),
    CAVE_SPIDER("cave_spider", 59, true), BLAZE("blaze", 61, true), WITCH("witch", 66, true), PIG("pig", 90, true),
    SHEEP("sheep", 91, true), COW("cow", 92, true), CHICKEN("chicken", 93, true), WOLF("wolf", 95, true),
    IRON_GOLEM("iron_golem", 99, true), HORSE("horse", 100, true), VILLAGER("villager", 120, true),
    LIGHTNING("lightning_bolt", -1, false), PLAYER("player", -1, true), UNKNOWN(null, -1, false);

    private final String name;
    private final short typeId;
    private final boolean living;

    EntityType(String name, int typeId, boolean living) {
        this.name = name;
        this.typeId = (short) typeId;
        this.living = living;
    }

    public String getName() { return name; }
    public short getTypeId() { return typeId; }
    public boolean isAlive() { return living; }
    public boolean isSpawnable() { return this != PLAYER && this != UNKNOWN; }

    public static EntityType fromName(String name) {
        if (name == null) return null;
        for (EntityType t : values()) if (t.name != null && t.name.equalsIgnoreCase(name)) return t;
        return null;
    }

    public static EntityType fromId(int id) {
        if (id <= 0) return null;
        for (EntityType t : values()) if (t.typeId == id) return t;
        return null;
    }

}
