// Stand-in for Google Play services' status of an API call: a status code, where 0 and below mean success.
package com.google.android.gms.common.api;

public final class Status {

    /** Codes as in CommonStatusCodes. */
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;
    public static final int ERROR = 13;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
