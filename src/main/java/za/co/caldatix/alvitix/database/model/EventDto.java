/*
 * Keeps one event as a Realm record keyed by id, built from the api's Event by populate, which
 * maps the api's snake_case getters onto this class's camelCase and snake_case fields. Venue name,
 * address, description and id are copied into each event as plain values instead of linking to a
 * venue object, so one venue's text is stored again for every event held there. Everything is read
 * back through getters.
 */
package za.co.caldatix.alvitix.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import za.co.caldatix.alvitix.api.response.dto.Event;

/**
 * Stored event. Dates are unix seconds; queries use the field names ("venueId", "date_start",
 * "date_end", "date_modified").
 */
public class EventDto extends RealmObject {

    /**
     * Realm keeps at most one object per primary key value, so ids must be unique among stored
     * events.
     */
    @PrimaryKey
    private int id;
    private String imageUrl;
    private String name;
    private String description;
    /**
     * Latitude and longitude are stored as given, with no range check.
     */
    private double latitude;
    private double longitude;
    private String venueAddress;
    private String venueName;
    private String venueDescription;
    /**
     * The venue is referenced by number only; nothing here checks that such a venue is stored.
     */
    private int venueId;
    private int weighting;
    /**
     * As ints, these unix-second values can go no higher than 2147483647.
     */
    private int date_start;
    private int date_end;
    private int date_modified;
    /**
     * Realm queries must name this field isAlvitix, even though its setter is setAlvitix and its
     * getter isAlvitix().
     */
    private boolean isAlvitix;

    public EventDto() {
    }

    /**
     * Copies every field of the api event into this object; must run inside a write transaction
     * for a managed object.
     */
    public void populate(Event event) {
        // Copies field by field with no null check on the source, so a null event throws
        // NullPointerException at the first getter.
        setId(event.getId());
        setImageUrl(event.getImage_url());
        setName(event.getName());
        setDescription(event.getDescription());
        setLatitude(event.getLatitude());
        setLongitude(event.getLongitude());
        setVenueAddress(event.getVenue_address());
        setVenueName(event.getVenue_name());
        setVenueDescription(event.getVenue_description());
        setVenueId(event.getVenue_id());
        setWeighting(event.getWeighting());
        setDate_start(event.getDate_start());
        setDate_end(event.getDate_end());
        setDate_modified(event.getDate_modified());
        // The api's is_alvitix flag lands in the isAlvitix field here.
        setAlvitix(event.getIs_alvitix());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getVenueAddress() {
        return venueAddress;
    }

    public void setVenueAddress(String venueAddress) {
        this.venueAddress = venueAddress;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getVenueDescription() {
        return venueDescription;
    }

    public void setVenueDescription(String venueDescription) {
        this.venueDescription = venueDescription;
    }

    public int getVenueId() {
        return venueId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public int getWeighting() {
        return weighting;
    }

    public void setWeighting(int weighting) {
        this.weighting = weighting;
    }

    public int getDate_start() {
        return date_start;
    }

    public void setDate_start(int date_start) {
        this.date_start = date_start;
    }

    public int getDate_end() {
        return date_end;
    }

    public void setDate_end(int date_end) {
        this.date_end = date_end;
    }

    public int getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(int date_modified) {
        this.date_modified = date_modified;
    }

    public boolean isAlvitix() {
        return isAlvitix;
    }

    public void setAlvitix(boolean isAlvitix) {
        this.isAlvitix = isAlvitix;
    }
}
