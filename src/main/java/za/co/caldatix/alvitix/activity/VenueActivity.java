/*
 * Shows one venue, or one event with its venue, loaded from the local Realm store by an id in the
 * launching intent, and offers rating and ride booking. onCreate resolves the records and finishes
 * at once if any is missing. It then registers a location listener, sets the trip's drop-off at
 * the venue and fills the views. The first location fix triggers one price estimate request, whose
 * reply fades in the travel time and stores the estimate and a geocoded pickup on the shared trip.
 * The ride button sends that trip to SetLocationActivity, and a returned promo code is passed back
 * to this activity's caller.
 */
package za.co.caldatix.alvitix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvito.view.TypefaceTextView;
import com.google.gson.Gson;
import com.alvitix.native_app.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Response;

import za.co.caldatix.alvitix.api.etn.service.requestmethod.EtnResponseCallback;
import za.co.caldatix.alvitix.api.response.ApiError;
import za.co.caldatix.alvitix.api.response.PriceEstimate;
import za.co.caldatix.alvitix.api.uber.UberServiceGenerator;
import za.co.caldatix.alvitix.api.uber.services.PriceEstimateService;
import za.co.caldatix.alvitix.database.RealmOrchestrator;
import za.co.caldatix.alvitix.database.model.EventDto;
import za.co.caldatix.alvitix.database.model.VenueDto;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.Trip;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.service.LocationLookupService;
import za.co.caldatix.alvitix.utility.GsonUtils;
import za.co.caldatix.alvitix.view.DialogUtils;

public class VenueActivity extends BaseActivity {
    private static final int REQUEST_SET_LOCATION = 5010;

    /**
     * Result extra keys written when a promo code comes back: a true flag, and the updated trip as
     * JSON.
     */
    public static final String TAG_PROMO_OBTAINED = "etn_promo_code_obtained";
    public static final String TAG_PROMO_CODE_DETAILS = "etn_promo_code_details";

    private Geocoder geocoder;

    @Bind(R.id.imgBanner) ImageView imgBanner;
    @Bind(R.id.imgVenueType) ImageView imgVenueType;
    @Bind(R.id.imgVanueRating) ImageView imgVanueRating;

    @Bind(R.id.txtEventTitle) TypefaceTextView txtEventTitle;
    @Bind(R.id.txtEventDescription) TypefaceTextView txtEventDescription;

    @Bind(R.id.txtVenueTitle) TypefaceTextView txtVenueTitle;
    @Bind(R.id.txtVenueDescription) TypefaceTextView txtVenueDescription;
    @Bind(R.id.txtVenueTimes) TypefaceTextView txtVenueTimes;
    @Bind(R.id.txtVenueMusic) TypefaceTextView txtVenueMusic;

    @Bind(R.id.txtEventTime) TypefaceTextView txtEventTime;
    @Bind(R.id.txtVenueTitleEvent) TypefaceTextView txtVenueTitleEvent;
    @Bind(R.id.txtVenueAddressEvent) TypefaceTextView txtVenueAddressEvent;

    @Bind(R.id.txtUberTime) TypefaceTextView txtUberTime;
    @Bind(R.id.layoutUberTime) LinearLayout layoutUberTime;

    private VenueDto venue;
    private EventDto event;
    /**
     * Trip shared by the estimate callback, which adds the price estimate and pickup, and by the
     * ride flow, which sends it on and may replace it with the trip that is returned.
     */
    private Trip uberTrip = new Trip();
    /**
     * True only when the activity was opened with an event id; then event is non-null and venue is
     * that event's venue.
     */
    private boolean isEvent = false;
    /**
     * Set as soon as the estimate request is enqueued, not when it succeeds, so at most one
     * request is made per activity even if the reply fails.
     */
    private boolean priceEstimateRequested = false;

