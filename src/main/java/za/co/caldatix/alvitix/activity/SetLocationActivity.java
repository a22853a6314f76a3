/*
 * Lets the user pick pickup and drop-off places through Google Places autocomplete, then gets a
 * price estimate and a promo code before returning the trip to the calling activity. A static
 * Trip, loaded from the "trip" intent extra as JSON, is the shared state: place callbacks write
 * locations into it, validate reads them, and the estimate step stores the estimate that the promo
 * request then reads. The continue flow runs validate, then lookupPromoCode, then
 * getUberPriceEstimate, then an optional over-limit dialog, then the promo request, and ends in
 * finalizePromoCode or finishNoResult. Both exits report RESULT_OK, so callers must read
 * TAG_PROMO_CODE_REQUESTED to tell them apart.
 */
package za.co.caldatix.alvitix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalvito.view.TypefaceAutoCompleteTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogInfo;
import com.alvitix.native_app.dialog.DialogOffTrack;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.PromoCodeService;
import za.co.caldatix.alvitix.api.response.PriceEstimate;
import za.co.caldatix.alvitix.api.response.PromoCode;
import za.co.caldatix.alvitix.api.uber.UberServiceGenerator;
import za.co.caldatix.alvitix.api.uber.services.PriceEstimateService;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.Location;
import za.co.caldatix.alvitix.model.Trip;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.view.Callback;
import za.co.caldatix.alvitix.view.DialogUtils;
import za.co.caldatix.alvitix.view.adapter.GooglePlacesAutocompleteAdapter;

