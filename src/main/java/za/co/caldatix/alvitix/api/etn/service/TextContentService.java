/*
 * Declares Retrofit endpoints that each fetch one static HTML page as a String. BASE_URL is read
 * from a string resource when the interface is initialized, so ETNApplication.getContext() must
 * return a context by then.
 */
package za.co.caldatix.alvitix.api.etn.service;

import com.alvitix.native_app.R;

import retrofit2.Call;
import retrofit2.http.GET;

import za.co.caldatix.alvitix.ETNApplication;

/**
 * Service for retrieving static text content served as HTML from api
 */

public interface TextContentService {

    /**
     * Has four constants, one for each page method below.
     */
    enum Endpoint {
        TERMS_CONDITIONS,
        PRIVACY_POLICY,
        ACCESSIBILITY,
        TERMS_OF_USE
    }

    String BASE_URL = ETNApplication.getContext().getString(R.string.ETN_TEXT_URL);

    @GET("terms-and-conditions.html")
    Call<String> getTermsAndConditions();

    @GET("privacy-policy.html")
    Call<String> getPrivacyPolicy();

    @GET("accessibility.html")
    Call<String> getAccessibilityStatement();

    @GET("termsofuse.html")
    Call<String> getTermsOfUse();
}
