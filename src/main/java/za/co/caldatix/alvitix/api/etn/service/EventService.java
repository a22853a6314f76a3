/*
 * Declares Retrofit endpoints that fetch a city's event list, with an optional date_after filter.
 */
package za.co.caldatix.alvitix.api.etn.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import za.co.caldatix.alvitix.api.response.EventsList;

public interface EventService {
    //TODO change return callback object
    @GET("events/list")
    Call<EventsList> getEventList(@Query("city") String city);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null dateAfter sends only
     * city.
     */
    @GET("events/list")
    Call<EventsList> getEventList(@Query("city") String city, @Query("date_after") Integer dateAfter);
}
