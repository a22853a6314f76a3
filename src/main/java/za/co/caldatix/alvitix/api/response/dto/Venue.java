/*
 * Mirrors one venue entry field for field, with plain getters and setters and no logic beyond
 * toString. Its position is a pair of double degrees, its picture is a numeric image_id rather
 * than a URL, and its opening hours arrive as one unparsed string.
 */
package za.co.caldatix.alvitix.api.response.dto;

/**
 * A venue; music_type and venue_type are plain names, date_modified is unix seconds.
 */
public class Venue {

    private int id;
    private String name;
    private String description;
    private String address;
    /**
     * Double precision, unlike the float Position in City, so typical six-decimal coordinates keep
     * their full precision.
     */
    private double latitude;
    private double longitude;
    /**
     * A double here while Event.weighting is an int, so a value such as 1.5 is kept only on the
     * venue side; unset it reads 0.0.
     */
    private double weighting;
    /**
     * A number, not a URL; turning it into an image is left to the caller.
     */
    private int image_id;
    /**
     * Kept as one string; nothing here splits it into days or hours.
     */
    private String opening_times;
    private String venue_type;
    private String music_type;
    /**
     * Unix seconds; convert with date_modified * 1000L so the multiplication runs in long.
     */
    private int date_modified;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public double getWeighting() {
        return weighting;
    }

    public void setWeighting(double weighting) {
        this.weighting = weighting;
    }

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getOpening_times() {
        return opening_times;
    }

    public void setOpening_times(String opening_times) {
        this.opening_times = opening_times;
    }

    public String getVenue_type() {
        return venue_type;
    }

    public void setVenue_type(String venue_type) {
        this.venue_type = venue_type;
    }

    public String getMusic_type() {
        return music_type;
    }

    public void setMusic_type(String music_type) {
        this.music_type = music_type;
    }

    public int getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(int date_modified) {
        this.date_modified = date_modified;
    }

    @Override
    public String toString() {
        return "Venue{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", weighting=" + weighting +
                ", image_id=" + image_id +
                ", opening_times='" + opening_times + '\'' +
                ", venue_type='" + venue_type + '\'' +
                ", music_type='" + music_type + '\'' +
                ", date_modified=" + date_modified +
                '}';
    }
}
