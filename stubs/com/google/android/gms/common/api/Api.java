// Stand-in for Google Play services' API token: marks an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
}
