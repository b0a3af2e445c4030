// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.SpawnEggMeta;
import org.bukkit.map.MapView;

/** The meta of every item: name, lore, enchantments, flags, and the head, firework, map, egg and leather colour parts. */
public class ItemMetaImpl implements SkullMeta, FireworkMeta, MapMeta, SpawnEggMeta, LeatherArmorMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private String owner;
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power;
    private MapView mapView;
    private EntityType spawnedType;
    private Color color;

    /**
     * The material is ignored, so every item gets one meta that is at once skull, firework, map,
     * egg and leather meta. On a server the meta class follows the material, and e.g. a stone's
     * meta is not a SkullMeta.
     */
    public static ItemMetaImpl forMaterial(Material type) { return new ItemMetaImpl(); }

    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && !unbreakable && owner == null
                && effects.isEmpty() && power == 0 && mapView == null && spawnedType == null && color == null;
    }

    @Override public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public boolean hasEnchants() { return !enchants.isEmpty(); }
    @Override public boolean hasEnchant(Enchantment ench) { return enchants.containsKey(ench); }
    @Override public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }
    @Override public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Only the maximum level is checked; a server, when restrictions apply, also refuses a
        // level below the enchantment's start level.
        if (!ignoreLevelRestriction && level > ench.getMaxLevel()) return false;
        return !Objects.equals(enchants.put(ench, level), level);
    }

    @Override public boolean removeEnchant(Enchantment ench) { return enchants.remove(ench) != null; }
    @Override public void addItemFlags(ItemFlag... f) { for (ItemFlag x : f) flags.add(x); }
    @Override public void removeItemFlags(ItemFlag... f) { for (ItemFlag x : f) flags.remove(x); }
    @Override public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags); }
    @Override public boolean hasItemFlag(ItemFlag flag) { return flags.contains(flag); }
    @Override public boolean isUnbreakable() { return unbreakable; }
    @Override public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }

    @Override public String getOwner() { return owner; }
    @Override public boolean hasOwner() { return owner != null; }
    /**
     * Any name is taken and true returned, where a server refuses a name over 16 characters with
     * false.
     */
    @Override public boolean setOwner(String owner) { this.owner = owner; return true; }
    @Override public OfflinePlayer getOwningPlayer() { return owner == null || Bukkit.getServer() == null ? null : Bukkit.getOfflinePlayer(owner); }
    @Override public boolean setOwningPlayer(OfflinePlayer player) { owner = player == null ? null : player.getName(); return true; }

    @Override public void addEffect(FireworkEffect effect) { effects.add(effect); }
    @Override public void addEffects(FireworkEffect... e) { for (FireworkEffect x : e) effects.add(x); }
    @Override public List<FireworkEffect> getEffects() { return new ArrayList<>(effects); }
    @Override public int getEffectsSize() { return effects.size(); }
    @Override public void clearEffects() { effects.clear(); }
    @Override public boolean hasEffects() { return !effects.isEmpty(); }
    @Override public int getPower() { return power; }
    /**
     * Any int is kept, where a server throws IllegalArgumentException for a negative power or one
     * over 127.
     */
    @Override public void setPower(int power) { this.power = power; }

    @Override public boolean hasMapView() { return mapView != null; }
    @Override public MapView getMapView() { return mapView; }
    @Override public void setMapView(MapView map) { mapView = map; }

    @Override public EntityType getSpawnedType() { return spawnedType; }
    @Override public void setSpawnedType(EntityType type) { spawnedType = type; }

    @Override public Color getColor() { return color; }
    @Override public void setColor(Color color) { this.color = color; }

    @Override
    public ItemMetaImpl clone() {
        try {
            ItemMetaImpl copy = (ItemMetaImpl) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
            copy.effects = new ArrayList<>(effects);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemMetaImpl)) return false;
        ItemMetaImpl m = (ItemMetaImpl) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants)
                && flags.equals(m.flags) && unbreakable == m.unbreakable && Objects.equals(owner, m.owner)
                && effects.equals(m.effects) && power == m.power && mapView == m.mapView && spawnedType == m.spawnedType
                && Objects.equals(color, m.color);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, enchants, owner); }

    /**
     * Firework effects are never written, and deserialize reads no map-id, so neither survives a
     * serialize and deserialize round trip, though a server's meta keeps both.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<>();
            enchants.forEach((k, v) -> e.put(k.getName(), v));
            map.put("enchants", e);
        }
        if (!flags.isEmpty()) {
            List<String> f = new ArrayList<>();
            for (ItemFlag x : flags) f.add(x.name());
            map.put("ItemFlags", f);
        }
        if (unbreakable) map.put("Unbreakable", true);
        if (owner != null) map.put("skull-owner", owner);
        if (power != 0) map.put("power", power);
        if (mapView != null) map.put("map-id", mapView.getId());
        if (spawnedType != null) map.put("spawned-type", spawnedType.name());
        if (color != null) map.put("color", color.asRGB());
        return map;
    }

    public static ItemMetaImpl deserialize(Material type, Map<?, ?> map) {
        ItemMetaImpl meta = forMaterial(type);
        if (map.get("display-name") != null) meta.displayName = String.valueOf(map.get("display-name"));
        if (map.get("lore") instanceof List) {
            meta.lore = new ArrayList<>();
            for (Object o : (List<?>) map.get("lore")) meta.lore.add(String.valueOf(o));
        }
        if (map.get("enchants") instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("enchants")).entrySet()) {
                Enchantment ench = Enchantment.getByName(String.valueOf(e.getKey()));
                if (ench != null && e.getValue() instanceof Number) meta.enchants.put(ench, ((Number) e.getValue()).intValue());
            }
        }
        if (map.get("ItemFlags") instanceof List) for (Object o : (List<?>) map.get("ItemFlags")) meta.flags.add(ItemFlag.valueOf(String.valueOf(o)));
        meta.unbreakable = Boolean.TRUE.equals(map.get("Unbreakable"));
        if (map.get("skull-owner") != null) meta.owner = String.valueOf(map.get("skull-owner"));
        if (map.get("power") instanceof Number) meta.power = ((Number) map.get("power")).intValue();
        if (map.get("spawned-type") != null) meta.spawnedType = EntityType.valueOf(String.valueOf(map.get("spawned-type")));
        if (map.get("color") instanceof Number) meta.color = Color.fromRGB(((Number) map.get("color")).intValue());
        return meta;
    }

    @Override
    public String toString() { return "meta" + serialize(); }
}
