/*
 * Runs a map screen where the user picks a pickup point and then a drop-off point, fetches a fare
 * estimate for that pair, and passes the trip to SetLocationActivity, which may return a promo
 * code that is then offered with a deep link into the ride app. The camera is placed so that a
 * fixed marker image sits over the chosen point. Releasing the map, or a location fix that moves
 * the camera, calls updatePosition, which starts a GetAddressTask to reverse-geocode the point
 * into currentAddress and the address label. handleSetLocation and onBackBtnPressed move
 * currentState forward and back through TripState, and setState then redraws labels, buttons and
 * the action bar for the new state. The trip, the chosen address, the state and the promo flag are
 * static, so every instance shares them and they outlive a recreated fragment.
 */
package za.co.caldatix.alvitix.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalvito.view.TouchableWrapper;
import com.jalvito.view.TypefaceTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.alvitix.native_app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.activity.SetLocationActivity;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.PromoCodeService;
import za.co.caldatix.alvitix.api.request.ConsumePromoCodeRequest;
import za.co.caldatix.alvitix.api.response.PriceEstimate;
import za.co.caldatix.alvitix.api.uber.UberServiceGenerator;
import za.co.caldatix.alvitix.api.uber.services.PriceEstimateService;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.Trip;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.service.LocationLookupService;
import za.co.caldatix.alvitix.utility.CustomTileProvider;
import za.co.caldatix.alvitix.view.DialogUtils;

/**
 * dismissCallback, configureActionBar, isForeground, invalidateView, onForeground and onBackground
 * are inherited. onForeground and onBackground are where location updates are attached and
 * detached.
 */
public class CatchFragment extends BaseFragment {

    // =====================================================
    // Inner Classes, Enumerations, Constants
    // =====================================================

    public enum TripState {
        /**
         * The user is choosing the pickup; the set button stores currentAddress as the trip's
         * pickup location.
         */
        PICKUP,
        /**
         * The user is choosing the drop-off; this state is reached once a pickup has been stored.
         */
        DROPOFF,
        /**
         * Both points are stored and a fare estimate is requested; updatePosition starts no
         * address lookups in this state.
         */
        CONFIRM,
        /**
         * The promo dialog is showing and the address panel is hidden; pressing the set button
         * starts the flow again at PICKUP.
         */
        CONFIRMED
    }

    /**
     * Request code that setLocationForTrip passes when it starts SetLocationActivity; the result
     * comes back through onActivityResult.
     */
    private static final int REQUEST_SET_LOCATION = 5001;

    // =====================================================
    // UI, Managers
    // =====================================================

    @Bind(R.id.btn)
    View btnSetLocation;

    /**
     * Shown while an address lookup or a fare request is in progress.
     */
    @Bind(R.id.progress)
    View progressLoader;

    @Bind(R.id.catchRideTitle)
    TypefaceTextView catchRideTitle;

    /**
     * A MapView has to receive its host's lifecycle calls; onCreateView, onResume, onPause,
     * onDestroy and onLowMemory forward them.
     */
    @Bind(R.id.mapView)
    MapView mMapView;

    @Bind(R.id.address_info)
    LinearLayout addressInfo;

    @Bind(R.id.pickupaddress)
    TextView pickupAddress;

    /**
     * Shows the estimate's duration in minutes; it is hidden in PICKUP and DROPOFF and appears in
     * CONFIRM only after an estimate arrives.
     */
    @Bind(R.id.pickuptime)
    TextView pickupTime;

    /**
     * Its text is also read back in CONFIRM, so that state keeps the label left by the step
     * before.
     */
    @Bind(R.id.location_type)
    TextView locationType;

    @Bind(R.id.change_loc)
    ImageButton changeLoc;

    /**
     * A fixed image over the map. calculateMarkerDiff and calculateMarkerDiffNegative use its
     * screen position, not a map marker, to tie the chosen point to the camera.
     */
    @Bind(R.id.marker_view)
    ImageView markerView;

    /**
     * Hidden in onResume whenever the fragment is visible to the user.
     */
    @Bind(R.id.fragment_layout)
    FrameLayout fragmentLayout;

    /**
     * Reports raw touch events on the map to mapTouchListener, which decides when lookups may run.
     */
    @Bind(R.id.touchMapView)
    TouchableWrapper touchMapView;

    /**
     * Null until onMapReady delivers the map; refreshMap and the location listener do nothing with
     * the map before then.
     */
    private GoogleMap mMap;
    /**
     * Decoded on the first location fix and reused for every later position marker.
     */
    private BitmapDescriptor myLocationBD = null;

    /**
     * The device-position marker. Each fix removes the previous marker before adding a new one, so
     * at most one is on the map.
     */
    private Marker myLocation;

    /**
     * Overlay options for CustomTileProvider tiles; each refreshMap call builds them again and
     * adds a new overlay.
     */
    private TileOverlayOptions tileOverlay;

    /**
     * The most recent address lookup. Starting a new one cancels this one, so only the latest
     * position reaches the label.
     */
    private GetAddressTask getAddressTask;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. While it is set, updatePosition
     * starts no lookups, so panning does not fire a geocode for every frame.
     */
    private boolean mMapIsTouched = false;
    private boolean mMapIsMoved = false;

