package za.co.caldatix.alvitix.api.etn.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import za.co.caldatix.alvitix.api.response.City;

/**
 * Service for getting a city location for coordinates.
 */

public interface CityService {

    /**
     * Get city data for coordinates.
     * <p>
     *     Callback object {@link City}
     * </p>
     *
     * @param latitude Float value of device location.
     * @param longitude Float value of device location.
     * @return retrofit2 Call.
     */
    @GET("api/etn")
    Call<City> getCity(@Query("latitude") float latitude, @Query("longitude") float longitude);
}
