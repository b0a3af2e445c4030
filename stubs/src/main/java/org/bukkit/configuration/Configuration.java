// Stand-in for the Bukkit API type Configuration, for the stand-in server; not the real API.
package org.bukkit.configuration;

import java.util.Map;

public interface Configuration extends ConfigurationSection {
    @Override
    void addDefault(String path, Object value);
    void addDefaults(Map<String, Object> defaults);
    void setDefaults(Configuration defaults);
    Configuration getDefaults();
    MemoryConfigurationOptions options();
}
