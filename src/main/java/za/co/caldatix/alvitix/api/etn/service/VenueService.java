/*
 * Declares Retrofit endpoints that list a city's venues, optionally filtered by date_after, and
 * that post a venue rating.
 */
package za.co.caldatix.alvitix.api.etn.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import za.co.caldatix.alvitix.api.response.VenuesList;

public interface VenueService {
    //TODO change return callback object
    @GET("venues/list")
    Call<VenuesList> getVenueList(@Query("city") String city);

    @GET("venues/list")
    Call<VenuesList> getVenueList(@Query("city") String city, @Query("date_after") Integer dateAfter);

    /**
     * The body is a plain String rather than a VenueRatingRequest. How it is encoded depends on
     * the converters set on the Retrofit instance.
     */
    @POST("venues/add")
    Call<String> addVenueRating(@Body String venueRatingRequest);
}
