package za.co.caldatix.alvitix.api.response;

/**
 * Use for nullifying an api response when a {@link retrofit2.Call} is needed
 * to return no response value.
 */

public class EmptyResponse {
    /**
     * An empty constructor.
     */
    public EmptyResponse() { }
}
