// Part of the stand-in Minecraft server (stubs/); not Minecraft.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;

/**
 * The stand-in for the web servers that plug-ins read: an http or https address is answered from
 * the file web/HOST/PATH in the folder of the server last started (the query left out; a path
 * ending in "/" reads index.html there). A host with no such folder fails as an unknown host does,
 * a missing file as "404 Not Found", so no run reaches outside this machine. Set once for the JVM.
 */
final class Web extends URLStreamHandler {
    private static boolean installed;

    private Web() {}

    static synchronized void install() {
        if (!installed) URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") || protocol.equals("https") ? new Web() : null);
        installed = true;
    }

    @Override
    protected URLConnection openConnection(URL url) {
        return new HttpURLConnection(url) {
            private File file;

            @Override
            public void connect() throws IOException {
                StandInServer server = StandInServer.current();
                File host = server == null ? null : new File(server.getWorldContainer(), "web/" + url.getHost());
                if (host == null || !host.isDirectory()) throw new UnknownHostException(url.getHost());
                String path = url.getPath();
                file = new File(host, path.isEmpty() || path.endsWith("/") ? path + "index.html" : path);
                responseCode = file.isFile() ? HTTP_OK : HTTP_NOT_FOUND;
                connected = true;
            }

            @Override
            public InputStream getInputStream() throws IOException {
                connect();
                if (responseCode != HTTP_OK) throw new FileNotFoundException(url.toString());
                return new FileInputStream(file);
            }

            @Override
            public int getResponseCode() throws IOException {
                connect();
                return responseCode;
            }

            @Override public void disconnect() {}
            @Override public boolean usingProxy() { return false; }
        };
    }
}