    /**
     * Static, so it survives the fragment being recreated. onActivityResult sets it, and shows the
     * promo dialog, or leaves it to onStart when not in the foreground. showPromoDialog clears it so the dialog is shown once per code.
     */
    private static boolean promoCodeObtained = false;

    /**
     * Static. While it is set, the next fix centres the camera and starts a lookup regardless of
     * distance. onResume sets it again when it has no last location or no map.
     */
    private static boolean firstLocation = true;

    /**
     * Makes the first onForeground call return before any refresh, state redraw or listener
     * registration.
     */
    private boolean firstStart = true;

    /**
     * Receives fixes while the fragment is in the foreground and keeps the position marker, and
     * when needed the camera and the address lookup, in step with them.
     */
    private LocationLookupService.LocationChangedListener listener = new LocationLookupService.LocationChangedListener() {
        @Override
        public void onLocationChanged(Location loc) {
            // Decoding waits for the first fix because getResources needs the fragment to be
            // attached, which it is not while field initialisers run.
            if (myLocationBD == null) {
                myLocationBD = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.my_loc));
            }

            // A fix that arrives before the map is ready, or after the fragment has left its
            // activity, is ignored, and lastLoc and firstLocation stay unchanged.
            if (getActivity() != null && loc != null && mMap != null) {
                if (myLocation != null) {
                    myLocation.remove();
                }
                myLocation = mMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(myLocationBD).position(new LatLng(loc.getLatitude(), loc.getLongitude())));

