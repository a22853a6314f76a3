/*
 * Mirrors one event entry with its own coordinates and a copy of its venue's id, name, address and
 * description, so the venue can be shown from this object alone. All fields are plain values:
 * unset numbers read 0 and unset strings read null. Only toString does any work.
 */
package za.co.caldatix.alvitix.api.response.dto;

/**
 * An event at a venue; dates are unix seconds.
 */
public class Event {

    private int id;
    private String name;
    private String description;
    /**
     * A full image URL, whereas Venue refers to its picture by image_id.
     */
    private String image_url;
    /**
     * Double degrees, as in Venue, rather than the float Position in City.
     */
    private double latitude;
    private double longitude;
    /**
     * The venue_ fields after this one are carried alongside the id and filled from the same
     * entry.
     */
    private int venue_id;
    private String venue_name;
    private String venue_address;
    private String venue_description;
    /**
     * An int here, while Venue.weighting is a double.
     */
    private int weighting;
    /**
     * Start and end are in unix seconds, so their difference is the length in seconds: 1500000000
     * to 1500010800 gives 10800, or three hours. Multiply by 1000L before building a
     * java.util.Date, because the int product would overflow.
     */
    private int date_start;
    private int date_end;
    private int date_modified;
    /**
     * Defaults to false when never set.
     */
    private boolean is_alvitix;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public int getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(int venue_id) {
        this.venue_id = venue_id;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public String getVenue_address() {
        return venue_address;
    }

    public void setVenue_address(String venue_address) {
        this.venue_address = venue_address;
    }

    public String getVenue_description() {
        return venue_description;
    }

    public void setVenue_description(String venue_description) {
        this.venue_description = venue_description;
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

    /**
     * The getter keeps the field name after get, so it reads getIs_alvitix rather than an
     * is-prefixed name.
     */
    public boolean getIs_alvitix() {
        return is_alvitix;
    }

    public void setIs_alvitix(boolean is_alvitix) {
        this.is_alvitix = is_alvitix;
    }

    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", image_url='" + image_url + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", venue_id=" + venue_id +
                ", venue_name='" + venue_name + '\'' +
                ", venue_address='" + venue_address + '\'' +
                ", venue_description='" + venue_description + '\'' +
                ", weighting=" + weighting +
                ", date_start=" + date_start +
                ", date_end=" + date_end +
                ", date_modified=" + date_modified +
                ", is_alvitix=" + is_alvitix +
                '}';
    }
}
