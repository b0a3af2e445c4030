// Stand-in for the Bukkit API type JavaPlugin, for the stand-in server; not the real API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.PluginEntry;

/**
 * A plug-in's main class. The stand-in's loader prepares a PluginEntry (description, folders, where
 * its resources are) before it creates the class, and the constructor takes it up.
 */
public abstract class JavaPlugin implements Plugin {
    private final PluginEntry entry;
    private final File configFile;
    private FileConfiguration newConfig;

    public JavaPlugin() {
        entry = PluginEntry.takePending(this);
        if (entry == null) throw new IllegalStateException("JavaPlugin requires the stand-in server's plugin loader");
        configFile = new File(entry.dataFolder, "config.yml");
    }

    @Override public final String getName() { return entry.description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return entry.description; }
    @Override public final File getDataFolder() { return entry.dataFolder; }
    protected File getFile() { return entry.file; }
    protected final ClassLoader getClassLoader() { return getClass().getClassLoader(); }
    @Override public final Server getServer() { return Bukkit.getServer(); }
    @Override public Logger getLogger() { return entry.logger; }
    @Override public final boolean isEnabled() { return entry.enabled; }

    @Override
    public FileConfiguration getConfig() {
        if (newConfig == null) reloadConfig();
        return newConfig;
    }

    @Override
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config to " + configFile, ex);
        }
    }

    @Override
    public void saveDefaultConfig() {
        if (!configFile.exists()) saveResource("config.yml", false);
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + entry.file);
        File outFile = new File(entry.dataFolder, resourcePath);
        outFile.getParentFile().mkdirs();
        try (InputStream input = in) {
            if (!outFile.exists() || replace) {
                try (OutputStream out = new FileOutputStream(outFile)) {
                    input.transferTo(out);
                }
            } else {
                getLogger().log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
            }
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    @Override
    public InputStream getResource(String filename) {
        if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
        try {
            URL url = new URL(entry.resourceBase, filename);
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    protected final Reader getTextResource(String file) {
        InputStream in = getResource(file);
        return in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** The command this plug-in declared in its plugin.yml under that name or alias, or null. */
    public PluginCommand getCommand(String name) {
        // The name is looked up as given, while Bukkit lower-cases it before both the plain lookup
        // and the lookup prefixed with the plug-in name.
        PluginCommand command = Bukkit.getPluginCommand(name);
        if (command == null || command.getPlugin() != this) command = Bukkit.getPluginCommand(getName().toLowerCase() + ":" + name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }

    @Override public void onLoad() {}
    @Override public void onEnable() {}
    @Override public void onDisable() {}

    @Override
    public String toString() { return getDescription().getFullName(); }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Scans the plug-in manager for an instance of exactly this class. Bukkit instead takes
        // the plug-in tied to the class's plug-in class loader.
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) if (clazz.isInstance(p) && p.getClass() == clazz) return clazz.cast(p);
        throw new IllegalStateException("The plug-in " + clazz.getName() + " is not loaded");
    }
}
