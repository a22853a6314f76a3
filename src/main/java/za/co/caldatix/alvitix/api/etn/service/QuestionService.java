/*
 * Declares Retrofit endpoints that fetch a city's question list, with or without a date_after
 * filter.
 */
package za.co.caldatix.alvitix.api.etn.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import za.co.caldatix.alvitix.api.response.QuestionsList;

public interface QuestionService {
    //TODO change return callback object
    @GET("questions/list")
    Call<QuestionsList> getQuestionsList(@Query("city") String city);

    /**
     * A null dateAfter is dropped from the query, so the request then matches the one-argument
     * form.
     */
    @GET("questions/list")
    Call<QuestionsList> getQuestionsList(@Query("city") String city, @Query("date_after") Integer dateAfter);
}
