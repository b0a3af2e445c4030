// Stand-in for the Bukkit API type PluginDescriptionFile, for the stand-in server; not the real API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The contents of a plugin.yml. */
public final class PluginDescriptionFile {
    private final Map<?, ?> map;
    private final String name, main, version;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        this(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml().load(reader);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "Invalid plugin.yml");
        }
        if (!(loaded instanceof Map)) throw new InvalidDescriptionException("Invalid plugin.yml");
        map = (Map<?, ?>) loaded;
        name = string("name");
        main = string("main");
        // A missing version turns into the text "null" here. Bukkit instead rejects such a
        // plugin.yml with an InvalidDescriptionException.
        version = String.valueOf(map.get("version"));
        if (name == null || main == null) throw new InvalidDescriptionException("name and main are required in plugin.yml");
        // Spaces pass this check and stay in the name, while Bukkit replaces them with
        // underscores.
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.map = Collections.emptyMap();
        this.name = name;
        this.version = version;
        this.main = main;
    }

    private String string(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    private List<String> list(String key) {
        Object v = map.get(key);
        List<String> out = new ArrayList<>();
        if (v instanceof List) for (Object o : (List<?>) v) out.add(String.valueOf(o));
        else if (v != null) out.add(v.toString());
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> nested(String key) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        Object v = map.get(key);
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>());
            }
        }
        return out;
    }

    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public String getFullName() { return name + " v" + version; }
    public String getDescription() { return string("description"); }
    public String getWebsite() { return string("website"); }
    public String getPrefix() { return string("prefix"); }
    public String getAPIVersion() { return string("api-version"); }

    public List<String> getAuthors() {
        List<String> out = list("author");
        out.addAll(list("authors"));
        return out;
    }

    public List<String> getDepend() { return list("depend"); }
    public List<String> getSoftDepend() { return list("softdepend"); }
    public List<String> getLoadBefore() { return list("loadbefore"); }
    public Map<String, Map<String, Object>> getCommands() { return nested("commands"); }
    /** The permissions section: name to its map (description, default, children). */
    public Map<String, Map<String, Object>> getPermissions() { return nested("permissions"); }
    /**
     * Gives the raw text, where Bukkit returns a PermissionDefault. Likewise getPermissions gives
     * raw maps, not Bukkit's list of Permission objects.
     */
    public String getPermissionDefault() { return string("default-permission"); }
}
