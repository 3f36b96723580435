package unnamed;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Loopback server on the ServerUrl port: answers each request whose URI contains a routed key. */
public class TestServer implements HttpHandler {
    /**
     * Base URL on the same host and port the server binds.
     */
    public static final String BASE = "http://127.0.0.1:18080/kymh/";
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Concurrent, since handlers run on the server's thread pool while tests add routes.
     */
    private final Map<String, byte[]> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        server = bind();
        server.createContext("/", this);
        // A cached pool lets requests be served in parallel instead of one after another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static HttpServer bind() throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            } catch (java.net.BindException e) {
                // Retries every 200 ms while the port is taken; after 601 failed tries, about two
                // minutes, the BindException is thrown.
                if (i == 600) throw e;
                try { Thread.sleep(200); } catch (InterruptedException ie) { throw e; }
            }
        }
    }

    public TestServer route(String uriPart, String body) {
        return route(uriPart, body.getBytes(StandardCharsets.UTF_8));
    }

    public TestServer route(String uriPart, byte[] body) {
        // Routing the same fragment again replaces the earlier body.
        routes.put(uriPart, body);
        return this;
    }

    public int count(String uriPart) {
        int n = 0;
        for (String r : requests) {
            // Substring match, so count("ver") also counts requests for any longer path containing
            // ver.
            if (r.contains(uriPart)) n++;
        }
        return n;
    }

    public String last(String uriPart) {
        String found = null;
        for (String r : requests) {
            // Keeps overwriting, so the latest matching request in arrival order is returned, or
            // null.
            if (r.contains(uriPart)) found = r;
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.add(uri);
        byte[] body = null;
        // When several fragments match, the one met last in map iteration order wins, and that
        // order is not defined, so fragments should not overlap.
        for (Map.Entry<String, byte[]> e : routes.entrySet()) {
            if (uri.contains(e.getKey())) body = e.getValue();
        }
        // Length -1 sends no body for the 404; a 200 sends the exact body length.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }

    /** Version answer as the server sends it: shell state, APK url, JS state, zip url, JS version. */
    public static String version(int shell, String apk, int js, String zip, int jsVersion) {
        // For version(1, "a.apk", 0, "b.zip", 3), adId is 1, text is a.apk, duration is 0, title
        // is b.zip and type is 3; imgUrl and linkUrl are fixed.
        return "{\"ready\":true,\"adInfo\":{\"adId\":" + shell + ",\"text\":\"" + apk + "\",\"imgUrl\":\"2.4.0\","
                + "\"linkUrl\":\"bug fixes\",\"duration\":" + js + ",\"title\":\"" + zip + "\",\"type\":" + jsVersion + "}}";
    }

    public static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Exactly one entry, holding content as UTF-8.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    public static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An 8 by 8 bitmap compressed as PNG at quality 100.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
