package za.co.caldatix.alvitix.api.etn;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds Retrofit services on any base URL whose bodies are plain Strings, both ways.
 */
public class RawServiceGenerator {

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        return createService(serviceClass, baseUrl, null);
    }

    /**
     * Calls carry "Authorization: Bearer token" when a token is given.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl, String token) {
        return builder(baseUrl, token).build().create(serviceClass);
    }

    /**
     * Retrofit builder on baseUrl with the token header and the scalars converter; more converters
     * can be added after it.
     */
    static Retrofit.Builder builder(String baseUrl, final String token) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (token != null) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create());
    }
}
