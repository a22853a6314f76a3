package za.co.caldatix.alvitix.api.response;

/**
 * Base of api responses that can carry an error message next to their data.
 */
public class BaseResponse {

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "error='" + error + '\'' +
                '}';
    }
}