    private LocationLookupService locationService;
    private LocationLookupService.LocationChangedListener locationListener = new LocationLookupService.LocationChangedListener() {
        @Override
        public void onLocationChanged(Location loc) {
            // The first callback with a location sends one estimate request from that point to the
            // venue. Any later callback, or one with a null location, unregisters the listener and
            // lowers the lookup accuracy that onCreate raised.
            if (!priceEstimateRequested && loc != null) {
                UberServiceGenerator.createService(PriceEstimateService.class)
                        .getPriceEstimate(getString(R.string.UBER_SERVER_TOKEN),
                                (float) loc.getLatitude(), (float) loc.getLongitude(),
                                (float) venue.getLatitude(), (float) venue.getLongitude())
                        .enqueue(new EtnResponseCallback<PriceEstimate>() {
                            // Errors, including the empty-price case below, leave the travel time
                            // hidden at alpha 0.
                            @Override
                            public void handleError(ApiError<PriceEstimate> e) { }

                            @Override
                            public void handleResponse(Call<PriceEstimate> call, Response<PriceEstimate> response) {
                                if (response.body().getPrices() == null || response.body().getPrices().isEmpty()) {
                                    handleError(new ApiError<PriceEstimate>(call, "An estimate could not be retrieved using your current location."));
                                } else {
                                    // initializeView set the layout to alpha 0, and a view's own
                                    // alpha scales its animation, so it is raised to 1 before the
                                    // 400 ms fade from 0 to 1. The fill flags hold it at 0 before
                                    // the start and at 1 afterward.
                                    layoutUberTime.setAlpha(1.0f);
                                    AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
                                    alpha.setDuration(400);
                                    alpha.setFillEnabled(true);
                                    alpha.setFillBefore(true);
                                    alpha.setFillAfter(true);
                                    // The lowest priced item's duration is divided by 60 to give
                                    // minutes, e.g. 540 shows as 9 min.
                                    txtUberTime.setText("Get there with UBER in " + (response.body().getLowestPricedItem().getDuration() / 60) + " min");
                                    layoutUberTime.startAnimation(alpha);
                                    uberTrip.setUberPriceEstimate(response.body());

                                    // Geocodes the position the estimate was made from; if no
                                    // address is found, the trip keeps no pickup location.
                                    Address address = getAddressForLocation(loc);
                                    if (address != null) {
                                        uberTrip.setPickupLocation(new za.co.caldatix.alvitix.model.Location(address));
                                    }
                                }
                            }
                        });

                priceEstimateRequested = true;
            } else {
                locationService.removeLocationListener(locationListener);
                locationService.setLowerLocationAccuracy();
            }
        }
    };

    public VenueActivity() {
        super();
        hideActionBar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);

        ButterKnife.bind(this);

        // A venue id takes precedence over an event id, and -1 means the extra is absent. If both
        // are absent, the activity finishes.
        int venueId = getIntent().getIntExtra("venue_id", -1);
        int eventId = getIntent().getIntExtra("event_id", -1);
        if (venueId != -1) {
            // Each lookup that finds no record finishes and returns, so everything after this
            // block can rely on venue being non-null.
            venue = RealmOrchestrator.getInstance(this).where(VenueDto.class).equalTo("id", venueId).findFirst();
            if (venue == null) {
                /** Venue not found */
                finish();
                return;
            }
        } else if (eventId != -1) {
            event = RealmOrchestrator.getInstance(this).where(EventDto.class).equalTo("id", eventId).findFirst();
            if (event == null) {
                /** Event not found */
                finish();
                return;
            } else {
                isEvent = true;
                venue = RealmOrchestrator.getInstance(this).where(VenueDto.class).equalTo("id", event.getVenueId()).findFirst();
                if (venue == null) {
                    /** Venue of the event not found */
                    finish();
                    return;
                }
            }
        } else {
            /** Neither venue nor event given */
            finish();
            return;
        }

        // Accuracy is raised while waiting for the first fix; the listener lowers it again once
        // the estimate has been requested.
        locationService = LocationLookupService.getInstance(this);
        locationService.addLocationListener(locationListener);
        locationService.setHigherLocationAccuracy();

        geocoder = new Geocoder(this, Locale.getDefault());

        uberTrip.setDropoffLocation(new za.co.caldatix.alvitix.model.Location(venue.getAddress(), venue.getLatitude(), venue.getLongitude()));

