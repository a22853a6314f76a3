/*
 * Turns Retrofit's two callbacks into two hooks. A successful response with a body goes to
 * handleResponse. Any other response and any transport failure become an ApiError passed to
 * handleError. Where the error body is JSON with a non-empty error field, that field becomes the
 * message; otherwise ApiError's default message stays.
 */
package za.co.caldatix.alvitix.api.etn.service.requestmethod;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.caldatix.alvitix.api.response.ApiError;
import za.co.caldatix.alvitix.api.response.Error;
import za.co.caldatix.alvitix.utility.GsonUtils;

public abstract class EtnResponseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // When response is null, neither hook is called.
        if (response != null) {
            // A 2xx response whose body is null is treated as an error.
            if (response.isSuccessful() && response.body() != null) {
                handleResponse(call, response);
            } else {
                if (response.errorBody() != null) {
                    try {
                        // errorBody().string() consumes the stream, so the error body can be read
                        // only once here.
                        String responseBody = response.errorBody().string();
                        if (GsonUtils.isJSONValid(responseBody)) {
                            Error error = GsonUtils.fromJson(responseBody, Error.class);
                            // A missing or empty error field falls through to the generic error
                            // below.
                            if (error != null && error.getError() != null && !error.getError().isEmpty()) {
                                handleError(new ApiError<>(call, error.getError()));
                                return;
                            }
                        }
                    } catch (IOException ignored) {
                        // unreadable error body falls back to the generic error
                    }
                }
                // Reached for an absent, non-JSON or unreadable error body, or one without a
                // usable message.
                handleError(new ApiError<>(call));
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // The throwable is kept and the default message stays in place.
        handleError(new ApiError<>(call, throwable));
    }

    public abstract void handleResponse(Call<T> call, Response<T> response);

    public abstract void handleError(ApiError<T> apiError);
}
