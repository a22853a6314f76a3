/*
 * Feeds hand-built JSON and maps to the model parsers and checks what each keeps, drops and
 * converts. Drivers are sorted by duration, records missing fields are removed, and a separate
 * call also drops old drivers. Freebies and questions lacking required fields are filtered out.
 * Places and trips are parsed with their optional fields absent and present.
 */
package com.alvitix.native_app.model;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Job 19: the model parsers, on good and bad JSON as each defines. (DashboardItem's date pattern
 * "c HH:mm" is Android's; the JVM's SimpleDateFormat under Robolectric rejects it, so it is not run here.)
 */
public class ModelParsersTest extends AppTest {

    /**
     * Builds one complete driver record in which only the taxi number, duration in seconds and
     * timestamp in milliseconds vary, so test drivers differ just where sorting and the age filter
     * look.
     */
    static String driver(String taxi, int seconds, long timestamp) {
        return "{\"city\":\"cpt\",\"lat\":-33.92,\"lon\":18.42,\"mobile\":27821234567,\"name\":\"Sipho\",\"status\":\"free\",\"taxiNum\":\"" + taxi
                + "\",\"timestamp\":" + timestamp + ",\"durationSeconds\":" + seconds + ",\"durationText\":\"\",\"distanceMeters\":900,\"distanceText\":\"0.9 km\"}";
    }

    @Test
    public void driversAreSortedByDurationAndIncompleteOrStaleOnesDropped() throws Exception {
        long now = System.currentTimeMillis();
        // Driver b is fastest at 20 seconds but ten hours old; d has only a city.
        JSONObject json = new JSONObject("{\"a\":" + driver("CA 1", 300, now) + ",\"b\":" + driver("CA 2", 20, now - 10 * 3600000L)
                + ",\"c\":" + driver("CA 3", 95, now) + ",\"d\":{\"city\":\"cpt\"}}");

        List<Driver> drivers = Driver.parseDrivers(json);
        // parseDrivers keeps old b but drops incomplete d, and orders by durationSeconds: 20, 95,
        // 300.
        assertEquals(3, drivers.size());
        assertEquals("CA 2", drivers.get(0).taxiNum);
        // 20 seconds giving 1 rules out plain rounding to the nearest minute, which would give 0;
        // 95 seconds gives 2.
        assertEquals(1, drivers.get(0).durationRounded);
        assertEquals("CA 3", drivers.get(1).taxiNum);
        assertEquals(2, drivers.get(1).durationRounded);
        // mobile is a JSON number but is read as the string of its digits.
        assertEquals("27821234567", drivers.get(2).mobile);

        // Only drivers heard from within nine hours.
        List<Driver> actual = Driver.parseDriversActual(json);
        // Ten-hour-old b is dropped; the two left keep the duration order, so CA 3 (95 s) comes
        // before CA 1 (300 s).
        assertEquals(2, actual.size());
        assertEquals("CA 3", actual.get(0).taxiNum);
    }

    @Test
    public void freebiesQuestionsPlacesAndTripsFromTheirData() throws Exception {
        // Of four entries, two are dropped: the one with no type, and the data entry whose only
        // provider has neither a name nor a title.
        List<Freebie> freebies = Freebies.parseFreebies(new JSONArray("[{\"type\":\"data\",\"providers\":[{\"id\":1,\"provider\":\"MTN\",\"title\":\"100MB\"}]},"
                + "{\"title\":\"no type\"},{\"type\":\"data\",\"providers\":[{\"id\":2}]},{\"type\":\"itunes\",\"id\":7,\"title\":\"iTunes\"}]")).freebies;
        assertEquals(2, freebies.size());
        assertEquals("MTN", freebies.get(0).providers.get(0).name);
        // A data freebie's title is its provider's title with " DATA" appended: "100MB" becomes
        // "100MB DATA".
        assertEquals("100MB DATA", freebies.get(0).title);
        assertEquals("itunes", freebies.get(1).type);

        Questions questions = Questions.parseQuestions(new JSONObject("{\"questions\":{\"7\":{\"question\":\"Tonight.*** is ___.\",\"answers\":\"lit,chilled\"},"
                + "\"8\":{\"question\":\"no answers\"}},\"places\":[{\"id\":\"101\",\"name\":\"Loop Street Social\",\"city\":\"cpt\"}]}"));
        // Question 8 has no answers and is left out.
        assertEquals(1, questions.questions.size());
        assertEquals("7", questions.questions.get(0).questionId);
        // A space is added after the full stop and before the final one: "Tonight.*** is ___."
        // becomes "Tonight. *** is ___ .".
        assertEquals("Tonight. *** is ___ .", questions.questions.get(0).question);
        assertEquals(Arrays.asList("lit", "chilled"), questions.questions.get(0).answers);
        assertEquals("Loop Street Social", questions.places.get(0).toString());
        // An empty questions object yields null, not an empty Questions.
        assertNull(Questions.parseQuestions(new JSONObject("{\"questions\":{}}")));

        Place place = new Place();
        place.parse(new JSONObject("{\"address\":\"70 Loop Street\",\"description\":\"Cocktails\",\"icons\":\"swag\",\"id\":\"101\",\"name\":\"Loop Street Social\","
                + "\"lat\":\"-33.9215\",\"lon\":\"18.4185\",\"prominence\":\"4\",\"duration\":150}"));
        assertEquals("101", place.placeId);
        assertEquals(-33.9215, place.lat, 0);
        assertEquals(3, place.time);
        Place partial = new Place();
        partial.parse(new JSONObject("{\"address\":\"70 Loop Street\",\"description\":\"Cocktails\",\"icons\":\"\",\"id\":\"101\",\"name\":\"Loop Street Social\"}"));
        assertEquals("Loop Street Social", partial.name);
        // Without lat, lon, prominence and duration, the name is still set but placeId stays null.
        assertNull(partial.placeId);

        Map<String, Object> post = new HashMap<>();
        post.put("pickupLat", "-33.92");
        post.put("pickupLon", "18.42");
        post.put("pickupTitle", "1 Long Street");
        post.put("rideCode", "ETN4XY2");
        Trip trip = new Trip();
        trip.parse(post, "trip-1");
        assertEquals(-33.92, trip.pickupLat, 0);
        // With no dropoff keys, dropoffLat is left null rather than zero.
        assertNull(trip.dropoffLat);
        assertEquals("trip-1", trip.tripId);
        post.put("dropoffLat", "-33.87");
        post.put("dropoffLon", "18.42");
        // Parsing again into the same Trip fills in the dropoff now present.
        trip.parse(post, "trip-1");
        assertEquals(-33.87, trip.dropoffLat, 0);
        post.remove("pickupLat");
        try {
            // With pickupLat removed, parse throws NullPointerException instead of leaving the
            // pickup unset.
            trip.parse(post, "trip-2");
            fail("a trip needs its pickup");
        } catch (NullPointerException expected) {
            assertTrue(true);
        }
    }
}
