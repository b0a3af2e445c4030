// Stand-in for the Bukkit API type MemoryConfigurationOptions, for the stand-in server; not the real API.
package org.bukkit.configuration;

public class MemoryConfigurationOptions {
    private final MemoryConfiguration configuration;
    private boolean copyDefaults;

    protected MemoryConfigurationOptions(MemoryConfiguration configuration) { this.configuration = configuration; }

    public MemoryConfiguration configuration() { return configuration; }
    public boolean copyDefaults() { return copyDefaults; }
    public MemoryConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }
    public char pathSeparator() { return '.'; }
}
