/*
 * Wraps the list of Venue entries of one response; it is null until set, and getVenues hands back
 * the stored list itself.
 */
package za.co.caldatix.alvitix.api.response;

import java.util.List;

import za.co.caldatix.alvitix.api.response.dto.Venue;

public class VenuesList {

    private List<Venue> venues;

    public List<Venue> getVenues() {
        return venues;
    }

    public void setVenues(List<Venue> venues) {
        this.venues = venues;
    }

    @Override
    public String toString() {
        return "VenuesList{" +
                "venues=" + venues +
                '}';
    }
}
