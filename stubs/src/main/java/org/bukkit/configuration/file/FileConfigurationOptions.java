// Stand-in for the Bukkit API type FileConfigurationOptions, for the stand-in server; not the real API.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemoryConfigurationOptions;

public class FileConfigurationOptions extends MemoryConfigurationOptions {
    private String header;

    protected FileConfigurationOptions(FileConfiguration configuration) { super(configuration); }

    @Override
    public FileConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }

    public String header() { return header; }
    public FileConfigurationOptions header(String value) { header = value; return this; }
}
