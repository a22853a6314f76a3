// Stand-in for Google Play services' place data API: hands on to Android's Geocoder. Autocomplete asks the
// geocoder for the addresses of the typed text; each address found is kept for the life of
// the process and its place id is its index there, which getPlaceById resolves to the place. The bounds bias
// the order of the predictions, as in Places, rather than exclude.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;

    /**
     * Every address handed out in a prediction. A place id is an index into this list.
     */
    private static final List<Address> addresses = new ArrayList<>();

    GeoDataApi() {
    }

    /**
     * The geocoder is asked when the result is awaited (or, for setResultCallback, on a worker thread).
     * A geocoder failure gives an unsuccessful status and no predictions. The filter is not applied.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
            final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer await() {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                final List<Address> found = new ArrayList<>();
                final String[] error = {null};
                final CountDownLatch done = new CountDownLatch(1);
                new Geocoder(client.getContext()).getFromLocationName(query, MAX_PREDICTIONS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        found.addAll(addresses);
                        done.countDown();
                    }

                    @Override
                    public void onError(String message) {
                        error[0] = String.valueOf(message);
                        done.countDown();
                    }
                });
                try {
                    done.await();
                } catch (InterruptedException e) {
                    error[0] = e.toString();
                }
                if (error[0] != null) {
                    return new AutocompletePredictionBuffer(new Status(Status.NETWORK_ERROR), predictions);
                }
                // The bounds bias the answer, as in Places: addresses inside them come first.
                for (int pass = 0; pass < 2; pass++) {
                    for (Address address : found) {
                        if (bounds.contains(new LatLng(address.getLatitude(), address.getLongitude())) == (pass == 0)) {
                            predictions.add(new AutocompletePrediction(keep(address), firstLine(address),
                                    allLines(address)));
                        }
                    }
                }
                return new AutocompletePredictionBuffer(new Status(Status.SUCCESS), predictions);
            }
        };
    }

    /**
     * An id that no prediction gave yields an unsuccessful status and no place.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
        final PlaceBuffer places = lookUp(placeId);
        return new PendingResult<PlaceBuffer>() {
            @Override
            public PlaceBuffer await() {
                return places;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super PlaceBuffer> callback) {
                // Nothing is left to work out, so the result goes straight to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(places);
                    }
                });
            }
        };
    }

    private static String keep(Address address) {
        synchronized (addresses) {
            addresses.add(address);
            return String.valueOf(addresses.size() - 1);
        }
    }

    private static PlaceBuffer lookUp(String placeId) {
        Address address = null;
        synchronized (addresses) {
            try {
                address = addresses.get(Integer.parseInt(placeId));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // not an id handed out here
            }
        }
        if (address == null) {
            return new PlaceBuffer(new Status(Status.ERROR), Collections.<Place>emptyList());
        }
        Place place = new Place(allLines(address), new LatLng(address.getLatitude(), address.getLongitude()));
        return new PlaceBuffer(new Status(Status.SUCCESS), Collections.singletonList(place));
    }

    private static String firstLine(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    }

    private static String allLines(Address address) {
        if (address.getMaxAddressLineIndex() < 0) {
            return address.getFeatureName();
        }
        StringBuilder text = new StringBuilder(address.getAddressLine(0));
        for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(", ").append(address.getAddressLine(i));
        }
        return text.toString();
    }
}
