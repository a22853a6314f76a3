package za.co.caldatix.alvitix.api.etn.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import za.co.caldatix.alvitix.api.response.ActivationTimes;

/**
 * api service interface for activation times
 *
 * @see retrofit2.http.GET
 *
 */
public interface ActivationTimesService {

    /**
     * GET request
     *
     * @param city city to get activation hours for
     * @return response with activation times
     */
    @GET("/rest/uber/activation_times")
    Call<ActivationTimes> getActivationTimes(@Query("city") String city);

}
