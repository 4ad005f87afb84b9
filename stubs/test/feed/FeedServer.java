/*
 * Stand-in for the more-apps feed server, which can't be had here: serves the files of stubs/feed
 * over HTTP on this machine, at the port that the icon addresses in apps.json name.
 */
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer implements AutoCloseable {
    public static final int PORT = 8765;

    private final HttpServer server;

    public FeedServer() throws IOException {
        Path folder = Paths.get("stubs/feed").toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * The address of a file of stubs/feed, such as apps.json.
     */
    public String url(String name) {
        return "http://localhost:" + PORT + "/" + name;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
