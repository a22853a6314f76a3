// Stand-in for the app's outside servers: starts the ETN API, its text page server and the Uber price
// API on 127.0.0.1, each at the port and base path of the URL it is given; also the HTTP helpers
// the three share.
package servers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Servers {

    private final HttpServer etn;
    private final HttpServer text;
    private final HttpServer uber;

    private Servers(HttpServer etn, HttpServer text, HttpServer uber) {
        this.etn = etn;
        this.text = text;
        this.uber = uber;
    }

    /**
     * Starts the three servers. Each URL gives its port and base path, e.g. "http://127.0.0.1:8181/rest/";
     * uberServerToken is the one server token the price API accepts.
     */
    public static Servers start(String etnApiUrl, String textUrl, String uberUrl, String uberServerToken) throws IOException {
        // The banner images are drawn with java.awt, which needs no display.
        System.setProperty("java.awt.headless", "true");
        HttpServer etn = serve(etnApiUrl, new EtnApiServer(etnApiUrl));
        HttpServer text = serve(textUrl, new TextServer());
        HttpServer uber = serve(uberUrl, new UberApiServer(uberServerToken));
        return new Servers(etn, text, uber);
    }

    public void stop() {
        etn.stop(0);
        text.stop(0);
        uber.stop(0);
    }

    /**
     * Usage: servers.Servers ETN_API_URL ETN_TEXT_URL UBER_API_URL UBER_SERVER_TOKEN
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: servers.Servers ETN_API_URL ETN_TEXT_URL UBER_API_URL UBER_SERVER_TOKEN");
            System.exit(2);
        }
        start(args[0], args[1], args[2], args[3]);
        System.out.println("Serving " + args[0] + ", " + args[1] + " and " + args[2] + " (Ctrl-C stops)");
    }

    private static HttpServer serve(String url, final Route route) throws IOException {
        URI uri = URI.create(url);
        final String basePath = uri.getPath().endsWith("/") ? uri.getPath() : uri.getPath() + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(basePath, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath().substring(basePath.length());
                    route.handle(exchange, path);
                } catch (RuntimeException e) {
                    JsonObject error = new JsonObject();
                    error.addProperty("error", "Server error: " + e);
                    sendJson(exchange, 500, error);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * A server's request handling: path is the request path below the base path.
     */
    interface Route {
        void handle(HttpExchange exchange, String path) throws IOException;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * {"<key>": message}, the error body of the ETN API ("error") and the Uber API ("message").
     */
    static JsonObject message(String key, String message) {
        JsonObject json = new JsonObject();
        json.addProperty(key, message);
        return json;
    }

    /** The query parameters; a repeated one keeps its first value. */
    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (!pair.isEmpty()) {
                    params.putIfAbsent(URLDecoder.decode(pair, "UTF-8"), "");
                }
            }
        }
        return params;
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    /**
     * A classpath resource under /servers/data/, or null when there is none.
     */
    static byte[] resource(String name) throws IOException {
        InputStream in = Servers.class.getResourceAsStream("/servers/data/" + name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    static JsonObject jsonResource(String name) throws IOException {
        return new JsonParser().parse(new String(resource(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Great-circle distance in km.
     */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
