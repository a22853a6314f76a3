/*
 * Holds one venue-type string as a Realm object linked from VenueDto, and prints as that bare
 * string.
 */
package za.co.caldatix.alvitix.database.model;

import io.realm.RealmObject;

public class VenueTypeDto extends RealmObject {

    private String venueType;

    public VenueTypeDto() {
    }

    public String getVenueType() {
        return venueType;
    }

    public void setVenueType(String venueType) {
        this.venueType = venueType;
    }

    @Override
    public String toString() {
        return venueType;
    }
}
