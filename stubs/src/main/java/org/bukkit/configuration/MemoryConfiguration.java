// Stand-in for the Bukkit API type MemoryConfiguration, for the stand-in server; not the real API.
package org.bukkit.configuration;

import java.util.Map;

public class MemoryConfiguration extends MemorySection implements Configuration {
    protected Configuration defaults;
    protected MemoryConfigurationOptions options;

    public MemoryConfiguration() {}

    public MemoryConfiguration(Configuration defaults) { this.defaults = defaults; }

    @Override
    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new MemoryConfiguration();
        defaults.set(path, value);
    }

    @Override
    public void addDefaults(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) addDefault(e.getKey(), e.getValue());
    }

    /**
     * Accepts null and so clears the defaults, while the real class rejects null with an
     * exception.
     */
    @Override public void setDefaults(Configuration defaults) { this.defaults = defaults; }
    @Override public Configuration getDefaults() { return defaults; }
    @Override public ConfigurationSection getParent() { return null; }

    @Override
    public MemoryConfigurationOptions options() {
        if (options == null) options = new MemoryConfigurationOptions(this);
        return options;
    }
}