                if (firstLocation) {
                    // Zooms to 16 on the fix shifted by calculateMarkerDiffNegative, so that the
                    // marker image, not the map centre, lands on the device position.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(calculateMarkerDiffNegative(new LatLng(loc.getLatitude(), loc.getLongitude())), 16f));
                    updatePosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
                } else if (lastLoc != null && SphericalUtil.computeDistanceBetween(lastLoc, new LatLng(loc.getLatitude(), loc.getLongitude())) > 50 ) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(calculateMarkerDiffNegative(new LatLng(loc.getLatitude(), loc.getLongitude())), 16f));
                    updatePosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
                }


                // Updated on every fix, not only when the camera recentres, so the 50 m test
                // always compares two consecutive fixes.
                lastLoc = new LatLng(loc.getLatitude(), loc.getLongitude());
                firstLocation = false;
            }
        }
    };

    /**
     * Static and shared across instances, as are currentAddress and currentState. onCreateView
     * replaces the trip and sets currentState back to PICKUP.
     */
    private static Trip uberTrip;
    /**
     * Holds the result of the last finished lookup. GetAddressTask clears it when a lookup starts,
     * so handleSetLocation ignores presses until the new result has arrived.
     */
    private static za.co.caldatix.alvitix.model.Location currentAddress;

    /**
     * updatePosition reads this to suppress lookups in CONFIRM, and the fare callback can change
     * it from another call stack.
     */
    private static TripState currentState = TripState.PICKUP;
    /**
     * Obtained on first need in onForeground or onResume.
     */
    private LocationLookupService locationService;

    /**
     * The previous fix, or the last known location stored by onForeground. It is null until one of
     * these is set, and while it is null the 50 m test is skipped.
     */
    private LatLng lastLoc;

    /**
     * Inflates the layout, binds the views, wires the address panel, the change button and the set
     * button, and starts the map's asynchronous setup. The drag listener, the info window adapter
     * and the tile overlay are installed only once onMapReady delivers the map.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh trip for every view creation; any locations chosen before are dropped here, and
        // the trip starts again at its pickup.
        uberTrip = new Trip();
        currentState = TripState.PICKUP;

        View v = inflater.inflate(R.layout.fragment_map_catch, container, false);
        // Must run before any of the bound fields below is used.
        ButterKnife.bind(this, v);

        addressInfo.setVisibility(View.VISIBLE);
        // The panel and the changeLoc button both open SetLocationActivity with the current trip.
        addressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocationForTrip();
            }
        });

        changeLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocationForTrip();
            }
        });

        pickupTime.setVisibility(View.GONE);

        touchMapView.setMapTouchListener(mapTouchListener);

        // The MapView needs onCreate with the saved state before getMapAsync is called.
        mMapView.onCreate(savedInstanceState);

        // Initialises the maps library, so factories such as BitmapDescriptorFactory and
        // CameraUpdateFactory work before the map is ready.
        MapsInitializer.initialize(getActivity());

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;

                mMap.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));
                mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {

                        // Looks up the dropped position, cancelling any running lookup. It then
                        // animates the camera north of the marker by a third of the visible
                        // latitude span. For example, a span of 0.03° puts the centre 0.01° north,
                        // so the marker sits a third of the screen height below the centre.
                        if (getAddressTask != null && !getAddressTask.isCancelled())
                            getAddressTask.cancel(true);
                        getAddressTask = new GetAddressTask(getActivity());
                        getAddressTask.execute(marker.getPosition().latitude, marker.getPosition().longitude);

                        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                        float diff = (float) Math.abs(bounds.southwest.latitude - bounds.northeast.latitude) / 3;
                        LatLng lastLocDiff = new LatLng(marker.getPosition().latitude + diff, marker.getPosition().longitude);
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(lastLocDiff));
                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {

                    }
                });

                // refreshMap needs mMap to be set, which is why it runs here as well as on each
                // later onForeground.
                refreshMap();
            }
        });

        btnSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSetLocation();
            }
        });

        progressLoader.setVisibility(View.GONE);

        return v;
    }

    /**
     * Hides the base map by setting the map type to NONE, draws CustomTileProvider tiles at
     * z-index 5 instead, and turns off the zoom controls. Before the map is ready it does nothing.
     */
    private void refreshMap() {
        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            mMap.getUiSettings().setZoomControlsEnabled(false);

            tileOverlay = new TileOverlayOptions();
            tileOverlay.tileProvider(new CustomTileProvider());
            tileOverlay.zIndex(5f);
            mMap.addTileOverlay(tileOverlay);
        }
    }

    /**
     * Runs the same refresh as coming to the foreground, and so is subject to the firstStart skip.
     */
    @Override
    protected void invalidateView() {
        super.invalidateView();

        onForeground();
    }

    /**
     * On every call after the first, this redraws the current state, registers for location fixes
     * and recentres on the last known location. It then checks that the ride app is installed and
     * that the service is within its active hours.
     */
    @Override
    protected void onForeground() {
        super.onForeground();

        if (firstStart) {
            firstStart = false;
            return;
        }

        refreshMap();

        setState();

        if (locationService == null) {
            locationService = LocationLookupService.getInstance(getActivity());
        }

        locationService.setHigherLocationAccuracy();

        // Added each time the fragment comes to the foreground, and removed in onBackground.
        locationService.addLocationListener(listener);

        // Only moves the camera. lastLoc becomes this position, so the listener's 50 m test is
        // measured from here.
        if (locationService.getLastLocation() != null && mMap != null) {
            lastLoc = new LatLng(locationService.getLastLocation().getLatitude(), locationService.getLastLocation().getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(calculateMarkerDiffNegative(lastLoc), 16f));
        }

        // When the package is missing, the hours check runs instead when the install dialog
        // closes.
        if (checkUberDownloaded())
            checkActivationTime();
    }

    /**
     * Stops fixes from reaching a backgrounded fragment; this is the counterpart of
     * addLocationListener in onForeground.
     */
    @Override
    protected void onBackground() {
        super.onBackground();

        if (locationService != null) {
            locationService.removeLocationListener(listener);
        }
    }

    /**
     * Rebuilt on every setState call. The back button shows in every state except PICKUP, and it
     * calls onBackBtnPressed.
     */
    private void setUpActionBar(boolean backVisible) {
        this.configureActionBar(new ActionBarConfiguration.Builder().title("CATCH A RIDE")
                .backButtonConfig(new ActionBarButtonConfiguration.Builder().visible(backVisible).clickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackBtnPressed();
                    }
                }).build()).build());
    }

    /**
     * Steps back one state. From PICKUP it runs dismissCallback if one is set. From DROPOFF or
     * CONFIRM it recentres on the point the previous step stored, asks for its address again and
     * clears it from the trip. From CONFIRMED it only recentres on the device and keeps the state.
     * setState then redraws the screen.
     */
    public void onBackBtnPressed() {
        if (currentState == TripState.PICKUP) {
            if (dismissCallback != null) {
                dismissCallback.execute();
            }
        } else if (currentState == TripState.DROPOFF) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(calculateMarkerDiffNegative(new LatLng(uberTrip.getPickupLocation().getLatitude(), uberTrip.getPickupLocation().getLongitude()))));
            // updatePosition reads currentState, so it runs while the state is still DROPOFF. The
            // pickup is read here before the next line clears it.
            updatePosition(new LatLng(uberTrip.getPickupLocation().getLatitude(), uberTrip.getPickupLocation().getLongitude()));
            uberTrip.setPickupLocation(null);
            currentState = TripState.PICKUP;
        } else if (currentState == TripState.CONFIRM) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(calculateMarkerDiffNegative(new LatLng(uberTrip.getDropoffLocation().getLatitude(), uberTrip.getDropoffLocation().getLongitude()))));
            // currentState is still CONFIRM at this point, and updatePosition checks that state.
            updatePosition(new LatLng(uberTrip.getDropoffLocation().getLatitude(), uberTrip.getDropoffLocation().getLongitude()));
            uberTrip.setDropoffLocation(null);
            currentState = TripState.DROPOFF;
        } else {
            if (locationService.getLastLocation() != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(locationService.getLastLocation().getLatitude(), locationService.getLastLocation().getLongitude())));
            }
        }

        setState();
    }

    /**
     * Maps currentState to the location label, the set button's title, the action bar and the
     * panel's visibility. In CONFIRM it also requests a fare estimate, whose callback may move the
     * state back to DROPOFF and call setState again.
     */
    private void setState() {
        String location = "";
        String catchButton = "";

        switch (currentState) {
            case PICKUP:
                location = "PICK UP LOCATION";
                catchButton = "SET PICK UP LOCATION";

                progressLoader.setVisibility(View.GONE);
                pickupTime.setVisibility(View.GONE);

                setUpActionBar(false);
                this.addressInfo.setVisibility(View.VISIBLE);

                // An estimate belongs to one particular pickup and drop-off, so returning to
                // choosing a point discards it.
                this.uberTrip.setUberPriceEstimate(null);

                break;
            case DROPOFF:
                location = "DROP OFF LOCATION";
                catchButton = "SET DROP OFF LOCATION";

                progressLoader.setVisibility(View.GONE);
                pickupTime.setVisibility(View.GONE);

                setUpActionBar(true);
                this.addressInfo.setVisibility(View.VISIBLE);

                this.uberTrip.setUberPriceEstimate(null);

                break;
            case CONFIRM: {
                // Without a location, CONFIRM falls back, but this returns before the labels
                // below are updated.
                if (uberTrip == null || uberTrip.getPickupLocation() == null) {
                    currentState = TripState.PICKUP;
                    return;
                }

                if (uberTrip == null || uberTrip.getDropoffLocation() == null) {
                    currentState = TripState.DROPOFF;
                    return;
                }

                // Keeps the label text from the step before, for example DROP OFF LOCATION once
                // the drop-off has been set.
                location = locationType.getText().toString();
                catchButton = "CONFIRM YOUR TRIP";

                // The loader stays visible and the set button stays disabled until either callback
                // runs, so the trip cannot be confirmed before an estimate arrives.
                progressLoader.setVisibility(View.VISIBLE);
                btnSetLocation.setEnabled(false);

                this.addressInfo.setVisibility(View.VISIBLE);

                setUpActionBar(true);

                // Held in a final local so the retry dialogs can send the same request again.
                final PriceEstimateService priceEstimateService = UberServiceGenerator.createService(PriceEstimateService.class);

                // Sends the pickup and drop-off coordinates with the server token from resources.
                // The response arrives asynchronously, so setState returns first and the labels
                // below are set before the estimate exists.
                priceEstimateService.getPriceEstimate(getString(R.string.UBER_SERVER_TOKEN), uberTrip.getPickupLocation().getLatitude(), uberTrip.getPickupLocation().getLongitude(), uberTrip.getDropoffLocation().getLatitude(), uberTrip.getDropoffLocation().getLongitude()).enqueue(new Callback<PriceEstimate>() {
                    @Override
                    public void onResponse(Call<PriceEstimate> call, Response<PriceEstimate> response) {
                        progressLoader.setVisibility(View.GONE);
                        btnSetLocation.setEnabled(true);

                        PriceEstimate fare = response.body();

                        // A missing body or an empty price list is treated as a failure. The state
                        // drops back to DROPOFF, which clears any estimate, and a retry dialog is
                        // shown.
                        if (fare == null || fare.getPrices() == null || fare.getPrices().size() <= 0) {
                            currentState = TripState.DROPOFF;
                            setState();

                            // Retries are handled by this same callback
                            final Callback<PriceEstimate> priceCallback = this;

                            DialogUtils.showErrorDialog(getActivity(), "We're struggling to get hold of UBER.\nBut don't worry, we're on it.", "TRY AGAIN", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A retry uses the trip's current pickup and drop-off and
                                    // hands the answer to the outer callback, so success and
                                    // repeated failure follow the same paths as the first attempt.
                                    priceEstimateService.getPriceEstimate(getString(R.string.UBER_SERVER_TOKEN), uberTrip.getPickupLocation().getLatitude(), uberTrip.getPickupLocation().getLongitude(), uberTrip.getDropoffLocation().getLatitude(), uberTrip.getDropoffLocation().getLongitude()).enqueue(new Callback<PriceEstimate>() {
                                        @Override
                                        public void onResponse(Call<PriceEstimate> call, Response<PriceEstimate> response) {
                                            priceCallback.onResponse(call, response);
                                        }

                                        @Override
                                        public void onFailure(Call<PriceEstimate> call, Throwable t) {
                                            priceCallback.onFailure(call, t);
                                        }
                                    });
                                }
                            });

                            return;
                        } else {
                            // Stored on the trip because the promo dialog's deep link reads the
                            // lowest-priced product from it.
                            uberTrip.setUberPriceEstimate(fare);
                        }

                        pickupTime.setVisibility(View.VISIBLE);
                        // The first price entry supplies the displayed time, its duration divided
                        // by 60 and labelled in minutes.
                        pickupTime.setText((fare.getPrices().get(0).getDuration() / 60) + " min");
                    }

                    // Unlike an empty response, a failed call leaves the state in CONFIRM; it
                    // offers the same retry.
                    @Override
                    public void onFailure(Call<PriceEstimate> call, Throwable t) {
                        progressLoader.setVisibility(View.GONE);
                        btnSetLocation.setEnabled(true);

                        // Retries are handled by this same callback
                        final Callback<PriceEstimate> priceCallback = this;

                        DialogUtils.showErrorDialog(getActivity(), "We're struggling to get hold of UBER.\nBut don't worry, we're on it.", "TRY AGAIN", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                priceEstimateService.getPriceEstimate(getString(R.string.UBER_SERVER_TOKEN), uberTrip.getPickupLocation().getLatitude(), uberTrip.getPickupLocation().getLongitude(), uberTrip.getDropoffLocation().getLatitude(), uberTrip.getDropoffLocation().getLongitude()).enqueue(new Callback<PriceEstimate>() {
                                    @Override
                                    public void onResponse(Call<PriceEstimate> call, Response<PriceEstimate> response) {
                                        priceCallback.onResponse(call, response);
                                    }

                                    @Override
                                    public void onFailure(Call<PriceEstimate> call, Throwable t) {
                                        priceCallback.onFailure(call, t);
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            }
            // The panel becomes INVISIBLE rather than GONE, so it still takes up its space in the
            // layout. Both labels are set to empty strings below.
            case CONFIRMED:
                setUpActionBar(true);

                this.addressInfo.setVisibility(View.INVISIBLE);
                break;
        }

        // Every case reaches this point except the early returns from CONFIRM.
        this.locationType.setText(location);
        this.catchRideTitle.setText(catchButton);
    }

    /**
     * Does nothing until a lookup has produced an address with a non-empty first line. Otherwise
     * it stores that address as the pickup or drop-off and moves one step forward, opens
     * SetLocationActivity from CONFIRM, or restarts from CONFIRMED.
     */
    private void handleSetLocation() {
        if (currentAddress == null || currentAddress.getAddressLine() == null || currentAddress.getAddressLine().isEmpty())
            return;

        if (currentState == TripState.PICKUP) {
            uberTrip.setPickupLocation(currentAddress);
            currentState = TripState.DROPOFF;

        } else if (currentState == TripState.DROPOFF) {
            uberTrip.setDropoffLocation(currentAddress);
            currentState = TripState.CONFIRM;

        } else if (currentState == TripState.CONFIRM) {
            setLocationForTrip();
            return;
        } else if (currentState == TripState.CONFIRMED) {
            currentState = TripState.PICKUP;
        }

        setState();
    }

    /**
     * The whole trip is passed as JSON in the trip extra, and SetLocationActivity returns its own
     * version under TAG_TRIP. An analytics event is sent on every launch.
     */
    private void setLocationForTrip() {
        Intent i = new Intent(getActivity(), SetLocationActivity.class);
        i.putExtra("trip", new Gson().toJson(uberTrip));
        startActivityForResult(i, REQUEST_SET_LOCATION);

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Catch A Ride").setAction("Continue (Confirm details)").build());
    }

    /**
     * Skips lookups while a finger is on the map, and in CONFIRM, where both points are already
     * fixed. Otherwise it cancels any running lookup so that an earlier, slower one cannot
     * overwrite the label.
     */
    public void updatePosition(LatLng campos) {
        if (!mMapIsTouched && currentState != TripState.CONFIRM) {
            if (getAddressTask != null && !getAddressTask.isCancelled())
                getAddressTask.cancel(true);

            getAddressTask = new GetAddressTask(getActivity());
            getAddressTask.execute(campos.latitude, campos.longitude);
        }
    }

    /**
     * Returns whether the package com.ubercab is installed. When it is not, this shows a dialog
     * that offers to get the ride app or to share a message about this app, and runs
     * checkActivationTime once that dialog is dismissed.
     */
    private boolean checkUberDownloaded() {
        try {
            // Throws NameNotFoundException when the package is absent, which is the only path that
            // returns false.
            getActivity().getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            DialogUtils.showShareUberDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getUber();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "ExploreTheNight");
                    share.putExtra(Intent.EXTRA_TEXT, "Check out the #ExploreTheNight app from Alvitix SA, and grab a free UBER ride! Visit http://app.example for more info.");
                    startActivity(Intent.createChooser(share, "Share via"));

                    dismissCallback.execute();
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    checkActivationTime();
                }
            });

            return false;
        }

        return true;
    }

    /**
     * Does nothing when no activation times are known. Outside the active hours it shows a dialog,
     * and closing that dialog runs dismissCallback if one is set.
     */
    private void checkActivationTime() {
        if (AppSession.getActivationTimes() == null)
            return;

        if (!AppSession.getActivationTimes().isCurrentlyActive()) {
            DialogUtils.showOutOfHoursDialog(getActivity(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dismissCallback != null)
                        dismissCallback.execute();
                }
            });
        }
    }


    // =====================================================
    // Inherited Methods
    // =====================================================

    @Override
    public void onResume() {
        super.onResume();

        // Forwards onResume to the MapView. When the fragment is visible to the user, it hides
        // fragmentLayout and then either looks up and recentres on the last known location, or
        // sets firstLocation when there is no location or no map, so the next fix does that
        // instead. Any exception is logged and not rethrown.
        try {
            mMapView.onResume();

            if (getUserVisibleHint()) {
                fragmentLayout.setVisibility(View.GONE);

                if (locationService == null) {
                    locationService = LocationLookupService.getInstance(getActivity());
                }

                Location lastLocation = locationService.getLastLocation();

                if (lastLocation != null && mMap != null) {
                    updatePosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(calculateMarkerDiffNegative(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))));
                } else {
                    // Without this reset, the next fix would recentre only after a move of more
                    // than 50 m.
                    firstLocation = true;
                }
            }

        } catch (Exception ex) {
            Log.e("CatchFragment", "An exception occurred in OnResume of CatchFragment: " + android.util.Log.getStackTraceString(ex));
        }

    }

    /**
     * Tracks the finger on the map so that lookups wait for release. ACTION_UP and ACTION_CANCEL
     * both end the gesture, so an interrupted pan still triggers a lookup.
     */
    private TouchableWrapper.MapTouchListener mapTouchListener = new TouchableWrapper.MapTouchListener() {
        @Override
        public void onMapTouched(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMapIsTouched = true;
                    mMapIsMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mMapIsMoved = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Map is released

                    mMapIsTouched = false;
                    // The lookup uses the camera target shifted by calculateMarkerDiff, which is
                    // the opposite shift to the one used when the camera is moved to a point.
                    updatePosition(calculateMarkerDiff(mMap.getCameraPosition().target));
                    break;
            }
        }

    };

    /**
     * Shows a promo dialog that onActivityResult left pending because the fragment was not in the
     * foreground at the time.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (promoCodeObtained && isForeground()) {
            showPromoDialog(uberTrip.getUberPromoCode());
        }
    }

    // Shifts the location by the offset between the map centre and the marker view.
    private LatLng calculateMarkerDiff(LatLng location) {
        // Needs mMap to be set and both views to be laid out; before layout their widths and
        // heights read as zero.
        int[] position = new int[2];
        mMapView.getLocationOnScreen(position);

        int[] positionView = new int[2];
        markerView.getLocationOnScreen(positionView);

        Point c = new Point(position[0] + (mMapView.getWidth() / 2), (position[1] + mMapView.getHeight() / 2));
        int markerY = positionView[1] - (markerView.getHeight() * 2);
        // Example: a map view at screen y 100 with height 800 has its centre at y 500. A marker
        // view at y 400 with height 50 gives markerY 300, so diff is -200 and the point moves 200
        // px down the screen before it is converted back.
        int diff = markerY - c.y;

        Point mapCenter = mMap.getProjection().toScreenLocation(location);
        mapCenter.y = mapCenter.y - diff;

        return mMap.getProjection().fromScreenLocation(mapCenter);
    }

    // Shifts the location by the offset between the map centre and the marker view, in the other direction.
    private LatLng calculateMarkerDiffNegative(LatLng location) {
        int[] position = new int[2];
        mMapView.getLocationOnScreen(position);

        int[] positionView = new int[2];
        markerView.getLocationOnScreen(positionView);

        Point c = new Point(position[0] + (mMapView.getWidth() / 2), (position[1] + mMapView.getHeight() / 2));
        int markerY = positionView[1] - (markerView.getHeight() * 2);
        int diff = markerY - c.y;

        Point mapCenter = mMap.getProjection().toScreenLocation(location);
        // With the same numbers, diff is -200 and the point moves 200 px up, so for an unchanged
        // projection the two methods undo each other.
        mapCenter.y = mapCenter.y + diff;

        return mMap.getProjection().fromScreenLocation(mapCenter);
    }

    /**
     * Together with onDestroy and onLowMemory, this passes the fragment's lifecycle on to the
     * MapView.
     */
    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
        super.onLowMemory();
    }

    /**
     * Acts only on RESULT_OK with the promo-requested flag set. A missing or empty code shows a
     * server error dialog, and its RESTART button returns the flow to PICKUP.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            boolean promoCodeRequested = data.getBooleanExtra(SetLocationActivity.TAG_PROMO_CODE_REQUESTED, false);

            if (promoCodeRequested) {
                final String promoCode = data.getStringExtra(SetLocationActivity.TAG_PROMO_CODE);

                if (promoCode != null && !promoCode.isEmpty()) {
                    // The trip returned by SetLocationActivity, including its locations and
                    // estimate, replaces the local one. The deep link later uses it. The result
                    // arrives after onStart, so the dialog is shown here when in the foreground.
                    uberTrip = new Gson().fromJson(data.getStringExtra(SetLocationActivity.TAG_TRIP), Trip.class);
                    uberTrip.setUberPromoCode(promoCode);

                    // Set before the foreground check, so onStart can show the dialog later if the
                    // fragment is not in the foreground yet.
                    promoCodeObtained = true;
                    if (isForeground()) {
                        showPromoDialog(promoCode);
                    }
                } else {
                    DialogUtils.showErrorDialog(getActivity(), "Something's up with our server,\nbut we're on it.\nPlease try again in a few minutes.", "RESTART", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CatchFragment.currentState = TripState.PICKUP;
                            setState();
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears the pending flag, moves to CONFIRMED and shows the code with three actions: copy it
     * to the clipboard, close the dialog, or consume it on the server and open the ride app. The
     * dismiss listener returns the flow to PICKUP.
     */
    private void showPromoDialog(final String code) {
        promoCodeObtained = false;

        currentState = TripState.CONFIRMED;
        setState();

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Catch A Ride").setAction("Promo Codes Served").build());

        DialogUtils.showPromoDialog(getActivity(), code, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("rideCode", code);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getActivity(), "Promo code copied!", Toast.LENGTH_LONG).show();

                ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Catch A Ride").setAction("Promo Codes Copied").build());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumePromoCodeRequest request = new ConsumePromoCodeRequest();
                request.setPromo_code(code);

                PromoCodeService promoCodeService = EtnServiceGenerator.createService(PromoCodeService.class, AppSession.getToken());

                // The deep link opens whether the consume call succeeds or fails. Only a missing
                // ride app changes the outcome, sending the user to the sign-up page instead.
                promoCodeService.consumePromoCode(request).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("ETNAPI", "[Consume Promo] " + response.raw());

                        try {
                            // Throws when com.ubercab is missing, which skips the deep link and
                            // calls getUber. The link reads the stored estimate and both
                            // locations; address lines are URI-encoded, while coordinates are
                            // appended as plain numbers.
                            getActivity().getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);

                            // Deep link into the Uber app with the trip details
                            String uri = "uber://?action=setPickup&client_id=" + getString(R.string.UBER_CLIENT_ID) + "&product_id="
                                    + uberTrip.getUberPriceEstimate().getLowestPricedItem().getProduct_id()
                                    + "&pickup[latitude]=" + uberTrip.getPickupLocation().getLatitude()
                                    + "&pickup[longitude]=" + uberTrip.getPickupLocation().getLongitude()
                                    + "&pickup[formatted_address]=" + Uri.encode(uberTrip.getPickupLocation().getAddressLine())
                                    + "&dropoff[latitude]=" + uberTrip.getDropoffLocation().getLatitude()
                                    + "&dropoff[longitude]=" + uberTrip.getDropoffLocation().getLongitude()
                                    + "&dropoff[formatted_address]=" + Uri.encode(uberTrip.getDropoffLocation().getAddressLine());

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));

                            // Only the success path records this analytics event.
                            ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Catch A Ride").setAction("Ride With UBER").build());

                            startActivity(intent);

                        } catch (PackageManager.NameNotFoundException e) {
                            getUber();
                        }
                        // Closes the promo dialog after either outcome.
                        DialogUtils.dismissDialog();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        try {
                            getActivity().getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);

                            // Deep link into the Uber app with the trip details
                            String uri = "uber://?action=setPickup&client_id=" + getString(R.string.UBER_CLIENT_ID) + "&product_id="
                                    + uberTrip.getUberPriceEstimate().getLowestPricedItem().getProduct_id()
                                    + "&pickup[latitude]=" + uberTrip.getPickupLocation().getLatitude()
                                    + "&pickup[longitude]=" + uberTrip.getPickupLocation().getLongitude()
                                    + "&pickup[formatted_address]=" + Uri.encode(uberTrip.getPickupLocation().getAddressLine())
                                    + "&dropoff[latitude]=" + uberTrip.getDropoffLocation().getLatitude()
                                    + "&dropoff[longitude]=" + uberTrip.getDropoffLocation().getLongitude()
                                    + "&dropoff[formatted_address]=" + Uri.encode(uberTrip.getDropoffLocation().getAddressLine());

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));

                            startActivity(intent);

                        } catch (PackageManager.NameNotFoundException e) {
                            getUber();
                        }
                        DialogUtils.dismissDialog();
                    }
                });
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentState = TripState.PICKUP;
                setState();
            }
        });
    }

    /**
     * Opens the sign-up page in a browser with the client ID from resources, then runs
     * dismissCallback.
     */
    private void getUber() {
        String url = "https://m.uber.com/sign-up?client_id=" + getString(R.string.UBER_CLIENT_ID);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

        dismissCallback.execute();
    }


    /**
     * Reads an InputStream and converts it to a String.
     */
    private StringBuilder inputStreamToString(InputStream is) {

        String rLine = "";
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            // Lines are joined with no separators, which is enough for JSON. On a read error, the
            // text read so far is returned and a toast reports the error.
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        } catch (final IOException e) {
            // Read on the lookup's background thread, so the toast is posted to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ETNApplication.getContext(),
                            "Error..." + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }

        return answer;
    }

    // =====================================================
    // Private Classes, Interfaces, etc.
    // =====================================================

    public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Must be an Activity, because getInfoWindow casts it to get a layout inflater.
         */
        private Context context = null;

        public MapWindowAdapter(Context context) {
            this.context = context;
        }

        /**
         * A non-null view here replaces the whole default info window, so getInfoContents is not
         * consulted and every marker shows this empty layout instead.
         */
        public View getInfoWindow(Marker marker) {
            return ((Activity) context).getLayoutInflater().inflate(R.layout.empty_infowindow, null);
        }

        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Reverse-geocodes a latitude and longitude off the main thread. onPreExecute and
     * onPostExecute run on the main thread around it and write the result to the address label and
     * currentAddress.
     */
    private class GetAddressTask extends AsyncTask<Double, Void, Address> {
        Context mContext;

        public GetAddressTask(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing this first makes handleSetLocation ignore presses while the lookup runs.
            currentAddress = null;
            progressLoader.setVisibility(View.VISIBLE);
        }

        /**
         * Looks up the address for the given latitude and longitude,
         * falling back to the Google geocoding API if the Geocoder fails.
         *
         * @params params The latitude and the longitude
         * @return The address found, or null if none can be found
         */
        @Override
        protected Address doInBackground(Double... params) {

            if (mContext == null)
                return null;

            Geocoder geocoder =
                    new Geocoder(mContext, Locale.getDefault());
            // Address found using the Geocoder.
            Address address = null;

            List<Address> addresses = null;


            try {
                // Call the synchronous getFromLocation() method by passing in the lat/long values.
                addresses = geocoder.getFromLocation(params[0], params[1], 1);
            } catch (IOException e) {
                Log.e("LocationSampleActivity",
                        "IO Exception in getFromLocation()");

                // Attempt and alternative way to get the address
                // User Google API
                try {
                    // Only an IOException from the Geocoder leads to this web request; the
                    // coordinates are appended as decimal text.
                    String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + params[0] + "," + params[1] + "&sensor=true";
                    URL apiUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) apiUrl.openConnection();
                    // The read timeout is 10 s and the connect timeout is 15 s. Either one raises
                    // an IOException, which is caught below and makes the lookup return null.
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);

                    // Start connection
                    conn.connect();

                    // Get the address from the google API
                    Address gAddress = new Address(Locale.getDefault());
                    String jsonResult = inputStreamToString(conn.getInputStream()).toString();
                    conn.disconnect();
                    JSONObject jsonResponse;


                    jsonResponse = new JSONObject(jsonResult);

                    // Create the address to return
                    String streetN = "", streetName = "";
                    Log.d("json result", "Geocoder Status: " + jsonResponse.getString("status"));

                    // Only an OK status fills in address fields; otherwise the returned address
                    // carries just the coordinates set below.
                    if ("OK".equalsIgnoreCase(jsonResponse.getString("status"))) {
                        // Reads only the components of the first result.
                        JSONArray addressComponents = ((JSONArray) jsonResponse.get("results")).getJSONObject(0).getJSONArray("address_components");

                        for (int j = 0; j < addressComponents.length(); j++) {
                            // Each component is classified by its first listed type alone, so a
                            // component is matched by at most one of the checks below.
                            String type = ((JSONArray) ((JSONObject) addressComponents.get(j)).get("types")).getString(0);

                            if (type.equals("locality"))
                                // City
                                gAddress.setLocality(((JSONObject) addressComponents.get(j)).getString("long_name"));
                            if (type.equals("administrative_area_level_1"))
                                // Administrative area (state)
                                gAddress.setAdminArea(((JSONObject) addressComponents.get(j)).getString("long_name"));
                            if (type.equals("country"))
                                // Country (code)
                                gAddress.setCountryName(((JSONObject) addressComponents.get(j)).getString("short_name"));
                            if (type.equals("street_number")) {
                                // Building number
                                streetN = ((JSONObject) addressComponents.get(j)).getString("short_name");
                            }
                            if (type.equals("route")) {
                                // Street name
                                streetName = ((JSONObject) addressComponents.get(j)).getString("long_name");
                            }
                            if (type.equals("sublocality_level_2"))
                                gAddress.setAddressLine(1, ((JSONObject) addressComponents.get(j)).getString("short_name"));
                            if (type.equals("sublocality_level_1"))
                                gAddress.setAddressLine(2, ((JSONObject) addressComponents.get(j)).getString("short_name"));
                        }

                        // Set the street
                        gAddress.setAddressLine(0, streetN + " " + streetName);
                    }
                    // Set the lat and long
                    gAddress.setLatitude(params[0]);
                    gAddress.setLongitude(params[1]);

                    address = gAddress;
                    return address;
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Any failure in the web fallback ends the lookup with null.
                return null;
            } catch (IllegalArgumentException e2) {

            } catch (Exception e2) {

            }

            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {

                // Only one match is requested, and it is used as is. An empty list, or any other
                // exception from the Geocoder call, returns null.
                address = addresses.get(0);

                return address;
            } else {
                return address;
            }
        }

        /**
         * Hides the loader. A result that was not cancelled is joined into one comma-separated
         * line; for example, lines "12 Main Road" and "Suburb" give "12 Main Road, Suburb".
         */
        protected void onPostExecute(final Address result) {
            progressLoader.setVisibility(View.GONE);
            if (!isCancelled()) {
                // Set the address in the UI
                // If the latitude and longitude could be geocoded to an address
                if (result != null) {

                    // Get the first address line
                    String ad = result.getAddressLine(0);

                    // Get each line of the address
                    for (int i = 1; i <= result.getMaxAddressLineIndex(); i++) {
                        // Concatenate each line to the first
                        ad += ", " + result.getAddressLine(i);
                    }

                    // Set the address in the address fragment
                    pickupAddress.setText(ad);

                    // Set only when an address was found, so after UNKNOWN ADDRESS the set button
                    // does nothing until a later lookup succeeds.
                    currentAddress = new za.co.caldatix.alvitix.model.Location(result);

                } else {
                    pickupAddress.setText("UNKNOWN ADDRESS");
                }


            }

        }
    }
}
