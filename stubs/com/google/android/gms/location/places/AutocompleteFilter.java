// Stand-in for Google Play services' autocomplete filter (place types to keep): the geocoder knows no place
// types, so the stand-in filters nothing.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
