/*
 * Holds a venue id and a rating, with getters, setters and a toString. VenueService.addVenueRating
 * takes a String body, so this object cannot be passed to it as it stands.
 */
package za.co.caldatix.alvitix.api.request;

public class VenueRatingRequest {
    private int venue_id;
    /**
     * No range is enforced on the rating, and the no-arg constructor leaves it at 0.0.
     */
    private double rating;

    public VenueRatingRequest() {
    }

    public VenueRatingRequest(int venue_id, double rating) {
        this.venue_id = venue_id;
        this.rating = rating;
    }

    public int getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(int venue_id) {
        this.venue_id = venue_id;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    @Override
    public String toString() {
        return "VenueRatingRequest{" +
                "venue_id=" + venue_id +
                ", rating=" + rating +
                '}';
    }
}
