// Stand-in for the Bukkit API type FixedMetadataValue, for the stand-in server; not the real API.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    private Number number() {
        if (value instanceof Number) return (Number) value;
        // Reads true as 1 and false as 0; Bukkit's number conversions give 0 for a Boolean.
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        try {
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override public Object value() { return value; }
    @Override public int asInt() { return number().intValue(); }
    @Override public float asFloat() { return number().floatValue(); }
    @Override public double asDouble() { return number().doubleValue(); }
    @Override public long asLong() { return number().longValue(); }
    @Override public short asShort() { return number().shortValue(); }
    @Override public byte asByte() { return number().byteValue(); }
    /**
     * Any other non-null value gives false here; Bukkit gives true.
     */
    @Override public boolean asBoolean() { return value instanceof Boolean ? (Boolean) value : value instanceof Number ? number().intValue() != 0 : value instanceof String && Boolean.parseBoolean((String) value); }
    @Override public String asString() { return value == null ? "" : value.toString(); }
    @Override public Plugin getOwningPlugin() { return owningPlugin; }
    @Override public void invalidate() {}
}
