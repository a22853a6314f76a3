package za.co.caldatix.alvitix.api.etn.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import za.co.caldatix.alvitix.api.request.LoginRequest;
import za.co.caldatix.alvitix.api.response.Authenticated;

/**
 * Service with login endpoint.
 */

public interface LoginService {

    /**
     * Login to the api service.
     * <p>
     *     Callback object {@link Authenticated}
     * </p>
     *
     * @param loginRequest login request object
     * @return retrofit2 Call.
     */
    @POST("auth/login")
    Call<Authenticated> login(@Body LoginRequest loginRequest);
}
