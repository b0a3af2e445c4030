// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Starts the stand-in server in the current folder and feeds it standard input, a line at a time; the end of input stops it. */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        StandInServer server = StandInServer.start(new File("").getAbsoluteFile());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.isRunning() && (line = in.readLine()) != null) server.run(line);
        server.stop();
        System.exit(0);
    }
}
