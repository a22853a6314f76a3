package za.co.caldatix.alvitix.api.response;

/**
 * Login response: the api token to send with every later call.
 */
public class Authenticated {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "Authenticated{" +
                "token='" + token + '\'' +
                '}';
    }
}
