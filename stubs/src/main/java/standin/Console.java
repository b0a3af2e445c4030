// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hook by which a stand-in plug-in adds a console verb (a first word of a console line) to the
 * server, e.g. WorldEdit's "select", PlaceholderAPI's "papi", the hologram plug-ins' "holograms".
 *
 * <pre>
 * Console.registerVerb("select", (args, rest) -&gt; { ... Console.print("[console] ..."); });
 * </pre>
 *
 * args are the words after the verb (split on spaces), rest the line's text after the verb and the
 * space that follows it. Several handlers may share a verb ("holograms" for both hologram
 * plug-ins); each runs, in the order registered. A plug-in registers its verbs in onEnable; the
 * server forgets them all when it stops. A verb line is handled before the built-in verbs and
 * console commands are looked at.
 */
public final class Console {
    /** A console verb's handler. */
    @FunctionalInterface
    public interface Verb {
        void run(String[] args, String rest);
    }

    private static final Map<String, Verb> verbs = new ConcurrentHashMap<>();

    private Console() {}

    public static void registerVerb(String verb, Verb handler) {
        verbs.merge(verb.toLowerCase(Locale.ROOT), handler, (a, b) -> (args, rest) -> {
            a.run(args, rest);
            b.run(args, rest);
        });
    }

    /** Prints one output line as it is, colour codes stripped (e.g. "[console] text"). */
    public static void print(String line) {
        Log.line(line);
    }

    static Verb verb(String verb) {
        return verbs.get(verb.toLowerCase(Locale.ROOT));
    }

    static void clear() {
        verbs.clear();
    }
}
