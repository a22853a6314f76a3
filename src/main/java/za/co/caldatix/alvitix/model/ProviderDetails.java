/*
 * Holds a user id, a Provider value, a provider-side id, a secret and a token, with plain
 * accessors. getProvider maps a name string to the enum. isValid checks only the user id and the
 * provider.
 */
package za.co.caldatix.alvitix.model;

public class ProviderDetails {
    private String userId;
    private Provider userProvider;
    private String userProviderId;
    private String userSecret;
    private String userToken;

    /**
     * Matches the input case-insensitively against the two constant names, so lower-case input
     * works too; any other string gives null, and a null argument throws NullPointerException.
     */
    public static Provider getProvider(String provider) {
        return provider.equalsIgnoreCase(Provider.FACEBOOK.toString()) ?
                Provider.FACEBOOK :
                provider.equalsIgnoreCase(Provider.TWITTER.toString()) ?
                        Provider.TWITTER :
                        null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Provider getUserProvider() {
        return userProvider;
    }

    public void setUserProvider(Provider userProvider) {
        this.userProvider = userProvider;
    }

    public String getUserProviderId() {
        return userProviderId;
    }

    public void setUserProviderId(String userProviderId) {
        this.userProviderId = userProviderId;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Requires a non-empty user id and a non-null provider; the provider-side id, the secret and
     * the token are not checked, so the object counts as valid even when all three are null.
     */
    public boolean isValid() {
        return (userId != null &&
                !userId.isEmpty() &&
                userProvider != null);
    }

    @Override
    public String toString() {
        return "ProviderDetails{" +
                "userId='" + userId + '\'' +
                ", userProvider=" + userProvider +
                ", userProviderId='" + userProviderId + '\'' +
                ", userSecret='" + userSecret + '\'' +
                ", userToken='" + userToken + '\'' +
                '}';
    }

    public enum Provider {
        TWITTER,
        FACEBOOK
    }
}
