package za.co.caldatix.alvitix.api.response;

/**
 * Error body the api sends with a failed call: {"error": "..."}.
 */
public class Error {

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "Error{" +
                "error='" + error + '\'' +
                '}';
    }
}
