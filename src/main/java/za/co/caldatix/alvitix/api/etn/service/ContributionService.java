/*
 * Declares Retrofit endpoints that list a city's contributions, either all at once or one page at
 * a time, and that post a new contribution as the request body.
 */
package za.co.caldatix.alvitix.api.etn.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import za.co.caldatix.alvitix.api.request.AddContributionRequest;
import za.co.caldatix.alvitix.api.response.Contributions;

public interface ContributionService {

    @GET("contributions/list")
    Call<Contributions> getContributions(@Query("city") String city);

    /**
     * Uses the same path as the one-argument form and adds page and page_size as query parameters.
     */
    @GET("contributions/list")
    Call<Contributions> getContributions(@Query("city") String city, @Query("page") int page, @Query("page_size") int pageSize);

    @POST("contributions/add")
    Call<Void> addContribution(@Body AddContributionRequest contributionRequest);

}
