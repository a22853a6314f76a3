/*
 * Turns a Retrofit service interface into a client whose relative paths resolve against the Uber
 * base URL from string resources, with bodies mapped through Gson.
 */
package za.co.caldatix.alvitix.api.uber;

import com.alvitix.native_app.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import za.co.caldatix.alvitix.ETNApplication;

/**
 * Builds Retrofit services for the Uber api (R.string.UBER_API_URL) with Gson bodies.
 */
public class UberServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        // Every call builds a new Retrofit, and ETNApplication.getContext() must already return a
        // usable context.
        return new Retrofit.Builder()
                .baseUrl(ETNApplication.getContext().getString(R.string.UBER_API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
