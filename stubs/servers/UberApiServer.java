// Stand-in for Uber's price estimate API (GET estimates/price below the Uber base URL): prices of the
// products of data/uber.json for the great-circle distance between the start and end points.
package servers;

import java.io.IOException;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

class UberApiServer implements Servers.Route {

    private final String serverToken;
    private final JsonObject data;

    UberApiServer(String serverToken) throws IOException {
        this.serverToken = serverToken;
        this.data = Servers.jsonResource("uber.json");
    }

    @Override
    public void handle(HttpExchange exchange, String path) throws IOException {
        if (!"estimates/price".equals(path)) {
            Servers.sendJson(exchange, 404, Servers.message("message", "No resource " + path));
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            Servers.sendJson(exchange, 405, Servers.message("message", "Method not allowed"));
            return;
        }
        Map<String, String> query = Servers.query(exchange);
        if (serverToken == null || !serverToken.equals(query.get("server_token"))) {
            Servers.sendJson(exchange, 401, Servers.message("message", "Invalid OAuth 2.0 credentials provided."));
            return;
        }
        double startLat, startLng, endLat, endLng;
        try {
            startLat = Double.parseDouble(query.get("start_latitude"));
            startLng = Double.parseDouble(query.get("start_longitude"));
            endLat = Double.parseDouble(query.get("end_latitude"));
            endLng = Double.parseDouble(query.get("end_longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            Servers.sendJson(exchange, 400, Servers.message("message", "start_latitude, start_longitude, end_latitude and end_longitude are required numbers"));
            return;
        }

        double km = Servers.distanceKm(startLat, startLng, endLat, endLng);
        // Duration is the straight-line distance at the fixed speed_kmh from uber.json, not a road
        // route with traffic as Uber estimates it.
        int duration = (int) Math.round(km / data.get("speed_kmh").getAsDouble() * 3600);
        double highFactor = data.get("high_factor").getAsDouble();
        String symbol = data.get("currency_symbol").getAsString();

        JsonArray prices = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            double fare = product.get("base").getAsDouble()
                    + product.get("per_km").getAsDouble() * km
                    + product.get("per_minute").getAsDouble() * duration / 60.0;
            int low = (int) Math.round(Math.max(product.get("minimum").getAsDouble(), fare));
            int high = (int) Math.ceil(low * highFactor);

            JsonObject price = new JsonObject();
            price.add("product_id", product.get("product_id"));
            price.add("display_name", product.get("display_name"));
            price.add("currency_code", data.get("currency_code"));
            price.addProperty("estimate", symbol + low + "-" + high);
            price.addProperty("low_estimate", low);
            price.addProperty("high_estimate", high);
            price.addProperty("duration", duration);
            // Distance is given in kilometres rounded to two places, whereas Uber's API reports it
            // in miles.
            price.addProperty("distance", Math.round(km * 100) / 100.0);
            prices.add(price);
        }
        JsonObject reply = new JsonObject();
        reply.add("prices", prices);
        Servers.sendJson(exchange, 200, reply);
    }
}
