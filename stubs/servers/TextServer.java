// Stand-in for the ETN text server (ETN_TEXT_URL): serves the HTML pages of data/text/ (terms and
// conditions, privacy policy, accessibility, terms of use) by file name.
package servers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;

class TextServer implements Servers.Route {

    @Override
    public void handle(HttpExchange exchange, String path) throws IOException {
        byte[] page = path.matches("[a-z-]+\\.html") ? Servers.resource("text/" + path) : null;
        if (!"GET".equals(exchange.getRequestMethod())) {
            Servers.send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed".getBytes(StandardCharsets.UTF_8));
        } else if (page == null) {
            Servers.send(exchange, 404, "text/plain; charset=utf-8", ("No page " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            Servers.send(exchange, 200, "text/html; charset=utf-8", page);
        }
    }
}
