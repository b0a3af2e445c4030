// Stand-in for the Bukkit API type YamlConfiguration, for the stand-in server; not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/** A FileConfiguration read and written as YAML by SnakeYAML. Item stacks are kept as maps tagged "==". */
public class YamlConfiguration extends FileConfiguration {
    private static final String ITEM_TAG = "org.bukkit.inventory.ItemStack";

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setIndent(2);
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setSplitLines(false);
        dump.setAllowUnicode(true);
        Representer representer = new Representer(dump);
        representer.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(new SafeConstructor(new LoaderOptions()), representer, dump);
    }

    @Override
    public String saveToString() {
        Object plain = plain(this);
        String header = options().header() == null ? "" : "# " + options().header().replace("\n", "\n# ") + "\n";
        String dump = yaml().dump(plain);
        return header + (dump.equals("{}\n") ? "" : dump);
    }

    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((ConfigurationSection) value).getValues(false).entrySet()) out.put(e.getKey(), plain(e.getValue()));
            return out;
        }
        // Only ItemStack is written as an "=="-tagged map. Bukkit writes every
        // ConfigurationSerializable that way, while here any other object that is not an enum or
        // one of the types handled below is stored as its toString text.
        if (value instanceof ItemStack) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("==", ITEM_TAG);
            out.putAll(((ItemStack) value).serialize());
            return out;
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.put(String.valueOf(e.getKey()), plain(e.getValue()));
            return out;
        }
        if (value instanceof Iterable) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Iterable<?>) value) out.add(plain(o));
            return out;
        }
        if (value instanceof Object[]) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Object[]) value) out.add(plain(o));
            return out;
        }
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        return value.toString();
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        } catch (ClassCastException e) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        // The header that saveToString writes is not read back into options().header(), unlike
        // Bukkit's YamlConfiguration, which keeps the leading comment lines as the header.
        if (input == null) return;
        if (!(input instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        fill(this, (Map<?, ?>) input);
    }

    @SuppressWarnings("unchecked")
    private static void fill(ConfigurationSection section, Map<?, ?> input) {
        for (Map.Entry<?, ?> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            Object value = e.getValue();
            // Only the item-stack tag is recognised here. A map carrying any other "==" value
            // becomes a plain section, where Bukkit would pass it to ConfigurationSerialization.
            if (value instanceof Map && ITEM_TAG.equals(((Map<?, ?>) value).get("=="))) {
                section.set(key, ItemStack.deserialize((Map<String, Object>) value));
            } else if (value instanceof Map) {
                fill(section.createSection(key), (Map<?, ?>) value);
            } else {
                section.set(key, items(value));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object items(Object value) {
        if (!(value instanceof List)) return value;
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) value) {
            out.add(o instanceof Map && ITEM_TAG.equals(((Map<?, ?>) o).get("==")) ? ItemStack.deserialize((Map<String, Object>) o) : items(o));
        }
        return out;
    }

    private static Logger logger() {
        return Bukkit.getServer() != null ? Bukkit.getLogger() : Logger.getLogger("Minecraft");
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException ex) {
            logger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            logger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }
}
