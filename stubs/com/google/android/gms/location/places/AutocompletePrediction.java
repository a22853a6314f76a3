// Stand-in for Google Play services' autocomplete prediction: one address the geocoder found for the typed
// text, with the place id that getPlaceById resolves.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String fullText;

    AutocompletePrediction(String placeId, String primaryText, String fullText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * The first address line. The text is plain: the style is not applied.
     */
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return primaryText;
    }

    /**
     * All address lines. The text is plain: the style is not applied.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }
}
