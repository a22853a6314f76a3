/*
 * Keeps the signed-in session in one static instance. Provider and user details, token, city and
 * activation times are reloaded from preferences on every initialize, parsed from JSON except the
 * token. The setters for city, user details and activation times write JSON back, so those values
 * survive restarts; explore page and filter selection live only in memory. Most static getters and
 * setters dereference the instance directly, so initialize, get, isLoggedIn or isCitySet must run
 * first or they throw NullPointerException. logout clears preferences, rebuilds the instance and
 * empties the Realm tables.
 */
package za.co.caldatix.alvitix.model.singleton;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;

import za.co.caldatix.alvitix.api.response.ActivationTimes;
import za.co.caldatix.alvitix.database.RealmOrchestrator;
import za.co.caldatix.alvitix.database.model.ContributionDto;
import za.co.caldatix.alvitix.database.model.EventDto;
import za.co.caldatix.alvitix.database.model.MusicTypeDto;
import za.co.caldatix.alvitix.database.model.QuestionAnswerDto;
import za.co.caldatix.alvitix.database.model.QuestionDto;
import za.co.caldatix.alvitix.database.model.VenueDto;
import za.co.caldatix.alvitix.database.model.VenueTypeDto;
import za.co.caldatix.alvitix.model.City;
import za.co.caldatix.alvitix.model.ExplorePage;
import za.co.caldatix.alvitix.model.FilterSelection;
import za.co.caldatix.alvitix.model.ProviderDetails;
import za.co.caldatix.alvitix.model.UserDetails;
import za.co.caldatix.alvitix.utility.GsonUtils;
import za.co.caldatix.alvitix.utility.PreferencesUtil;

public class AppSession {
    /**
     * Preference keys for the session values; the persisted objects are stored as JSON strings and
     * the token as a plain string.
     */
    public static final String PROVIDER_DETAILS_TAG = "etn_provider_details";
    public static final String USER_DETAILS_TAG = "etn_user_details";
    public static final String USER_TOKEN_TAG = "etn_user_token";
    public static final String USER_CITY_TAG = "etn_user_city";
    public static final String USER_FILTER_SELECTION_TAG = "etn_user_selection";
    public static final String USER_LATEST_VERSION_TAG = "etn_latest_version";
    public static final String USER_LOGGEDIN_TAG = "etn_user_login_full";
    public static final String USER_ACTIVATION_TIMES_TAG = "etn_user_activation_times";

    private static AppSession singleton;
    private boolean loggedIn;
    private ProviderDetails providerDetails;
    private UserDetails userDetails;
    private City city;
    private ActivationTimes activationTimes;
    private String token;
    private ExplorePage explorePage = ExplorePage.MAP;
    private FilterSelection filterSelection = FilterSelection.getDefault();

    private AppSession() {
        this.loggedIn = false;
    }

    /**
     * Creates the instance if needed, then overwrites the persisted fields with the stored ones on
     * each call, so an in-memory change that was never saved is lost here; explorePage and
     * filterSelection are not touched.
     */
    public static void initialize() {
        if (singleton == null) {
            singleton = new AppSession();
        }

        singleton.providerDetails = GsonUtils.fromJson(PreferencesUtil.getString(PROVIDER_DETAILS_TAG),
                ProviderDetails.class);

        singleton.userDetails = GsonUtils.fromJson(PreferencesUtil.getString(USER_DETAILS_TAG),
                UserDetails.class);

        singleton.token = PreferencesUtil.getString(USER_TOKEN_TAG);

        singleton.city = GsonUtils.fromJson(PreferencesUtil.getString(USER_CITY_TAG),
                City.class);

        singleton.activationTimes = GsonUtils.fromJson(PreferencesUtil.getString(USER_ACTIVATION_TIMES_TAG),
                ActivationTimes.class);
    }

    /**
     * Re-derives the flag after a reload on every call: true only with a non-empty token and
     * provider details whose isValid returns true.
     */
    public static boolean isLoggedIn() {
        initialize();

        singleton.loggedIn = singleton.token != null
                && !singleton.token.isEmpty()
                && singleton.providerDetails != null
                && singleton.providerDetails.isValid();
        return singleton.loggedIn;
    }

    public static boolean isCitySet() {
        initialize();

        return singleton.city != null;
    }

    /**
     * Needs a non-null city with a non-null code, since the log line dereferences both; if it
     * throws, the city is already set in memory but was not saved to preferences.
     */
    public static void setCity(City userCity) {
        singleton.city = userCity;
        Log.e("ProviderDetails", "New city is " + userCity.getCode().toString());
        PreferencesUtil.putString(USER_CITY_TAG, GsonUtils.toJson(userCity));
    }

    public static void setUserDetails(UserDetails userDetails) {
        singleton.userDetails = userDetails;
        PreferencesUtil.putString(USER_DETAILS_TAG, GsonUtils.toJson(userDetails));
    }

    /**
     * Forces a reload from preferences before returning, so the returned instance reflects the
     * stored values at that moment.
     */
    public static AppSession get() {
        if (singleton == null) {
            singleton = new AppSession();
        }
        initialize();

        return singleton;
    }

    public static UserDetails getUserDetails() {
        return singleton.userDetails;
    }

    public static ProviderDetails getProviderDetails() {
        return singleton.providerDetails;
    }

    /**
     * Rereads the stored token only when the cached one is null or empty; a non-empty cached token
     * is returned without consulting preferences.
     */
    public static String getToken() {
        if (singleton.token == null || singleton.token.isEmpty()) {
            singleton.token = PreferencesUtil.getString(USER_TOKEN_TAG);
        }
        return singleton.token;
    }

    public static City getCity() {
        return singleton.city;
    }

    /**
     * A page set to null reads back as MAP and is stored as MAP from then on.
     */
    public static ExplorePage getExplorePage() {
        if (singleton.explorePage == null) {
            singleton.explorePage = ExplorePage.MAP;
        }
        return singleton.explorePage;
    }

    public static void setExplorePage(ExplorePage explorePage) {
        singleton.explorePage = explorePage;
    }

    /**
     * Saves to preferences before updating memory, the reverse order of the other setters;
     * afterward both hold the same value.
     */
    public static void setActivationTimes(ActivationTimes activationTimes) {
        PreferencesUtil.putString(USER_ACTIVATION_TIMES_TAG, GsonUtils.toJson(activationTimes));
        singleton.activationTimes = activationTimes;
    }

    public static ActivationTimes getActivationTimes() {
        return singleton.activationTimes;
    }

    public static void setFilterSelection(FilterSelection selection) {
        singleton.filterSelection = selection;
    }

    public static FilterSelection getFilterSelection() {
        return singleton.filterSelection;
    }

    /**
     * Preferences are cleared first so that initialize rebuilds the session from emptied storage
     * rather than the old one; explorePage and filterSelection return to their defaults with the
     * new instance.
     */
    public static void logout(Context context) {
        PreferencesUtil.clearPreferences();
        singleton = null;
        initialize();
        // All seven tables are cleared inside one write transaction and committed together at the
        // end.
        Realm realm = RealmOrchestrator.getInstance(context);
        realm.beginTransaction();
        realm.clear(VenueDto.class);
        realm.clear(VenueTypeDto.class);
        realm.clear(MusicTypeDto.class);
        realm.clear(ContributionDto.class);
        realm.clear(QuestionAnswerDto.class);
        realm.clear(EventDto.class);
        realm.clear(QuestionDto.class);
        realm.commitTransaction();
    }
}
