package za.co.caldatix.alvitix.api.etn;

import com.alvitix.native_app.R;

import retrofit2.converter.gson.GsonConverterFactory;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.api.etn.service.CityService;
import za.co.caldatix.alvitix.api.etn.service.LoginService;

/**
 * Builds Retrofit services for the ETN api (R.string.ETN_API_URL). String bodies go through the
 * scalars converter, everything else through Gson.
 */
public class EtnServiceGenerator {

    /**
     * A service whose calls carry "Authorization: Bearer token"; a null token sends no header.
     */
    public static <S> S createService(Class<S> serviceClass, String token) {
        return RawServiceGenerator.builder(ETNApplication.getContext().getString(R.string.ETN_API_URL), token)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }

    public static LoginService createLoginService() {
        return createService(LoginService.class, null);
    }

    public static CityService createCityService() {
        return createService(CityService.class, null);
    }
}