        initializeView();
    }

    private void initializeView() {
        setUpActionBar(new ActionBarConfiguration.Builder()
                .title("EXPLORE")
                .backButtonConfig(
                        new ActionBarButtonConfiguration.Builder()
                                .visible(true)
                                .clickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                })
                                .build()
                )
                .build());

        // Badge drawables are chosen by building resource names from the venue's weighting and
        // type in the two helpers below.
        imgVanueRating.setImageDrawable(getResources().getDrawable(getRatingBadgeResource(venue.getWeighting())));
        imgVenueType.setImageDrawable(getResources().getDrawable(getTypeBadgeResource(venue.getVenue_type().getVenueType())));

        // An event uses its own image URL. A venue's banner is fetched from the API base URL, with
        // the venue's image id as a query parameter.
        final String picURL = (isEvent ? event.getImageUrl() : getString(R.string.ETN_API_URL) +
                "api/image?id=" + venue.getImage_id());

        /** Load in banner image */
        imgBanner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The load runs in the pre-draw callback because resize needs the view's measured
                // width and height, which are only set once layout has run. Returning true lets
                // the draw go ahead.
                Picasso.with(VenueActivity.this)
                        .load(picURL)
                        .error(R.drawable.banner_placeholder)
                        .placeholder(R.drawable.banner_placeholder)
                        .centerCrop()
                        .resize(imgBanner.getMeasuredWidth(), imgBanner.getMeasuredHeight())
                        .into(imgBanner);

                return true;
            }
        });

        /** Bind content */
        txtVenueTitle.setText(venue.getName());
        txtVenueDescription.setText(venue.getDescription());
        txtVenueTimes.setText(venue.getOpeningTimes());
        txtVenueMusic.setText(venue.getMusic_type().getMusicType());

        layoutUberTime.setAlpha(0.0f);

        if (isEvent) {
            // date_start is in seconds and DateTime takes milliseconds, hence the factor of 1000.
            DateTime start = new DateTime(event.getDate_start() * 1000L);

            txtEventTitle.setText(event.getName());
            txtEventDescription.setText(event.getDescription());
            // Builds the short weekday, day of month, full month name and time, using names from
            // the default locale. The hour is not padded while minutes always have two digits, so
            // 9 hours 5 minutes shows as 9:05.
            txtEventTime.setText(
                    start.dayOfWeek().getAsShortText() + " " +
                            start.dayOfMonth().getAsText() + " " +
                            start.monthOfYear().getAsText() + " - " +
                            start.hourOfDay().getAsText() + ":" +
                            start.toString("mm"));
            txtVenueTitleEvent.setText("VENUE: " + event.getVenueName());
            txtVenueAddressEvent.setText(event.getVenueAddress());

            // Replaces the type badge set from the venue with the event badge.
            imgVenueType.setImageResource(R.drawable.ic_badge_event);

            // Event mode shows the event details and the venue name and address lines, and hides
            // the plain venue title.
            findViewById(R.id.layoutEventDetails).setVisibility(View.VISIBLE);
            txtVenueTitleEvent.setVisibility(View.VISIBLE);
            txtVenueAddressEvent.setVisibility(View.VISIBLE);
            txtVenueTitle.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnVenueRate)
    void btnVenueRateClickListener() {
        DialogUtils.showVenueRatingDialog(this,
                venue.getName(),
                venue.getAddress(),
                getTypeBadgeResource(venue.getVenue_type().getVenueType()),
                venue.getId());
    }

    @OnClick(R.id.btnVenueUber)
    void btnVenueUberClickListener() {
        // Outside the active hours, or when the session holds no activation times, only a dialog
        // is shown.
        if (isInActivationTime()) {
            Intent i = new Intent(this, SetLocationActivity.class);
            // The trip is passed as JSON. Its pickup may still be unset if no estimate has come
            // back or geocoding found nothing.
            i.putExtra("trip", new Gson().toJson(uberTrip));
            startActivityForResult(i, REQUEST_SET_LOCATION);
        } else {
            DialogUtils.showOutOfHoursDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
        }
    }

    private Address getAddressForLocation(Location location) {
        Address address = null;

        try {
            // Asks for at most one result; a null or empty list and an IOException both give null.
            List<Address> addressResults = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            address = addressResults != null && !addressResults.isEmpty() ? addressResults.get(0) : null;
        } catch (IOException e) {
            /** Geocoding failed; no address is returned */
        }

        return address;
    }

    private int getTypeBadgeResource(String type) {
        // Turns a type name into a drawable name: lower case, spaces to underscores, restaurant
        // mapped to chow_spots and a trailing chow_spot given an s. For example, Restaurant gives
        // ic_chow_spots, Chow Spot gives ic_chow_spots and Night Club gives ic_night_club.
        String name = "ic_" + type.toLowerCase().replace(' ', '_').replace("restaurant", "chow_spots").replaceAll("chow_spot$", "chow_spots");
        int resource = getResources().getIdentifier(name, "drawable", getPackageName());

        // getIdentifier returns 0 when no drawable has that name, so unknown types fall back to
        // the bar badge.
        return resource != 0 ? resource : R.drawable.ic_bar;
    }

    /**
     * Maps a weighting to a rating badge in half steps. 3.5 gives ic_rating_3_5. 3.7 has a tenths
     * digit of 7, which is not 0 or 5, so it gives ic_rating_3. 6.2 is capped to ic_rating_5, and
     * a negative weighting gives ic_rating_0. A name with no drawable falls back to
     * ic_rating_none.
     */
    private int getRatingBadgeResource(double rating) {
        int integers = (int) rating;
        // Only the first decimal digit counts, and it is truncated. For example, 4.3 gives 2 here,
        // since 0.3 times 10 falls just below 3 in floating point; any value but 0 or 5 is then
        // dropped on the next line.
        int decimals = (int) ((rating - integers) * 10);
        decimals = decimals == 0 || decimals == 5 ? decimals : 0;
        integers = integers < 0 ? 0 : integers;
        if (integers > 5) {
            integers = 5;
            decimals = 0;
        }

        String res = "ic_rating_" + integers;
        res = decimals != 0 ? res + "_" + decimals : res;

        int resource = getResources().getIdentifier(res, "drawable", getPackageName());
        return resource != 0 ? resource : R.drawable.ic_rating_none;
    }

    private boolean isInActivationTime() {
        return AppSession.getActivationTimes() != null && AppSession.getActivationTimes().isCurrentlyActive();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the location screen with a promo request is handled; any
        // other result leaves this activity open.
        switch (requestCode) {
            case REQUEST_SET_LOCATION:
                if (resultCode == RESULT_OK) {
                    boolean promoCodeRequested = data.getBooleanExtra(SetLocationActivity.TAG_PROMO_CODE_REQUESTED, false);
                    if (promoCodeRequested) {
                        String promoCode = data.getStringExtra(SetLocationActivity.TAG_PROMO_CODE);

                        if (promoCode != null && !promoCode.isEmpty()) {
                            // The trip is replaced by the one the location screen returns. It then
                            // gets the promo code and is passed back to this activity's caller as
                            // JSON before the activity finishes.
                            uberTrip = GsonUtils.fromJson(data.getStringExtra(SetLocationActivity.TAG_TRIP), Trip.class);
                            uberTrip.setUberPromoCode(promoCode);

                            Intent i = new Intent();
                            i.putExtra(TAG_PROMO_OBTAINED, true);
                            i.putExtra(TAG_PROMO_CODE_DETAILS, GsonUtils.toJson(uberTrip));
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            // A promo request that came back without a code shows an error whose
                            // retry button starts the ride flow again, which rechecks the active
                            // hours.
                            DialogUtils.showErrorDialog(this,
                                    "Something's up with our server, but we're on it. " +
                                            "Please try again in a few minutes.",
                                    "Try Again",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            btnVenueUberClickListener();
                                        }
                                    });
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered again after a pause, until the estimate has been asked for.
        if (locationService != null && !priceEstimateRequested) {
            // Removing first means a listener still registered from before is not added twice.
            locationService.removeLocationListener(locationListener);
            locationService.addLocationListener(locationListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (locationService != null) {
            // Unregistered while paused so location updates do not reach a hidden screen; onResume
            // adds it back if the estimate is still needed.
            locationService.removeLocationListener(locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationService != null) {
            locationService.removeLocationListener(locationListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The action bar back button set up in initializeView also routes here.
        finish();
    }
}
