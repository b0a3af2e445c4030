// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;

/**
 * The server's output: one line each, colour codes stripped, printed to the standard output and
 * kept for the console line being handled (StandInServer.run returns them).
 */
public final class Log {
    static final PrintStream OUT = System.out;
    private static final List<String> captured = new ArrayList<>();
    private static final List<String> all = new ArrayList<>();

    private Log() {}

    /** Prints one output line as it is (colour codes stripped). */
    public static void line(String text) {
        String clean = ChatColor.stripColor(text);
        synchronized (captured) {
            OUT.println(clean);
            OUT.flush();
            captured.add(clean);
            all.add(clean);
        }
    }

    /** Prints text (each of its lines) as the console sees it: "[console] text". */
    public static void console(String text) {
        for (String l : String.valueOf(text).split("\n", -1)) line("[console] " + l);
    }

    /** Prints text as a player is sent it: "[NAME] text". */
    public static void player(String name, String text) {
        for (String l : String.valueOf(text).split("\n", -1)) line("[" + name + "] " + l);
    }

    /** Prints an exception with its stack trace to the console, as a server log shows it. */
    public static void error(String message, Throwable t) {
        if (message != null) console("[SEVERE] " + message);
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        for (String l : w.toString().split("\r?\n")) console(l);
    }

    static List<String> takeCaptured() {
        synchronized (captured) {
            List<String> out = new ArrayList<>(captured);
            captured.clear();
            return out;
        }
    }

    static List<String> allLines() {
        synchronized (captured) {
            return new ArrayList<>(all);
        }
    }

    static void reset() {
        synchronized (captured) {
            captured.clear();
            all.clear();
        }
    }

    /** A logger whose records print as "[console] [prefix] message" (with the level if not INFO). */
    static Logger pluginLogger(String prefix) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) return;
                String level = record.getLevel() == Level.INFO ? "" : "[" + record.getLevel().getName() + "] ";
                String msg = record.getMessage();
                if (record.getParameters() != null) {
                    for (int i = 0; i < record.getParameters().length; i++) msg = msg.replace("{" + i + "}", String.valueOf(record.getParameters()[i]));
                }
                console(level + (prefix == null ? "" : "[" + prefix + "] ") + msg);
                if (record.getThrown() != null) error(null, record.getThrown());
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
        return logger;
    }

    /** A stream that prints each line written to it as a console line (for System.out/err of plug-ins). */
    static PrintStream consoleStream() {
        return new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                if (b == '\n') {
                    String s = buffer.toString(StandardCharsets.UTF_8);
                    buffer.reset();
                    console(s.endsWith("\r") ? s.substring(0, s.length() - 1) : s);
                } else {
                    buffer.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8);
    }
}