public class SetLocationActivity extends BaseActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static, so it is shared by every instance of this activity; each onCreate replaces it, and
     * the place callbacks below update it even after the fields have been filled.
     */
    private static Trip uberTrip;
    private TypefaceAutoCompleteTextView pickUpLocationText, dropOffLocationText;

    private GooglePlacesAutocompleteAdapter autocompleteAdapter;
    public static final String TAG_PROMO_CODE = "uber_promo_code";
    public static final String TAG_TRIP = "uber_trip";
    /**
     * Result extras: TAG_PROMO_CODE_REQUESTED is false on cancel and true on success, and only a
     * successful result also carries the code and the trip as JSON under TAG_TRIP.
     */
    public static final String TAG_PROMO_CODE_REQUESTED = "promo_code_requested";

    /**
     * Listens to pickup location item click. Configures the current trip with the request info
     */
    private AdapterView.OnItemClickListener pickupAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Both fields share one adapter, so the position indexes the predictions of the field
            // that was just filtering.
            final AutocompletePrediction item = autocompleteAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            item.getPrimaryText(null);

            // Resolves the prediction's place id to full place details asynchronously; the
            // location is only set on the trip when the callback runs.
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(googleApiClient, placeId);
            placeResult.setResultCallback(pickupUpdatePlaceDetailsCallback);
        }
    };

    private ResultCallback<PlaceBuffer> pickupUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // The PlaceBuffer must be released on every path, including this failure path, so its
            // resources are freed.
            if (!places.getStatus().isSuccess()) {
                places.release();
                return;
            }
            final Place place = places.get(0);

            // Only the first place in the buffer is used. The estimate is cleared because an
            // estimate computed for the old pickup no longer fits the new trip.
            uberTrip.setPickupLocation(new Location(place));
            uberTrip.setUberPriceEstimate(null);
            places.release();
        }
    };
    /**
     * Listens to dropoff location item click. Configures the current trip with the request info
     */
    private AdapterView.OnItemClickListener dropoffAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final AutocompletePrediction item = autocompleteAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            item.getPrimaryText(null);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(googleApiClient, placeId);
            placeResult.setResultCallback(dropoffUpdatePlaceDetailsCallback);
        }
    };
    private ResultCallback<PlaceBuffer> dropoffUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);

            // Same handling as the pickup callback: the first place becomes the drop-off, and any
            // earlier estimate is dropped.
            uberTrip.setDropoffLocation(new Location(place));

            uberTrip.setUberPriceEstimate(null);
            places.release();
        }
    };

    protected GoogleApiClient googleApiClient;

    /**
     * Keeps the action bar visible, since initializeView configures a title and a back button on
     * it.
     */
    public SetLocationActivity() {
        this.hideActionBar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setlocation);
        // A missing or empty extra starts a blank Trip; otherwise the JSON is deserialized with
        // Gson. Malformed JSON would throw here, before the view is built.
        String currentTrip = getIntent().getStringExtra("trip");
        if (currentTrip != null && !currentTrip.isEmpty()) {
            uberTrip = new Gson().fromJson(currentTrip, Trip.class);
        } else {
            uberTrip = new Trip();
        }
        // Must run after uberTrip is assigned, because it reads the trip to prefill both fields.
        initializeView();

    }

    public void initializeView() {
        setUpActionBar(new ActionBarConfiguration.Builder()
                .title("CONFIRM YOUR TRIP")
                .backButtonConfig(new ActionBarButtonConfiguration.Builder()
                        .visible(true)
                        .clickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        })
                        .build())
                .build());
        //Building the autocomplete adapter

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .build();
        // Autocomplete results are biased to a box around the current city. The city radius is
        // multiplied by 1000 before being passed as metres to convertCenterAndRadiusToBounds.
        autocompleteAdapter = new GooglePlacesAutocompleteAdapter(this, googleApiClient, convertCenterAndRadiusToBounds(new LatLng(AppSession.getCity().getCenterLatitude(), AppSession.getCity().getCenterLongitude()), AppSession.getCity().getRadius() * 1000), null);

        pickUpLocationText = (TypefaceAutoCompleteTextView) findViewById(R.id.editPickUpLocation);
        dropOffLocationText = (TypefaceAutoCompleteTextView) findViewById(R.id.editDropOffLocation);

        pickUpLocationText.setAdapter(autocompleteAdapter);
        pickUpLocationText.setOnItemClickListener(pickupAutocompleteClickListener);

        dropOffLocationText.setAdapter(autocompleteAdapter);
        dropOffLocationText.setOnItemClickListener(dropoffAutocompleteClickListener);

        // Prefills text only from locations already on the trip; typing alone never sets a
        // location, only picking a suggestion does. Focus goes to drop-off when it is the only
        // field still missing.
        if (uberTrip.isPickupLocationSet()) {
            pickUpLocationText.setText(uberTrip.getPickupLocation().getAddressLine());
            if (!uberTrip.isDropoffLocationSet()) {
                dropOffLocationText.requestFocus();
            }
        }

        if (uberTrip.isDropoffLocationSet()) {
            dropOffLocationText.setText(uberTrip.getDropoffLocation().getAddressLine());
        }

        View btnGetPromo = findViewById(R.id.btnGetPromo);
        btnGetPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Catch A Ride", "Continue (Confirm details)").build());

                // Both buttons run the same validate-then-lookup sequence; this one also logs an
                // analytics event first.
                if (validate()) {
                    lookupPromoCode();

                }
            }
        });
        findViewById(R.id.btnPromo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    lookupPromoCode();

                }
            }
        });

    }

    /**
     * Requests fare estimates for the trip's two coordinates, so both locations must be set;
     * validate guarantees this. A null body or an empty price list is treated as a failure. The
     * callback only runs after the estimate is stored on the trip, because the promo request reads
     * it.
     */
    private void getUberPriceEstimate(final Callback callback) {
        if (isAlive())
            DialogUtils.showProgressDialog(this, false);
        PriceEstimateService priceEstimateService = UberServiceGenerator.createService(PriceEstimateService.class);
        priceEstimateService.getPriceEstimate(getString(R.string.UBER_SERVER_TOKEN),
                uberTrip.getPickupLocation().getLatitude(),
                uberTrip.getPickupLocation().getLongitude(),
                uberTrip.getDropoffLocation().getLatitude(),
                uberTrip.getDropoffLocation().getLongitude()).enqueue(new retrofit2.Callback<PriceEstimate>() {
            @Override
            public void onResponse(Call<PriceEstimate> call, Response<PriceEstimate> response) {
                DialogUtils.dismissDialog();
                PriceEstimate estimate = response.body();
                if (estimate == null || estimate.getPrices().isEmpty()) {
                    onFailure(call, new Throwable());
                } else {
                    uberTrip.setUberPriceEstimate(estimate);
                    Log.e("ESTIMATE", estimate.getLowestPricedItem().toString());
                    // A high estimate above 150 on the lowest-priced item asks the user to confirm
                    // first; for example, a high estimate of 180 opens the dialog, while 120 runs
                    // the callback at once.
                    if (estimate.getLowestPricedItem().getHigh_estimate() > 150) {//way over the limit
                        showEstimateProblemDialog(callback);
                    } else
                        callback.execute();
                }
            }

            @Override
            public void onFailure(Call<PriceEstimate> call, Throwable t) {
                DialogUtils.dismissDialog();
                // The retry button calls this method again with the same callback, so a successful
                // retry carries on into the promo request.
                if (isAlive()) {
                    DialogUtils.showErrorDialog(SetLocationActivity.this,
                            "We're struggling to get hold of UBER. But don't worry, we're on it.",
                            "Try Again", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getUberPriceEstimate(callback);
                                }
                            });
                }
            }
        });
    }

    /**
     * Reports RESULT_OK with TAG_PROMO_CODE_REQUESTED set to false. When this activity is embedded
     * in a parent, the result is set on the parent so the caller receives it.
     */
    private void finishNoResult() {
        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Catch A Ride", "Ride cancelled").build());

        Intent i = new Intent();
        i.putExtra(TAG_PROMO_CODE_REQUESTED, false);
        if (getParent() == null) {
            setResult(RESULT_OK, i);
        } else {
            getParent().setResult(RESULT_OK, i);
        }
        DialogUtils.dismissDialog();

        finish();
    }


    /**
     * Wraps the promo request in a callback and starts the estimate step, so the request only runs
     * after a usable estimate has been stored and, where needed, after the user confirms the
     * over-limit dialog.
     */
    private void lookupPromoCode() {
        if (isAlive())
            DialogUtils.showProgressDialog(this, false);
        Callback getPromoCallback = new Callback() {
            @Override
            public void execute() {
                // Sends the session token, the city code and the lowest-priced item's high
                // estimate, so the amount requested depends on the estimate stored just before.
                EtnServiceGenerator.createService(PromoCodeService.class, AppSession.getToken())
                        .getPromoCode(AppSession.getCity().getCode().toString(), uberTrip.getUberPriceEstimate().getLowestPricedItem().getHigh_estimate())
                        .enqueue(new retrofit2.Callback<PromoCode>() {
                            @Override
                            public void onResponse(Call<PromoCode> call, Response<PromoCode> response) {
                                // A missing body is routed to onFailure, which shows the generic
                                // server message; a non-empty error field shows that text instead.
                                // In both cases, CANCEL ends the activity with no promo code.
                                if (response == null || response.body() == null) {
                                    if (isAlive())
                                        onFailure(call, new Throwable());
                                } else if (response.body().getError() != null && !response.body().getError().isEmpty()) {
                                    if (isAlive()) {
                                        DialogUtils.showErrorDialog(SetLocationActivity.this,
                                                response.body().getError(),
                                                "CANCEL", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finishNoResult();
                                                    }
                                                });

                                    }
                                } else {
                                    PromoCode promo = response.body();
                                    // A body with no error but an empty or null code is also
                                    // treated as a failure, so finalizePromoCode only ever
                                    // receives a non-empty code.
                                    if (promo.getPromo_code() == null || promo.getPromo_code().isEmpty()) {
                                        onFailure(call, new Throwable());
                                    } else {
                                        finalizePromoCode(promo.getPromo_code());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<PromoCode> call, Throwable t) {
                                if (isAlive()) {
                                    DialogUtils.showErrorDialog(SetLocationActivity.this,
                                            "Something's up with our server, but we're on it. Please try again in a few minutes.",
                                            "CANCEL", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finishNoResult();
                                                }
                                            });
                                }
                            }
                        });
            }
        };
        getUberPriceEstimate(getPromoCallback);

    }

    /**
     * "THAT'S OK" dismisses the dialog and continues with the callback. CANCEL only dismisses it,
     * which leaves the user on this screen with the estimate still stored.
     */
    private void showEstimateProblemDialog(final Callback callback) {
        final DialogOffTrack dialogOffTrack = new DialogOffTrack(this);
        dialogOffTrack.setButtonText("THAT'S OK");
        dialogOffTrack.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOffTrack.dismiss();
                callback.execute();
            }
        });
        dialogOffTrack.setButton2Text("CANCEL");
        dialogOffTrack.setButton2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOffTrack.dismiss();
            }
        });
        dialogOffTrack.setMsgText("Your ride has exceeded the voucher limit. You will be charged an additional amount.");
        if (isAlive())
            dialogOffTrack.show();
    }

    /**
     * Builds and shows an informational dialog with a single OK button that only dismisses it.
     */
    private void showPromoErrorDialog() {
        final DialogInfo dialogInfo = new DialogInfo(this);
        dialogInfo.setMessage("You've used up your 2 promo codes for tonight. Aren't you a keen explorer?");
        dialogInfo.setButtonText("OK");
        dialogInfo.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInfo.dismiss();
            }
        });
        dialogInfo.setShowAdditional(true);
        if (isAlive())
            dialogInfo.show();
    }

    /**
     * Reads the response body as a string and returns an empty string if reading throws an
     * IOException.
     */
    private String getErrorMessage(ResponseBody error) {
        try {
            return error.string();
        } catch (IOException e) {
        }
        return "";
    }


    /**
     * Success exit: the trip, now holding both locations and the estimate, is serialized with Gson
     * under TAG_TRIP next to the code. Any open progress dialog is dismissed before finishing.
     */
    private void finalizePromoCode(String code) {
        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Catch A Ride", "Ride confirmed").build());

        Intent i = new Intent();
        i.putExtra(TAG_PROMO_CODE_REQUESTED, true);
        i.putExtra(TAG_PROMO_CODE, code);
        i.putExtra(TAG_TRIP, new Gson().toJson(uberTrip));
        if (getParent() == null) {
            setResult(RESULT_OK, i);
        } else {
            getParent().setResult(RESULT_OK, i);
        }
        DialogUtils.dismissDialog();
        finish();
    }

    /**
     * Back is treated as a cancel, so the caller always gets a result with
     * TAG_PROMO_CODE_REQUESTED set to false instead of a cancelled result.
     */
    @Override
    public void onBackPressed() {

        finishNoResult();
    }

    /**
     * Checks the trip's locations, not the field text, so an address typed without picking a
     * suggestion fails. On failure, the progress dialog is dismissed and focus moves to the first
     * missing field. On success, the dialog stays open for the next step, and focus ends on the
     * drop-off field.
     */
    private boolean validate() {
        if (isAlive())
            DialogUtils.showProgressDialog(this, false);

        if (!uberTrip.isPickupLocationSet()) {
            pickUpLocationText.setError("Please enter an address");
            pickUpLocationText.requestFocus();
            DialogUtils.dismissDialog();
            return false;
        } else {
            pickUpLocationText.setError(null);
            pickUpLocationText.requestFocus();
        }
        if (!uberTrip.isDropoffLocationSet()) {
            dropOffLocationText.setError("Please enter an address");
            dropOffLocationText.requestFocus();
            DialogUtils.dismissDialog();
            return false;
        } else {
            dropOffLocationText.setError(null);
            dropOffLocationText.requestFocus();
        }
        return true;

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only shows a short toast with the error code; the screen stays open and autocomplete
        // will not return results.
        Toast.makeText(this, "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a square around the centre by moving √2·radius metres toward the south-west (bearing
     * 225) and north-east (bearing 45), which places each side about radius metres from the
     * centre. For example, a radius of 5000 puts each corner about 7071 m away, giving a box
     * roughly 10 km wide.
     */
    public static LatLngBounds convertCenterAndRadiusToBounds(LatLng center, double radius) {

        LatLng southwest = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * radius, 225.0);
        LatLng northeast = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * radius, 45.0);

        return new LatLngBounds(southwest, northeast);
    }
}
