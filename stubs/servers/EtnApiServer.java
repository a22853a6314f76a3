// Stand-in for the ETN API (ETN_API_URL): login and session tokens, city lookup, activation times,
// venues, events, questions and contributions of data/etn.json, venue ratings, Uber promo codes and
// venue banner images. What is posted is kept in memory for the life of the server.
package servers;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

class EtnApiServer implements Servers.Route {

    private static class Promo {
        String code;
        String user;
        String city;
        float fareEstimate;
        long issued;
        long expiry;
        boolean consumed;
    }

    private final String baseUrl;
    private final long started = now();
    private final int promoCodesPerNight;
    private final Map<String, JsonObject> cities = new LinkedHashMap<>();
    /** Venue rows by id, as served (weighting and date_modified change with ratings), plus "city". */
    private final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> contributions = new ArrayList<>();
    private final Set<Integer> imageIds = new HashSet<>();
    /** Session token -> user ("<provider>:<user_id>"). */
    private final Map<String, String> tokens = new HashMap<>();
    /** Venue id -> the ratings posted for it, and who has rated which venue. */
    private final Map<Integer, List<Double>> ratings = new HashMap<>();
    private final Set<String> rated = new HashSet<>();
    private final Map<String, Promo> promos = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextContributionId;

    EtnApiServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        JsonObject data = Servers.jsonResource("etn.json");
        promoCodesPerNight = data.get("promo_codes_per_night").getAsInt();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            cities.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("venues")) {
            JsonObject venue = e.getAsJsonObject();
            venues.put(venue.get("id").getAsInt(), venue);
            imageIds.add(venue.get("image_id").getAsInt());
        }
        // Event times are set relative to the server's start, as the data's offsets say.
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject venue = venues.get(row.get("venue_id").getAsInt());
            long start = started + row.get("start_offset_hours").getAsLong() * 3600;
            JsonObject event = new JsonObject();
            event.add("id", row.get("id"));
            event.add("name", row.get("name"));
            event.add("description", row.get("description"));
            event.addProperty("image_url", this.baseUrl + "api/image?id=" + row.get("image_id").getAsInt());
            event.add("latitude", venue.get("latitude"));
            event.add("longitude", venue.get("longitude"));
            event.add("venue_id", venue.get("id"));
            event.add("venue_name", venue.get("name"));
            event.add("venue_address", venue.get("address"));
            event.add("venue_description", venue.get("description"));
            event.add("weighting", row.get("weighting"));
            event.addProperty("date_start", start);
            event.addProperty("date_end", start + row.get("duration_hours").getAsLong() * 3600);
            event.addProperty("date_modified", started);
            event.add("is_alvitix", row.get("is_alvitix"));
            events.add(event);
            imageIds.add(row.get("image_id").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("questions")) {
            JsonObject question = e.getAsJsonObject();
            question.add("venue_name", venues.get(question.get("venue_id").getAsInt()).get("name"));
            questions.add(question);
        }
        for (JsonElement e : data.getAsJsonArray("contributions")) {
            JsonObject row = e.getAsJsonObject();
            long posted = started - row.get("posted_hours_ago").getAsLong() * 3600;
            contributions.add(contribution(row.get("id").getAsInt(), row.get("venue_id").getAsInt(),
                    row.get("share_text").getAsString(), row.get("question_answer").getAsString(),
                    row.get("image").getAsString(), row.get("question_answer").getAsString(), posted));
            nextContributionId = Math.max(nextContributionId, row.get("id").getAsInt() + 1);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        Map<String, String> query = Servers.query(exchange);

        // Calls without a token: login, city lookup and the banner images.
        if (path.equals("auth/login")) {
            if (requireMethod(exchange, method, "POST")) {
                login(exchange);
            }
            return;
        }
        if (path.equals("api/etn")) {
            if (requireMethod(exchange, method, "GET")) {
                city(exchange, query);
            }
            return;
        }
        if (path.equals("api/image")) {
            if (requireMethod(exchange, method, "GET")) {
                image(exchange, query);
            }
            return;
        }

        String user = user(exchange);
        if (user == null) {
            Servers.sendJson(exchange, 401, Servers.message("error", "You are not logged in. Please log in again."));
            return;
        }
        switch (path) {
            case "uber/activation_times":
                if (requireMethod(exchange, method, "GET")) {
                    activationTimes(exchange, query);
                }
                break;
            case "venues/list":
                if (requireMethod(exchange, method, "GET")) {
                    list(exchange, query, "venues", new ArrayList<>(venues.values()));
                }
                break;
            case "events/list":
                if (requireMethod(exchange, method, "GET")) {
                    list(exchange, query, "events", events);
                }
                break;
            case "questions/list":
                if (requireMethod(exchange, method, "GET")) {
                    list(exchange, query, "questions", questions);
                }
                break;
            case "contributions/list":
                if (requireMethod(exchange, method, "GET")) {
                    contributions(exchange, query);
                }
                break;
            case "contributions/add":
                if (requireMethod(exchange, method, "POST")) {
                    addContribution(exchange);
                }
                break;
            case "venues/add":
                if (requireMethod(exchange, method, "POST")) {
                    rate(exchange, user);
                }
                break;
            case "uber/code":
                if (requireMethod(exchange, method, "GET")) {
                    promoCode(exchange, query, user);
                }
                break;
            case "uber/consume":
                if (requireMethod(exchange, method, "POST")) {
                    consume(exchange, user);
                }
                break;
            default:
                Servers.sendJson(exchange, 404, Servers.message("error", "No such endpoint: " + path));
        }
    }

    // POST auth/login {"facebook": Login} or {"twitter": Login} -> {"token": ...}
    private void login(HttpExchange exchange) throws IOException {
        JsonObject request = parseObject(Servers.body(exchange));
        String user = null;
        for (String provider : new String[]{"facebook", "twitter"}) {
            if (request != null && request.has(provider) && request.get(provider).isJsonObject()) {
                JsonElement userId = request.getAsJsonObject(provider).get("user_id");
                if (userId != null && !userId.isJsonNull() && !userId.getAsString().isEmpty()) {
                    user = provider + ":" + userId.getAsString();
                }
            }
        }
        if (user == null) {
            Servers.sendJson(exchange, 400, Servers.message("error", "A facebook or twitter login with a user_id is required."));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        Servers.sendJson(exchange, 200, Servers.message("token", token));
    }

    // GET api/etn?latitude&longitude -> the city whose radius (km) holds the point
    private void city(HttpExchange exchange, Map<String, String> query) throws IOException {
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(query.get("latitude"));
            longitude = Double.parseDouble(query.get("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            Servers.sendJson(exchange, 400, Servers.message("error", "latitude and longitude are required numbers."));
            return;
        }
        for (JsonObject city : cities.values()) {
            double km = Servers.distanceKm(latitude, longitude, city.get("latitude").getAsDouble(), city.get("longitude").getAsDouble());
            if (km <= city.get("radius").getAsDouble()) {
                JsonObject position = new JsonObject();
                position.add("latitude", city.get("latitude"));
                position.add("longitude", city.get("longitude"));
                position.add("radius", city.get("radius"));
                JsonObject reply = new JsonObject();
                reply.add("code", city.get("code"));
                reply.add("position", position);
                Servers.sendJson(exchange, 200, reply);
                return;
            }
        }
        Servers.sendJson(exchange, 404, Servers.message("error", "We're not in your city yet."));
    }

    // GET api/image?id -> a small PNG banner, coloured by the id
    private void image(HttpExchange exchange, Map<String, String> query) throws IOException {
        int id;
        try {
            id = Integer.parseInt(query.get("id"));
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (!imageIds.contains(id)) {
            Servers.sendJson(exchange, 404, Servers.message("error", "No image " + query.get("id")));
            return;
        }
        BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(id * 0.13f, 0.7f, 0.9f), 96, 48, Color.getHSBColor(id * 0.13f + 0.3f, 0.8f, 0.4f)));
        g.fillRect(0, 0, 96, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Servers.send(exchange, 200, "image/png", png.toByteArray());
    }

    // GET uber/activation_times?city -> {"activation_times": [...]}
    private void activationTimes(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject city = city(exchange, query.get("city"));
        if (city != null) {
            JsonObject reply = new JsonObject();
            reply.add("activation_times", city.get("activation_times"));
            Servers.sendJson(exchange, 200, reply);
        }
    }

    // GET venues|events|questions/list?city[&date_after] -> {"<name>": rows of the city modified after date_after}
    private void list(HttpExchange exchange, Map<String, String> query, String name, List<JsonObject> rows) throws IOException {
        JsonObject city = city(exchange, query.get("city"));
        if (city == null) {
            return;
        }
        long dateAfter = 0;
        if (query.get("date_after") != null) {
            try {
                dateAfter = Long.parseLong(query.get("date_after"));
            } catch (NumberFormatException e) {
                Servers.sendJson(exchange, 400, Servers.message("error", "date_after must be a number of seconds."));
                return;
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            if (inCity(row, city) && row.get("date_modified").getAsLong() > dateAfter) {
                JsonObject copy = copy(row);
                copy.remove("city");
                list.add(copy);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add(name, list);
        Servers.sendJson(exchange, 200, reply);
    }

    // GET contributions/list?city[&page&page_size] -> newest first, page 0 first
    private void contributions(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject city = city(exchange, query.get("city"));
        if (city == null) {
            return;
        }
        int page, pageSize;
        try {
            page = query.get("page") == null ? 0 : Integer.parseInt(query.get("page"));
            pageSize = query.get("page_size") == null ? 20 : Integer.parseInt(query.get("page_size"));
        } catch (NumberFormatException e) {
            page = -1;
            pageSize = 0;
        }
        if (page < 0 || pageSize <= 0) {
            Servers.sendJson(exchange, 400, Servers.message("error", "page must be 0 or more and page_size 1 or more."));
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : contributions) {
            if (inCity(row, city)) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byDate = Long.compare(b.get("date_posted").getAsLong(), a.get("date_posted").getAsLong());
                return byDate != 0 ? byDate : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
            }
        });
        JsonArray list = new JsonArray();
        for (int i = page * pageSize; i < rows.size() && i < (page + 1) * pageSize; i++) {
            list.add(rows.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("contributions", list);
        Servers.sendJson(exchange, 200, reply);
    }

    // POST contributions/add AddContributionRequest -> the stored contribution
    private void addContribution(HttpExchange exchange) throws IOException {
        JsonObject request = parseObject(Servers.body(exchange));
        JsonObject venue = request == null ? null : venue(request.get("venue_id"));
        if (venue == null) {
            Servers.sendJson(exchange, 400, Servers.message("error", "A contribution needs the venue_id of a known venue."));
            return;
        }
        String shareText = string(request, "share_text");
        String answer = string(request, "question_answer");
        if (shareText.isEmpty() || answer.isEmpty()) {
            Servers.sendJson(exchange, 400, Servers.message("error", "A contribution needs share_text and question_answer."));
            return;
        }
        JsonObject contribution = contribution(nextContributionId++, venue.get("id").getAsInt(), shareText, answer,
                string(request, "image"), string(request, "title").isEmpty() ? answer : string(request, "title"), now());
        contributions.add(contribution);
        Servers.sendJson(exchange, 200, contribution);
    }

    // POST venues/add {"venue_id","rating"} as a raw string -> "[]" the first time a user rates a
    // venue; {"error"} with status 200 after, which the rating dialog reads as "already rated"
    private void rate(HttpExchange exchange, String user) throws IOException {
        JsonObject request = parseObject(Servers.body(exchange));
        JsonObject venue = request == null ? null : venue(request.get("venue_id"));
        double rating;
        try {
            rating = request.get("rating").getAsDouble();
        } catch (RuntimeException e) {
            rating = -1;
        }
        if (venue == null || rating < 0 || rating > 5) {
            Servers.sendJson(exchange, 400, Servers.message("error", "A rating needs the venue_id of a known venue and a rating from 0 to 5."));
            return;
        }
        int venueId = venue.get("id").getAsInt();
        if (!rated.add(user + "/" + venueId)) {
            Servers.sendJson(exchange, 200, Servers.message("error", "You have already rated this venue"));
            return;
        }
        // The venue's weighting becomes the mean of its data weighting and the ratings, to the half.
        List<Double> venueRatings = ratings.get(venueId);
        if (venueRatings == null) {
            venueRatings = new ArrayList<>();
            venueRatings.add(venue.get("weighting").getAsDouble());
            ratings.put(venueId, venueRatings);
        }
        venueRatings.add(rating);
        double sum = 0;
        for (double r : venueRatings) {
            sum += r;
        }
        venue.addProperty("weighting", Math.round(sum / venueRatings.size() * 2) / 2.0);
        venue.addProperty("date_modified", Math.max(now(), venue.get("date_modified").getAsLong() + 1));
        Servers.sendJson(exchange, 200, new JsonArray());
    }

    // GET uber/code?city&fare_estimate -> {"promo_code","expiryDate"}, or {"error"} once the user
    // has had this night's codes; a night runs from noon to noon
    private void promoCode(HttpExchange exchange, Map<String, String> query, String user) throws IOException {
        JsonObject city = city(exchange, query.get("city"));
        if (city == null) {
            return;
        }
        float fareEstimate;
        try {
            fareEstimate = Float.parseFloat(query.get("fare_estimate"));
        } catch (NullPointerException | NumberFormatException e) {
            Servers.sendJson(exchange, 400, Servers.message("error", "fare_estimate is a required number."));
            return;
        }
        ZonedDateTime nowTime = ZonedDateTime.now();
        ZonedDateTime nightStart = nowTime.withHour(12).withMinute(0).withSecond(0).withNano(0);
        if (nowTime.isBefore(nightStart)) {
            nightStart = nightStart.minusDays(1);
        }
        long night = nightStart.toEpochSecond();
        int had = 0;
        for (Promo promo : promos.values()) {
            if (promo.user.equals(user) && promo.issued >= night) {
                had++;
            }
        }
        JsonObject reply = new JsonObject();
        if (had >= promoCodesPerNight) {
            reply.addProperty("error", "You've used up your " + promoCodesPerNight + " promo codes for tonight. Aren't you a keen explorer?");
        } else {
            Promo promo = new Promo();
            do {
                promo.code = "ETN" + Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
            } while (promos.containsKey(promo.code));
            promo.user = user;
            promo.city = city.get("code").getAsString();
            promo.fareEstimate = fareEstimate;
            promo.issued = now();
            promo.expiry = nightStart.plusDays(1).toEpochSecond();
            promos.put(promo.code, promo);
            reply.addProperty("promo_code", promo.code);
            reply.addProperty("expiryDate", promo.expiry);
        }
        Servers.sendJson(exchange, 200, reply);
    }

    // POST uber/consume {"promo_code"} -> marks the user's code used
    private void consume(HttpExchange exchange, String user) throws IOException {
        JsonObject request = parseObject(Servers.body(exchange));
        Promo promo = request == null ? null : promos.get(string(request, "promo_code"));
        if (promo == null || !promo.user.equals(user)) {
            Servers.sendJson(exchange, 404, Servers.message("error", "Unknown promo code."));
        } else if (promo.consumed) {
            Servers.sendJson(exchange, 409, Servers.message("error", "This promo code has already been used."));
        } else if (promo.expiry <= now()) {
            Servers.sendJson(exchange, 410, Servers.message("error", "This promo code has expired."));
        } else {
            promo.consumed = true;
            Servers.sendJson(exchange, 200, new JsonParser().parse("\"consumed\""));
        }
    }

    private JsonObject contribution(int id, int venueId, String shareText, String answer, String image, String title, long posted) {
        JsonObject venue = venues.get(venueId);
        JsonObject contribution = new JsonObject();
        contribution.addProperty("id", id);
        contribution.addProperty("title", title.toUpperCase());
        contribution.addProperty("share_text", shareText);
        contribution.addProperty("image", image);
        contribution.addProperty("question_answer", answer);
        contribution.addProperty("venue_id", venueId);
        contribution.add("venue_name", venue.get("name"));
        contribution.add("venue_address", venue.get("address"));
        contribution.addProperty("date_posted", posted);
        contribution.addProperty("date_modified", posted);
        return contribution;
    }

    /**
     * The user of the request's "Authorization: Bearer <token>", or null.
     */
    private String user(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7).trim()) : null;
    }

    /**
     * The city of a city parameter (any case), or null after answering 400.
     */
    private JsonObject city(HttpExchange exchange, String code) throws IOException {
        JsonObject city = code == null ? null : cities.get(code.toLowerCase());
        if (city == null) {
            Servers.sendJson(exchange, 400, Servers.message("error", "Unknown city: " + code));
        }
        return city;
    }

    /**
     * Whether a row (a venue, or one with a venue_id) is in the city.
     */
    private boolean inCity(JsonObject row, JsonObject city) {
        JsonObject venue = row.has("city") ? row : venues.get(row.get("venue_id").getAsInt());
        return venue.get("city").getAsString().equals(city.get("code").getAsString());
    }

    private JsonObject venue(JsonElement id) {
        try {
            return venues.get(id.getAsInt());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean requireMethod(HttpExchange exchange, String method, String expected) throws IOException {
        if (!expected.equals(method)) {
            Servers.sendJson(exchange, 405, Servers.message("error", "Use " + expected + "."));
            return false;
        }
        return true;
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement json = new JsonParser().parse(body);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject copy(JsonObject json) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            copy.add(entry.getKey(), entry.getValue());
        }
        return copy;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
