// Stand-in for the app's video server: a small HTTP server on this machine that answers
// POST /tasty_recipe_app/video.php (form field category) with the JSON array of the videos of that
// category in stubs/videos.json. start() also routes https://www.recipe-videos.example to it.
package videoserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoServer {
    private static final String HOST = "www.recipe-videos.example";
    private static HttpServer server;

    public static synchronized void start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/tasty_recipe_app/video.php", VideoServer::answer);
            server.start();
            System.setProperty("videoserver.port", "" + server.getAddress().getPort());
        }
        // Once per JVM, even if another class loader loads this class again.
        if (System.getProperty("videoserver.routed") == null) {
            System.setProperty("videoserver.routed", "true");
            URL.setURLStreamHandlerFactory(p -> p.equals("https") ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!u.getHost().equals(HOST)) {
                        throw new IOException("No network on this machine: " + u);
                    }
                    int port = Integer.parseInt(System.getProperty("videoserver.port"));
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
            } : null);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String category = null;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("category")) {
                category = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        List<Map<String, String>> videos = gson.fromJson(Files.readString(Paths.get("stubs/videos.json")),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> video : videos) {
            if (video.get("category").equals(category)) {
                found.add(video);
            }
        }
        byte[] reply = gson.toJson(found).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
