package za.co.caldatix.alvitix.api.request;

import za.co.caldatix.alvitix.api.request.dto.Login;

/***
 * Login request object to be send to the api.
 * <p>
 *     Login contains a the login data from either Facebook or Twitter.
 * </p>
 *
 * @see Login
 */

public class LoginRequest {

    /**
     * Both start null; a caller sets the provider used, and toString prints null for the one left
     * unset.
     */
    private Login facebook;
    private Login twitter;

    public Login getFacebook() {
        return facebook;
    }

    public void setFacebook(Login facebook) {
        this.facebook = facebook;
    }

    public Login getTwitter() {
        return twitter;
    }

    public void setTwitter(Login twitter) {
        this.twitter = twitter;
    }

    @Override
    public String toString() {
        return "LoginRequest{" +
                "facebook=" + facebook +
                ", twitter=" + twitter +
                '}';
    }
}
