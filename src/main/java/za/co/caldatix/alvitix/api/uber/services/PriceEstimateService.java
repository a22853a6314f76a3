/*
 * Declares the Retrofit request that asks the price-estimate endpoint for a trip, sending the
 * token and both coordinate pairs as query parameters.
 */
package za.co.caldatix.alvitix.api.uber.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import za.co.caldatix.alvitix.api.response.PriceEstimate;

/**
 * Uber price estimates for a trip from start to end coordinates.
 */
public interface PriceEstimateService {

    /**
     * The path is relative, so it resolves against the creating Retrofit's base URL; coordinates
     * are floats, so doubles passed in are narrowed to about seven significant digits.
     */
    @GET("estimates/price")
    Call<PriceEstimate> getPriceEstimate(@Query("server_token") String serverToken,
                                         @Query("start_latitude") float startLat,
                                         @Query("start_longitude") float startLng,
                                         @Query("end_latitude") float endLat,
                                         @Query("end_longitude") float endLng);
}
