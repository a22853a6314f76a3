/*
 * Replaces Geocoder with lookups over lines of latitude, longitude and address separated by ';'.
 * The lines are parsed once into a static list shared by every instance. isPresent reports true.
 * getFromLocation returns the nearest address within NEAR metres, or an empty list.
 * getFromLocationName passes the addresses whose line contains the name, up to max, to the
 * listener at once.
 */
package host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder on the host (start/robolectric.properties installs it for every Geocoder):
 * it knows the street addresses of start/addresses.txt. A name finds the addresses whose line
 * contains it; a location, the nearest address within {@link #NEAR} metres, or none.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * Search radius in metres; an address farther than this is never returned by location.
     */
    static final float NEAR = 100;
    private static List<Address> addresses;

    /**
     * Synchronized so the lazy load runs once even if several threads ask. A missing or unreadable
     * file becomes an IllegalStateException.
     */
    private static synchronized List<Address> addresses() {
        if (addresses == null) {
            List<String> lines;
            try {
                lines = Files.readAllLines(Paths.get("start/addresses.txt"), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            addresses = new ArrayList<>();
            for (String line : lines) {
                // Comment lines and blank lines are skipped, so they need no fields.
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                // The limit of 3 keeps an address that contains ';' whole; "1;2;a;b" gives the
                // address "a;b".
                String[] fields = line.split(";", 3);
                Address address = new Address(Locale.getDefault());
                address.setLatitude(Double.parseDouble(fields[0]));
                address.setLongitude(Double.parseDouble(fields[1]));
                address.setAddressLine(0, fields[2]);
                addresses.add(address);
            }
        }
        return addresses;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) {
        List<Address> found = new ArrayList<>();
        float[] distance = new float[1];
        // Starting at NEAR limits matches to 100 m. Each address at or under the current best
        // replaces the match, so addresses at 80 m and then 40 m leave only the 40 m one, and on a
        // tie the later address wins.
        float nearest = NEAR;
        for (Address address : addresses()) {
            Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), distance);
            if (distance[0] <= nearest) {
                nearest = distance[0];
                found.clear();
                found.add(address);
            }
        }
        return found;
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address address : addresses()) {
            // Both sides are lower-cased with Locale.ROOT, so matching ignores case without locale
            // rules. Once max addresses are found, no more are added.
            if (found.size() < max && address.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                found.add(address);
            }
        }
        // The listener is called before this method returns, with an empty list when nothing
        // matches.
        listener.onGeocode(found);
    }
}
