package za.co.caldatix.alvitix.api.etn.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import za.co.caldatix.alvitix.api.request.ConsumePromoCodeRequest;
import za.co.caldatix.alvitix.api.response.PromoCode;

/**
 * Uber promo code endpoints: fetch a code for a city and fare estimate, then report it consumed.
 */
public interface PromoCodeService {

    //TODO change return to some callback object
    @GET("uber/code")
    Call<PromoCode> getPromoCode(@Query("city") String city, @Query("fare_estimate") float fareEstimate);

    //TODO change return to some callback object
    @POST("uber/consume")
    Call<String> consumePromoCode(@Body ConsumePromoCodeRequest consumePromoCodeRequest);
}
