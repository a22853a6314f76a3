/*
 * Stores an address string with a latitude and a longitude as floats. It can be built from raw
 * values, a platform Address, a Places Place or the app's own place model, and each constructor
 * narrows the coordinates to float.
 */
package za.co.caldatix.alvitix.model;

import android.location.Address;

import com.google.android.gms.location.places.Place;

public class Location {
    private String addressLine;
    private float latitude;
    private float longitude;

    public Location(String addressLine, double latitude, double longitude) {
        this.addressLine = addressLine;
        this.latitude = (float) latitude;
        this.longitude = (float) longitude;
    }

    public Location(Address address) {
        this.addressLine = getAddressString(address);
        this.latitude = (float) address.getLatitude();
        this.longitude = (float) address.getLongitude();
    }

    public Location(Place place) {
        this.addressLine = place.getAddress().toString();
        this.latitude = (float) place.getLatLng().latitude;
        this.longitude = (float) place.getLatLng().longitude;
    }

    public Location(com.alvitix.native_app.model.Place place) {
        this.addressLine = place.address;
        this.latitude = (float) (double) place.lat;
        this.longitude = (float) (double) place.lon;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    private String getAddressString(Address address) {
        String addr = "";
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            addr += address.getAddressLine(i) + ", ";
        }
        if (addr.length() >= 2) {
            addr = addr.substring(0, addr.length()-2);
        }
        return addr;
    }
}
