/*
 * Builds the per-provider login block from a ProviderDetails: the constructor copies the user id,
 * provider id, token and secret once, and the getters return those copies.
 */
package za.co.caldatix.alvitix.api.request.dto;

import za.co.caldatix.alvitix.model.ProviderDetails;

/**
 * Social login data of one provider, sent inside {@link za.co.caldatix.alvitix.api.request.LoginRequest}
 * as its "facebook" or "twitter" member.
 */
public class Login {

    private String user_id;
    private String provider_id;
    private String token;
    private String secret;

    /**
     * providerDetails must be non-null, and null values from its getters are kept as null. The
     * class has no setters, so later changes to the ProviderDetails do not reach this object.
     */
    public Login(ProviderDetails providerDetails) {
        this.user_id = providerDetails.getUserId();
        this.provider_id = providerDetails.getUserProviderId();
        this.token = providerDetails.getUserToken();
        this.secret = providerDetails.getUserSecret();
    }

    public String getUser_id() {
        return user_id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public String toString() {
        return "Login{" +
                "user_id='" + user_id + '\'' +
                ", provider_id='" + provider_id + '\'' +
                ", token='" + token + '\'' +
                ", secret='" + secret + '\'' +
                '}';
    }
}
