package za.co.caldatix.alvitix.api.response;

import android.util.Log;

import retrofit2.Call;

/**
 * Class for wrapping api call {@link Call} and its errors.
 * <p>
 * Call and error string is used if the server returns a specific error message as to why
 * the call value is null.
 * Throwable is used if either call was null or unexpected situations occur.
 *
 * @param <T> The response object.
 */
public class ApiError<T> {
    private Call<T> call;
    /**
     * Default message, kept by every constructor that takes no error string.
     */
    private String error = "Something went wrong while contacting the server.";
    private Throwable t;

    /**
     * No arg constructor.
     */
    public ApiError() {
    }

    /**
     * Constructor for call and error string.
     *
     * @param call  Call object.
     * @param error Error string.
     */
    public ApiError(Call<T> call, String error) {
        this.call = call;
        this.error = error;
    }

    /**
     * Constructor for throwable and call (Both cannot be null.)
     *
     * @param call Call object.
     * @param t    Throwable for unexpected exceptions.
     */
    public ApiError(Call<T> call, Throwable t) {
        // The error text keeps its default; the throwable carries the cause.
        this.call = call;
        this.t = t;
    }

    /**
     * All args constructor.
     *
     * @param call  Call object.
     * @param error Error message.
     * @param t     Throwable for unexpected exceptions.
     */
    public ApiError(Call<T> call, String error, Throwable t) {
        this.call = call;
        this.error = error;
        this.t = t;
    }

    /**
     * Constructor for just a call.
     *
     * @param call Call object.
     */
    public ApiError(Call<T> call) {
        // Used when the server gave no readable message, so the default text stays.
        this.call = call;
    }

    public Call<T> getCall() {
        return call;
    }

    public void setCall(Call<T> call) {
        this.call = call;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Throwable getT() {
        return t;
    }

    public void setT(Throwable t) {
        this.t = t;
    }

    @Override
    public String toString() {
        // A null call (the no-arg constructor's) shows as "null".
        return "ApiError{" +
                "call=" + call +
                ", error='" + error + '\'' +
                ", t=" + Log.getStackTraceString(t) +
                '}';
    }
}
