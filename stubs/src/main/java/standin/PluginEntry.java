// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * What the loader knows of one plug-in: its description, data folder, jar (or class-path folder),
 * where its resources are, its logger and whether it is enabled. JavaPlugin's constructor takes
 * it up from here while the loader creates the main class.
 */
public final class PluginEntry {
    private static final ThreadLocal<PluginEntry> PENDING = new ThreadLocal<>();

    public final PluginDescriptionFile description;
    public final File dataFolder;
    public final File file;
    public final URL resourceBase;
    public final Logger logger;
    public volatile boolean enabled;
    public JavaPlugin plugin;

    public PluginEntry(PluginDescriptionFile description, File dataFolder, File file, URL resourceBase) {
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.resourceBase = resourceBase;
        this.logger = Log.pluginLogger(description.getPrefix() != null ? description.getPrefix() : description.getName());
    }

    /** Creates the plug-in's main class with this entry ready for its constructor. */
    public JavaPlugin create(Class<? extends JavaPlugin> mainClass) throws ReflectiveOperationException {
        PENDING.set(this);
        try {
            return mainClass.getDeclaredConstructor().newInstance();
        } finally {
            PENDING.remove();
        }
    }

    public static PluginEntry takePending(JavaPlugin plugin) {
        PluginEntry entry = PENDING.get();
        if (entry != null) {
            PENDING.remove();
            entry.plugin = plugin;
        }
        return entry;
    }
}
