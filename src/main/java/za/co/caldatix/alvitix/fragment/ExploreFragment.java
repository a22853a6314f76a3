/*
 * Shows the city's venues and events as map pins or as a searchable list, backed by a Realm cache
 * that is filled from the server on first use and then topped up with changes since the newest
 * stored modification time. onCreateView starts the venue and event loads side by side; each
 * success callback writes rows to Realm, re-reads and filters them, and calls invalidateView,
 * which builds the map or list only once both retrieved flags are set. addMarkers clears the map,
 * redraws the tiles, the user's marker and the radius circles, then pins venues and running events
 * within the filter radius, recording marker IDs in the two maps that the click handlers and the
 * search list read. Filter, location and venue screens report back through onActivityResult; a
 * returned ride promo code is kept in static fields and shown in a dialog that can consume it and
 * open the ride app.
 */
package za.co.caldatix.alvitix.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalvito.view.TypefaceAutoCompleteTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogPlace;
import com.alvitix.native_app.dialog.DialogPromo;
import com.alvitix.native_app.model.Place;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Response;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.activity.FilterActivity;
import za.co.caldatix.alvitix.activity.SetLocationActivity;
import za.co.caldatix.alvitix.activity.VenueActivity;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.EventService;
import za.co.caldatix.alvitix.api.etn.service.PromoCodeService;
import za.co.caldatix.alvitix.api.etn.service.VenueService;
import za.co.caldatix.alvitix.api.request.ConsumePromoCodeRequest;
import za.co.caldatix.alvitix.api.response.EventsList;
import za.co.caldatix.alvitix.api.response.VenuesList;
import za.co.caldatix.alvitix.api.response.dto.Event;
import za.co.caldatix.alvitix.api.response.dto.Venue;
import za.co.caldatix.alvitix.database.RealmOrchestrator;
import za.co.caldatix.alvitix.database.model.EventDto;
import za.co.caldatix.alvitix.database.model.MusicTypeDto;
import za.co.caldatix.alvitix.database.model.VenueDto;
import za.co.caldatix.alvitix.database.model.VenueTypeDto;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.ExplorePage;
import za.co.caldatix.alvitix.model.FilterSelection;
import za.co.caldatix.alvitix.model.Trip;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.service.LocationLookupService;
import za.co.caldatix.alvitix.utility.CustomTileProvider;
import za.co.caldatix.alvitix.utility.GsonUtils;
import za.co.caldatix.alvitix.view.Callback;
import za.co.caldatix.alvitix.view.DialogUtils;
import za.co.caldatix.alvitix.view.adapter.ExploreListAdapter;

public class ExploreFragment extends BaseFragment {

    /**
     * Request codes that tell results apart in onActivityResult; the filter screen's code comes
     * from FilterActivity itself.
     */
    private static final int REQUEST_SET_LOCATION = 5001;
    private static final int REQUEST_VIEW_VENUE = 5002;
    /**
     * Static, so the flag and the trip outlive any one fragment instance; onActivityResult sets
     * them, showPromoDialog clears the flag, and onStart and the end of onActivityResult read it.
     */
    private static boolean promoCodeObtained = false;
    private static Trip uberTrip;

    @Bind(R.id.mapView) MapView mapView;
    @Bind(R.id.list) ListView list;
    @Bind(R.id.editSearch) TypefaceAutoCompleteTextView autoSearch;

    /**
     * Set in onMapReady and null until then, which is why every map step checks it first.
     */
    private GoogleMap map;
    /**
     * The user's marker and both circles are drawn by locationListener and replaced on every
     * location update; the distance checks in addMarkers and centerMapOnMarkers read the circles.
     */
    private Marker locationMarker;
    private Circle radiusUBER;
    private Circle radiusFilter;

    private ExploreListAdapter adapter;
    /**
     * Created in onMapReady, so it is null until the map is ready.
     */
    private Geocoder geocoder;

    private Realm realm;

    private LocationLookupService locationService;
    /**
     * Runs once on the next usable location update and is then cleared.
     */
    private Callback locationCallback;

    /**
     * The decoded pin source, reused for every marker of one kind in an addMarkers pass and
     * recycled before the next kind or pass decodes a new one.
     */
    Bitmap bmpSrc;

    /**
     * The marker hashmaps link a marker ID with the venue or event it shows
     */
    private Map<String, EventDto> eventMarkersMap = new HashMap<>();

    /**
     * Rebuilt as a new map in each addMarkers pass, because map.clear makes the old marker IDs
     * invalid.
     */
    private Map<String, VenueDto> venueMarkersMap = new HashMap<>();
    private List<Place> cityPlaces = new ArrayList<Place>();

    DialogPlace dialogPlace;
    DialogPromo promoDialog;

    /**
     * firstStart makes the first complete load show the map whatever page AppSession holds;
     * mapMoved is cleared by invalidateView and set after the first location update recentres the
     * camera.
     */
    private boolean firstStart = true;
    private boolean mapMoved = false;

    /**
     * Each data kind has three flags: being retrieved blocks a second request while one is in
     * flight, retrieved means the data is loaded for this view, and markers added means the pins
     * match the current list.
     */
    private boolean eventsBeingRetrieved = false;
    private boolean eventsRetrieved = false;
    private boolean eventMarkersAdded = false;
    private List<EventDto> events;

    private boolean venuesBeingRetrieved = false;
    private boolean venuesRetrieved = false;
    private boolean venueMarkersAdded = false;
    private List<VenueDto> venues;

    private ArrayAdapter<String> autoAdapter;

    /**
     * Bounds of every pin from the last addMarkers pass that added at least one;
     * centerMapOnMarkers does nothing while it is null.
     */
    private LatLngBounds markerBounds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh trip on every creation; a trip with a promo code comes back later through
        // onActivityResult.
        uberTrip = new Trip();
        realm = RealmOrchestrator.getInstance(getActivity());

        //Setup location
        if (locationService == null)
            locationService = LocationLookupService.getInstance(getActivity());

        // Registering here pairs with removeLocationListener in onDestroy, so the listener lives
        // for the whole fragment, across view recreations.
        if (locationService != null)
            locationService.addLocationListener(locationListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_expore, container, false);

        // Fills mapView, list and autoSearch through the generated binder; it must come before
        // mapView.onCreate, since mapView is null until then.
        ButterKnife.bind(this, layout);
        // MapView needs its host's lifecycle forwarded: onCreate here, and onResume, onPause,
        // onDestroy and onLowMemory below.
        mapView.onCreate(savedInstanceState);

        // Runs before the loads start, so the adapter and the map callback exist before any
        // success callback reaches invalidateView.
        initializeView();

        //Gets Venues and Events from the server or syncs the DB. A view made anew (the screen
        // recreated) fetches again too, so the answer closes the dialog and pins the new map.
        venuesRetrieved = eventsRetrieved = false;
        // Each load's success callback calls DialogUtils.dismissDialog; a failure replaces it with
        // a retry dialog.
        DialogUtils.showProgressDialog(getActivity(), false);
        // An empty table takes the full download; otherwise the sync asks the server only for
        // changes since the newest stored modification time.
        if (getVenuesCountInDb() <= 0) {
            populateVenuesAsync();
        } else {
            syncVenuesAsync();
        }

        if (getEventsCountInDb() <= 0) {
            populateEventsAsync();
        } else
            syncEventsAsync();

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until both retrieved flags are set, this shows progress and restarts any load that is
        // not in flight; the loads started in onCreateView are in flight, so they are not
        // repeated.
        invalidateView();
    }

    private void initializeView() {
        //Initialize the list view adapter & send venue to details activity
        adapter = new ExploreListAdapter(getActivity());
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the number of event markers are read as events while the filter
                // shows events; every other position is cast to a venue, so this split assumes
                // events take the first positions in the adapter.
                if (position < eventMarkersMap.size() &&
                        AppSession.getFilterSelection().isEvent()) {
                    EventDto event = (EventDto) adapter.getItem(position);

                    Intent i = new Intent(getActivity(), VenueActivity.class);
                    // The details screen gets either an event_id or a venue_id extra, and its
                    // result comes back under REQUEST_VIEW_VENUE.
                    i.putExtra("event_id", event.getId());
                    startActivityForResult(i, REQUEST_VIEW_VENUE);

                } else {
                    VenueDto venue = (VenueDto) adapter.getItem(position);

                    Intent i = new Intent(getActivity(), VenueActivity.class);
                    i.putExtra("venue_id", venue.getId());
                    startActivityForResult(i, REQUEST_VIEW_VENUE);
                }
            }
        });

        //Initialize the map
        MapsInitializer.initialize(getActivity());
        // The callback runs once the map is ready; map stays null until then, so earlier map work
        // is skipped and repeated by later invalidateView calls.
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The venue map is checked before the event map. Returning true consumes
                        // the click, so the map's default info window and camera move do not
                        // happen; markers found in neither map with a non-empty name, such as the
                        // user's marker, return false and get the default behaviour.
                        VenueDto venue = venueMarkersMap.get(marker.getId());
                        if (venue != null && !venue.getName().isEmpty()) {
                            showDialogPlace(venue);
                            return true;
                        }

                        EventDto event = eventMarkersMap.get(marker.getId());
                        if (event != null && !event.getName().isEmpty()) {
                            showDialogPlace(event);
                            return true;
                        }

                        return false;
                    }
                });
                geocoder = new Geocoder(getActivity(), Locale.getDefault());
            }

        });

    }

    private long getVenuesCountInDb() {
        // The count picks between the full download and the sync.
        return realm.where(VenueDto.class).count();
    }

    private long getEventsCountInDb() {
        return realm.where(EventDto.class).count();
    }

    /**
     * Builds the search names with event names first, only while events are shown, then venue
     * names, both from the marker maps, so only pinned places appear. HashMap order is arbitrary
     * but stays the same while a map is unchanged, and the search click handler relies on that to
     * turn a name's index back into an object. With 2 pinned events and 3 pinned venues the list
     * holds 5 names, events at indices 0 and 1.
     */
    private List<String> getVenuesAndEventsStringList() {
        List<String> result = new ArrayList<>();

        // This gate must match the one in the search click handler, or the event count there would
        // not match the names here.
        if (events != null && !events.isEmpty() && AppSession.getFilterSelection().isEvent()) {
            for (EventDto event : eventMarkersMap.values()) {
                result.add(event.getName());
            }
        }

        // add venues after events
        if (venues != null && !venues.isEmpty()) {
            for (VenueDto venue : venueMarkersMap.values()) {
                result.add(venue.getName());
            }
        }

        return result;
    }


    private void refreshMap() {
        // MAP_TYPE_NONE hides the base map so only the custom tiles show, and the info window
        // adapter makes every marker use the empty layout. addMarkers calls this again after
        // map.clear, because clear removes tile overlays too.
        if (map != null) {
            map.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));
            map.setMapType(GoogleMap.MAP_TYPE_NONE);
            map.getUiSettings().setZoomControlsEnabled(false);

            //Handling Google Map custom tiles
            TileOverlayOptions opts = new TileOverlayOptions();
            CustomTileProvider provider = new CustomTileProvider();
            opts.tileProvider(provider);
            opts.zIndex(5);
            map.addTileOverlay(opts);
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // Cleared so the next location update recentres the camera on the places.
        mapMoved = false;

        // Runs on every foreground invalidate, so while the ride app is absent the share prompt
        // appears each time.
        if (isForeground()) {
            // Check if UBER app is even downloaded
            checkUberDownloaded();
        }

        //Only start map/list if venues & events are loaded
        if (venuesRetrieved && eventsRetrieved) {
            // The first complete load always shows the map; later ones follow the page saved in
            // AppSession.
            if (firstStart) {
                //Initialize relevant map or list
                initializeMapView();
                firstStart = false;
            } else if (AppSession.getExplorePage().equals(ExplorePage.MAP)) {
                //Initialize relevant map or list
                initializeMapView();
            } else {
                //Initialize relevant map or list
                initializeListView();
            }
        } else {
            if (isForeground()) {
                DialogUtils.showProgressDialog(getActivity(), false);
            }

            // Only a load that is not in flight is restarted; the sync methods also skip a kind
            // already retrieved for this view.
            if (!venuesBeingRetrieved && realm != null) {
                if (getVenuesCountInDb() <= 0) {
                    populateVenuesAsync();
                } else {
                    syncVenuesAsync();
                }
            }

            if (!eventsBeingRetrieved && realm != null) {
                if (getEventsCountInDb() <= 0) {
                    populateEventsAsync();
                } else {
                    syncEventsAsync();
                }
            }
        }
    }

    private void initializeMapView() {
        if (getView() != null) {
            // Only one of the two layouts is visible at a time; initializeListView flips them the
            // other way.
            getView().findViewById(R.id.layoutExploreMap).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutExploreList).setVisibility(View.GONE);
        }

        if (isForeground()) {
            configureActionBar(getDefaultActionBarConfigBuilder()
                    .viewListConfig(new ActionBarButtonConfiguration.Builder()
                            .visible(true)
                            .clickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideKeyboard();
                                    // Saving the page first makes invalidateView route to
                                    // initializeListView, since firstStart is already cleared
                                    // after the first map setup.
                                    AppSession.setExplorePage(ExplorePage.LIST);

                                    ETNApplication.getDefaultTracker().send(
                                            new HitBuilders.EventBuilder("Heatmap", "List View").build());

                                    invalidateView();
                                    Log.e("LIFECYCLE", "Showing list page. " +
                                            "Number of items = " + adapter.getCount());
                                }
                            })
                            .build())
                    .build());
        }

        refreshMap();
        // addMarkers is called when either kind of pin is out of date; otherwise the existing pins
        // are kept.
        if (!venueMarkersAdded) {
            addMarkers();
        } else if (!eventMarkersAdded) {
            addMarkers();
        }
        // Does nothing unless the map page is current, the map is ready and bounds exist.
        centerMapOnMarkers();
    }

    private void initializeListView() {
        if (getView() != null) {
            getView().findViewById(R.id.layoutExploreList).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutExploreMap).setVisibility(View.GONE);

            // The list is built from the marker maps rather than from venues, so it shows only
            // places pinned by the last addMarkers pass.
            if (venues != null) {
                adapter.setVenues(new ArrayList<>(venueMarkersMap.values()));
                adapter.notifyDataSetChanged();
                // Built from the same name list the click handler searches, so the dropdown and
                // the index lookup agree.
                autoAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner,
                        getVenuesAndEventsStringList());
                autoAdapter.setDropDownViewResource(R.layout.item_spinner_select);

                autoSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Hides the keyboard as soon as the search box loses focus.
                        if (!hasFocus)
                            hideKeyboard();
                    }
                });
                autoSearch.setAdapter(autoAdapter);
                autoSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String item = (String) parent.getItemAtPosition(position);

                        // events come first in the search list, but only when they are shown
                        int eventCount = (events != null && !events.isEmpty()
                                && AppSession.getFilterSelection().isEvent()) ? eventMarkersMap.size() : 0;
                        // indexOf returns the first match, so duplicate names resolve to the first
                        // entry, and -1 for a name no longer in the list, which is ignored. With 2
                        // events and 3 venues, a name at index 3 is venue 3 - 2 = 1.
                        int realPos = getVenuesAndEventsStringList().indexOf(item);
                        if (realPos >= 0) {
                            if (realPos < eventCount) {
                                // A fresh copy of values() has the same order as the name list as
                                // long as the map has not changed in between.
                                EventDto event = new ArrayList<>(eventMarkersMap.values()).get(realPos);

                                Intent i = new Intent(getActivity(), VenueActivity.class);
                                i.putExtra("event_id", event.getId());
                                startActivityForResult(i, REQUEST_VIEW_VENUE);
                            } else {
                                VenueDto venue = new ArrayList<>(venueMarkersMap.values()).get(realPos - eventCount);

                                Intent i = new Intent(getActivity(), VenueActivity.class);
                                i.putExtra("venue_id", venue.getId());
                                startActivityForResult(i, REQUEST_VIEW_VENUE);
                            }
                        }
                    }
                });
                // The clear button only empties the search text; the list keeps its contents.
                getView().findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoSearch.setText("");
                    }
                });

            }


            // Events join the list only when loaded, non-empty and shown by the filter; otherwise
            // an empty list is set so earlier events leave the list.
            if (events != null && !events.isEmpty() && AppSession.getFilterSelection().isEvent()) {
                adapter.setEvents(new ArrayList<>(eventMarkersMap.values()));
                adapter.notifyDataSetChanged();
            } else {
                adapter.setEvents(new ArrayList<EventDto>());
                adapter.notifyDataSetChanged();
            }

        }

        if (isForeground()) {
            configureActionBar(getDefaultActionBarConfigBuilder()
                    .viewMapConfig(new ActionBarButtonConfiguration.Builder()
                            .visible(true)
                            .clickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideKeyboard();
                                    // Saving the page first makes invalidateView route to
                                    // initializeMapView.
                                    AppSession.setExplorePage(ExplorePage.MAP);
                                    invalidateView();
                                }
                            })
                            .build())
                    .build());
        }
    }

    /**
     * Shared by both pages: it sets the title and the filter button, and each caller adds its own
     * list or map switch button before building.
     */
    private ActionBarConfiguration.Builder getDefaultActionBarConfigBuilder() {
        return new ActionBarConfiguration.Builder()
                .title("EXPLORE")
                .filterConfig(new ActionBarButtonConfiguration.Builder()
                        .visible(true)
                        .clickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideKeyboard();
                                Intent i = new Intent(getActivity(), FilterActivity.class);
                                // The result for REQUEST_FILTER reapplies the filter in onActivityResult.
                                startActivityForResult(i, FilterActivity.REQUEST_FILTER);
                            }
                        })
                        .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map view resumes drawing.
        mapView.onResume();
    }

    @Override
    protected void onForeground() {
        super.onForeground();
        // The listener is added here only when the service had to be obtained now; otherwise the
        // registration from onCreate stands.
        if (locationService == null) {
            locationService = LocationLookupService.getInstance(getActivity());
            locationService.addLocationListener(locationListener);
        }
        if (locationService != null) {
            //Use high accuracy while in the foreground
            locationService.setHigherLocationAccuracy();
        }

        // The old marker is dropped so the next location update draws a fresh one.
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }

        invalidateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        //This will show the promo dialog for UBER when obtained
        if (promoCodeObtained && isForeground()) {
            showPromoDialog(uberTrip.getUberPromoCode());
        }
    }

    //This will prompt the user to download the UBER app and offer the free promo code
    private boolean checkUberDownloaded() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // selects the prompt; the method returns true when the app is installed and false
            // after showing the prompt.
            getActivity().getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // The first button opens the sign-up page through getUber, the second shares a
            // plain-text invitation through a chooser, and the dismiss listener does nothing.
            DialogUtils.showShareUberDialog(getActivity(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    getUber();
                                                }
                                            },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, "ExploreTheNight");
                            i.putExtra(android.content.Intent.EXTRA_TEXT,
                                    "Check out the #ExploreTheNight app from Alvitix SA, and grab a free UBER ride! Visit http://nightrides.example for more info.");
                            startActivity(Intent.createChooser(i, "Share via"));
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
        }
        return false;
    }

    //Listen for location changes
    private LocationLookupService.LocationChangedListener locationListener = new LocationLookupService.LocationChangedListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Only a non-null location while in the foreground with a ready map draws anything;
            // other updates are ignored.
            if (location != null && isForeground() && map != null) {
                if (locationCallback != null) {
                    locationCallback.execute();
                    locationCallback = null;
                }
                // The previous marker and circles are removed before new ones are drawn, so the
                // map holds at most one of each.
                if (locationMarker != null) {
                    locationMarker.remove();
                    locationMarker = null;
                }
                if (radiusUBER != null) {
                    radiusUBER.remove();
                    radiusUBER = null;
                }
                if (radiusFilter != null) {
                    radiusFilter.remove();
                    radiusFilter = null;
                }

                // locationMarker shows the user location
                locationMarker = map.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.my_loc)))
                        .position(new LatLng(location.getLatitude(),
                                location.getLongitude())));

                // radius displays a blue circle to show the UBER radius
                radiusUBER = map.addCircle(new CircleOptions()
                        .center(new LatLng(location.getLatitude(), location.getLongitude()))
                        .radius(AppSession.getCity().getRadius() * 1000)
                        .strokeWidth(10)
                        .strokeColor(Color.argb(255, 8, 61, 103))
                        .fillColor(Color.argb(130, 8, 61, 103))
                        .visible(true)
                        .zIndex(9999998));

                // radius Filter shows a grey circle to show the FILTER radius
                if (AppSession.getFilterSelection().getRadius() != FilterSelection.getDefault().getRadius()) {
                    radiusFilter = map.addCircle(new CircleOptions()
                            .center(new LatLng(location.getLatitude(), location.getLongitude()))
                            .radius(AppSession.getFilterSelection().getRadius() * 1000)
                            .strokeWidth(10)
                            .strokeColor(Color.argb(255, 120, 120, 120))
                            .fillColor(Color.argb(100, 120, 120, 120))
                            .visible(true)
                            .zIndex(9999999));
                }

                //Used to avoid doing the action again when the map is already centered
                if (!mapMoved) {
                    centerMapOnMarkers();
                    mapMoved = true;
                }
            }
        }

    };


    //Gets the address for a location
    private Address getAddressForLocation(Location location){
        // The geocoder lookup is tried only while venues are not yet loaded or are loading, and it
        // needs the geocoder set in onMapReady. It returns the first of at most one result, or
        // null when there is none or the lookup throws IOException, in which case the progress
        // dialog is left as it is.
        if(!venuesRetrieved || venuesBeingRetrieved){
            DialogUtils.showProgressDialog(getActivity(),false);
            try {
                List<Address> addressResults = geocoder.getFromLocation(location.getLatitude(),location.getLongitude(), 1);
                DialogUtils.dismissDialog();
                return !(addressResults != null && !addressResults.isEmpty()) ? null : addressResults.get(0);
            } catch (IOException e) {}
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded to the map view before the location accuracy drops.
        mapView.onPause();

        if (locationService != null) {
            //Save battery while paused
            locationService.setLowerLocationAccuracy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if(locationService != null){
            // Pairs with the registration in onCreate, so the service stops calling into this
            // fragment.
            locationService.removeLocationListener(locationListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded so the map view can release memory.
        mapView.onLowMemory();
    }

    private void showPromoDialog(final String code) {
        // Clearing the flag first stops onStart and onActivityResult from showing the same code
        // again.
        promoCodeObtained = false;
        // Only one promo dialog exists at a time; a previous one is dismissed before the new one
        // is built.
        if (promoDialog != null) {
            promoDialog.dismiss();
        }

        ETNApplication.getDefaultTracker().send(
                new HitBuilders.EventBuilder("Heatmap", "Ride To Venue").build());

        promoDialog = new DialogPromo(getActivity());
        promoDialog.setCopyCodeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager)
                        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The code goes to the system clipboard as plain text under the label rideCode.
                ClipData clip = ClipData.newPlainText("rideCode", code);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Promo code copied!", Toast.LENGTH_LONG).show();
            }
        });
        promoDialog.setDontHaveUberButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoDialog.dismiss();
            }
        });
        promoDialog.setRideWithUberButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mark the promo code as consumed, then open Uber
                ConsumePromoCodeRequest request = new ConsumePromoCodeRequest();
                request.setPromo_code(code);
                // The consume call carries the session token. onResponse runs for any HTTP reply,
                // and onFailure runs when no reply arrives; both run the same open-app steps, so
                // the ride app opens whether or not the server accepted the code.
                EtnServiceGenerator.createService(PromoCodeService.class, AppSession.getToken())
                        .consumePromoCode(request).enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("ETNAPI", "[Consume Promo] " + response.raw());
                        try {
                            // When the package is installed the deep link opens it;
                            // NameNotFoundException sends the user to the sign-up page instead.
                            getActivity().getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);

                            // The deep link carries the product ID of the lowest-priced estimate
                            // item and both trip ends; Uri.encode escapes the address text, so an
                            // address such as "1 Main Rd, Town" becomes 1%20Main%20Rd%2C%20Town
                            // and cannot split the query.
                            String uri = "uber://?action=setPickup&client_id=" + getString(R.string.UBER_CLIENT_ID) +
                                    "&product_id=" + uberTrip.getUberPriceEstimate().getLowestPricedItem().getProduct_id() +
                                    "&pickup[latitude]=" + uberTrip.getPickupLocation().getLatitude() +
                                    "&pickup[longitude]=" + uberTrip.getPickupLocation().getLongitude() +
                                    "&pickup[formatted_address]=" + Uri.encode(uberTrip.getPickupLocation().getAddressLine()) +
                                    "&dropoff[latitude]=" + uberTrip.getDropoffLocation().getLatitude() +
                                    "&dropoff[longitude]=" + uberTrip.getDropoffLocation().getLongitude() +
                                    "&dropoff[formatted_address]=" + Uri.encode(uberTrip.getDropoffLocation().getAddressLine());

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));
                            startActivity(intent);

                        } catch (PackageManager.NameNotFoundException anfe) {
                            getUber();
                        }
                        // The dialog closes once the app or the sign-up page has been launched.
                        promoDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("ETNAPI", "{ERROR} [Consume Promo] " + Log.getStackTraceString(t));

                        //Open Uber even if consuming the promo code failed
                        try {
                            // Same steps as in onResponse: the app opens through the deep link
                            // when installed, otherwise the sign-up page.
                            getActivity().getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);

                            String uri = "uber://?action=setPickup&client_id=" + getString(R.string.UBER_CLIENT_ID) +
                                    "&product_id=" + uberTrip.getUberPriceEstimate().getLowestPricedItem().getProduct_id() +
                                    "&pickup[latitude]=" + uberTrip.getPickupLocation().getLatitude() +
                                    "&pickup[longitude]=" + uberTrip.getPickupLocation().getLongitude() +
                                    "&pickup[formatted_address]=" + Uri.encode(uberTrip.getPickupLocation().getAddressLine()) +
                                    "&dropoff[latitude]=" + uberTrip.getDropoffLocation().getLatitude() +
                                    "&dropoff[longitude]=" + uberTrip.getDropoffLocation().getLongitude() +
                                    "&dropoff[formatted_address]=" + Uri.encode(uberTrip.getDropoffLocation().getAddressLine());

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));
                            startActivity(intent);

                        } catch (PackageManager.NameNotFoundException anfe) {
                            getUber();
                        }
                        promoDialog.dismiss();
                    }
                });
            }
        });
        // The code text is set before show, so the dialog displays it from the start.
        promoDialog.setRideCode(code);
        promoDialog.show();
    }

    private void getUber() {
        // Opens the sign-up web page, with the client ID from string resources, in whatever
        // handles ACTION_VIEW.
        String url = "https://m.uber.com/sign-up?client_id=" + getString(R.string.UBER_CLIENT_ID);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The location screen reports whether a promo code was requested; without a request
        // nothing here changes.
        if (requestCode == REQUEST_SET_LOCATION && resultCode == Activity.RESULT_OK) {
            boolean promoCodeRequested = data.getBooleanExtra(SetLocationActivity.TAG_PROMO_CODE_REQUESTED, false);
            if (promoCodeRequested) {
                String promoCode = data.getStringExtra(SetLocationActivity.TAG_PROMO_CODE);
                // A missing or empty code shows the error dialog, whose button runs the inherited
                // dismissCallback.
                if (promoCode == null || promoCode.isEmpty()) {
                    DialogUtils.showErrorDialog(getActivity(),
                            "Something's up with our server, but we're on it. Please try again in a few minutes.",
                            "Go Back",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissCallback.execute();
                                }
                            });
                } else {
                    // The trip comes from a JSON extra, and the promo code is attached to it
                    // separately. The dialog shows below, or in onStart while the flag is set.
                    uberTrip = GsonUtils.fromJson(data.getStringExtra(SetLocationActivity.TAG_TRIP), Trip.class);
                    uberTrip.setUberPromoCode(promoCode);
                    promoCodeObtained = true;
                }
            }
        } else if (requestCode == FilterActivity.REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            // With both kinds loaded, the Realm lists are filtered again and both marker flags
            // cleared, because addMarkers returns at once while venueMarkersAdded is set; the map
            // is then fully repinned.
            if (venuesRetrieved && eventsRetrieved) {
                filterCurrentVenueList();
                venueMarkersAdded = false;
                eventMarkersAdded = false;
                addMarkers();
                refreshMap();
                invalidateView();
            } else {
                // Data not yet loaded: the same choice as at startup, a full download for an empty
                // table and a sync otherwise.
                if (realm != null && getVenuesCountInDb() <= 0) {
                    populateVenuesAsync();
                } else {
                    syncVenuesAsync();
                }
                if (realm != null && getEventsCountInDb() <= 0) {
                    populateEventsAsync();
                } else {
                    syncEventsAsync();
                }
            }

            // Centres using the circles that addMarkers just redrew, so a changed filter radius is
            // framed at once.
            centerMapOnMarkers();
        } else if (requestCode == REQUEST_VIEW_VENUE && resultCode == Activity.RESULT_OK) {
            // The venue screen returns the trip as JSON; the promo code shown later is read from
            // that trip, and missing or empty details change nothing.
            boolean promoCode = data.getBooleanExtra(VenueActivity.TAG_PROMO_OBTAINED, false);
            if (promoCode) {
                String details = data.getStringExtra(VenueActivity.TAG_PROMO_CODE_DETAILS);
                if (details != null && !details.isEmpty()) {
                    promoCodeObtained = true;
                    uberTrip = GsonUtils.fromJson(details, Trip.class);
                }
            }
        }
        // The result arrives after onStart, so a code that came back is shown here.
        if (promoCodeObtained && isForeground()) {
            showPromoDialog(uberTrip.getUberPromoCode());
        }
    }


    //Marker add methods
    public void addMarkers() {
        // if the venues have not been populated, do nothing yet
        if (venues == null || venueMarkersAdded || map == null
                || getActivity() == null || getActivity().getResources() == null)
            return;

        // The guard above returns while venues are not loaded, venue pins are current, the map is
        // not ready or the fragment has no activity.
        final Resources resources = getActivity().getResources();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        //Recycle the previous pin bitmap to save memory
        if (bmpSrc != null)
            bmpSrc.recycle();
        bmpSrc = null;

        // clear() removes every marker, circle and overlay on the map. Old marker IDs become
        // invalid, so the venue map is rebuilt from scratch; the tiles, the user's marker and the
        // radius circles are drawn again.
        map.clear();
        refreshMap();
        // Calling the listener directly redraws the user's marker and circles after clear; when it
        // draws, radiusUBER becomes a fresh circle at the last location, which the distance checks
        // below measure from.
        if (locationService != null)
            locationListener.onLocationChanged(locationService.getLastLocation());
        venueMarkersMap = new HashMap<>();

        int countMarkers = 0;
        for (VenueDto venue : venues) {

            //Only add the marker if it is within radius
            if (radiusUBER != null) {
                // distanceBetween puts the distance in metres into results[0], compared with the
                // filter radius in kilometres times 1000; with a radius of 5, a venue 6200 m from
                // the centre is skipped. Without a circle no distance check is made.
                float[] results = new float[1];
                Location.distanceBetween(radiusUBER.getCenter().latitude, radiusUBER.getCenter().longitude,
                        venue.getLatitude(), venue.getLongitude(), results);
                if (results[0] > AppSession.getFilterSelection().getRadius() * 1000)
                    continue;
            }

            //Dont show venue if event is already showing on the map
            boolean addVenue = true;
            if (AppSession.getFilterSelection().isEvent()) {
                // Event times are stored in seconds and multiplied by 1000 for DateTime's
                // milliseconds; an event starting at 100 s and ending at 200 s, checked at 150 s,
                // is running and hides its venue's pin.
                RealmResults<EventDto> results = realm.where(EventDto.class)
                        .equalTo("venueId", venue.getId()).findAll();

                for (EventDto r : results) {
                    DateTime now = DateTime.now();
                    if (now.isAfter(r.getDate_start() * 1000L) && now.isBefore(r.getDate_end() * 1000L) &&
                            venue.getId() == r.getVenueId()) {

                        addVenue = false;
                        break;
                    }
                }
            }


            if (addVenue) {
                // Bounds and count grow before the marker is drawn, so they include this venue
                // even if drawing it throws below.
                builder.include(new LatLng(venue.getLatitude(), venue.getLongitude()));
                countMarkers++;

                // Decoded once per pass and reused for every venue pin.
                if (bmpSrc == null)
                    bmpSrc = BitmapFactory.decodeResource(resources, R.drawable.pin_default);
                try {
                    // venue pins are scaled to half of the resizable part of the source pin
                    int newW = (int) (bmpSrc.getWidth() / 3f + bmpSrc.getWidth() * 2f / 3f * 0.5f);
                    int newH = (int) (bmpSrc.getHeight() / 3f + bmpSrc.getHeight() * 2f / 3f * 0.5f);
                    Bitmap bmp = Bitmap.createScaledBitmap(bmpSrc, newW, newH, true);
                    // The anchor puts the icon point 40% across and about 91% down on the venue's
                    // coordinate.
                    Marker marker = map.addMarker(new MarkerOptions()
                            .anchor(0.4f, 0.907f)
                            .icon(BitmapDescriptorFactory.fromBitmap(bmp))
                            .position(new LatLng(venue.getLatitude(), venue.getLongitude()))
                            .draggable(false));

                    bmp.recycle();
                    // Each pin added reopens the user's marker's info window, which
                    // MapWindowAdapter draws as the empty layout.
                    if (locationMarker != null) {
                        locationMarker.showInfoWindow();
                    }
                    // Only venues recorded here can be clicked, listed or searched; a venue whose
                    // marker throws is left out of all three.
                    venueMarkersMap.put(marker.getId(), venue);
                } catch (Exception ignored) {

                }
            }

        }
        // Set even when no venue was pinned, so later calls skip the venue pass until a load or
        // filter clears it.
        venueMarkersAdded = true;
        // The event pass runs only while the filter shows events and running events exist;
        // otherwise eventMarkersAdded stays as it was.
        if (events != null && !events.isEmpty() && AppSession.getFilterSelection().isEvent()) {
            //Recycle the previous pin bitmap to save memory
            if (bmpSrc != null)
                bmpSrc.recycle();
            bmpSrc = null;

            // Rebuilt like the venue map, since map.clear made the old event IDs invalid.
            eventMarkersMap = new HashMap<>();
            for (EventDto event : events) {

                //Only adds the marker if it is within radius
                if (radiusUBER != null) {
                    float[] results = new float[1];
                    Location.distanceBetween(radiusUBER.getCenter().latitude,
                            radiusUBER.getCenter().longitude,
                            event.getLatitude(), event.getLongitude(), results);
                    if (results[0] > AppSession.getFilterSelection().getRadius() * 1000)
                        continue;
                }
                // Only events running now are pinned, with the same seconds-to-milliseconds
                // conversion as the venue check.
                DateTime now = DateTime.now();
                if (now.isAfter(event.getDate_start() * 1000L) &&
                        now.isBefore(event.getDate_end() * 1000L)) {
                    builder.include(new LatLng(event.getLatitude(), event.getLongitude()));
                    countMarkers++;

                    if (bmpSrc == null)
                        bmpSrc = BitmapFactory.decodeResource(resources, R.drawable.pin_event);
                    try {
                        // event pins are scaled to 1.5 times the resizable part of the source pin
                        int newW = (int) (bmpSrc.getWidth() / 3f + bmpSrc.getWidth() * 2f / 3f * 1.5f);
                        int newH = (int) (bmpSrc.getHeight() / 3f + bmpSrc.getHeight() * 2f / 3f * 1.5f);
                        Bitmap bmp = Bitmap.createScaledBitmap(bmpSrc, newW, newH, true);
                        Marker marker = map.addMarker(new MarkerOptions()
                                .anchor(0.4f, 0.907f)
                                .icon(BitmapDescriptorFactory.fromBitmap(bmp))
                                .position(new LatLng(event.getLatitude(), event.getLongitude()))
                                .draggable(false));
                        bmp.recycle();
                        if (locationMarker != null) {
                            locationMarker.showInfoWindow();
                        }
                        // Recorded so marker clicks, the list and the search can map this marker
                        // back to its event.
                        eventMarkersMap.put(marker.getId(), event);

                    } catch (Exception ignored) {

                    }
                }
            }

            eventMarkersAdded = true;
            // LatLngBounds.Builder.build throws IllegalStateException when nothing was included,
            // so bounds are built only after at least one pin; with none, markerBounds keeps its
            // earlier value.
            if (countMarkers != 0)
                markerBounds = builder.build();
        } else if (countMarkers != 0) {
            markerBounds = builder.build();
        }
    }

    private void centerMapOnMarkers() {
        // Check to ensure that the bounds are calculated and if we're centering for list view
        // because the if statement checks are used when invalidating the view we have no way
        // of knowing to cancel situations where it's called when the list view is in use.
        if (!this.isForeground() || !AppSession.getExplorePage().equals(ExplorePage.MAP)
                || markerBounds == null || map == null)
            return;

        // radius circle has priority
        if (radiusFilter != null) {
            // The camera fits bounds derived by SetLocationActivity from the circle's centre and
            // radius, with 100 pixels of padding on each side.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    SetLocationActivity.convertCenterAndRadiusToBounds(radiusFilter.getCenter(),
                            radiusFilter.getRadius()),
                    100));

        } else if (radiusUBER != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    SetLocationActivity.convertCenterAndRadiusToBounds(radiusUBER.getCenter(),
                            radiusUBER.getRadius()),
                    100));
            // if only one venue and no UBER bounds, just zoom to that marker
        } else {
            // Without any circle, a lone venue or a lone event is zoomed to at level 16; with
            // several places the camera is not moved.
            if (venues.size() == 1 && (events == null || events.isEmpty())) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                venues.get(0).getLatitude(),
                                venues.get(0).getLongitude()), 16)
                );
            } if (events.size() == 1 && (venues == null || venues.isEmpty())) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                events.get(0).getLatitude(),
                                events.get(0).getLongitude()), 16)
                );
            }
        }
    }

    //Map InfoWindowAdapter
    public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter
    {
        /**
         * The context is cast to Activity in getInfoWindow, so it must be an Activity.
         */
        private Context context = null;
        public MapWindowAdapter(Context context)
        {
            this.context = context;
        }
        @Override
        public View getInfoWindow(Marker marker)
        {
            // Returning a view here replaces the whole default window for every marker, so
            // getInfoContents is never asked for content.
            return ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.empty_infowindow, null);
        }
        @Override
        public View getInfoContents(Marker marker)
        {
            return null;
        }
    }

    //Venue/event dialog singular methods
    private void showDialogPlace(final EventDto event) {
        // Only one place dialog exists at a time; a previous one is dismissed before the new one
        // is built.
        if (dialogPlace != null) {
            dialogPlace.dismiss();
        }
        dialogPlace = new DialogPlace(getActivity());
        dialogPlace.setName(event.getName());
        dialogPlace.setMessage(event.getDescription());
        dialogPlace.setShowX(true);
        // The button closes the dialog and opens the details screen with event_id, whose result
        // returns under REQUEST_VIEW_VENUE.
        dialogPlace.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open the details screen and receive the result later

                Intent i = new Intent(getActivity(), VenueActivity.class);
                i.putExtra("event_id", event.getId());
                dialogPlace.dismiss();
                startActivityForResult(i, REQUEST_VIEW_VENUE);
            }
        });
        dialogPlace.show();
    }

    public void showDialogPlace(final VenueDto venue) {
        // Same flow as the event version, with venue_id as the extra.
        if (dialogPlace != null) {
            dialogPlace.dismiss();
        }
        dialogPlace = new DialogPlace(getActivity());
        dialogPlace.setName(venue.getName());
        dialogPlace.setMessage(venue.getDescription());
        dialogPlace.setShowX(true);
        dialogPlace.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open the details screen and receive the result later

                Intent i = new Intent(getActivity(), VenueActivity.class);
                i.putExtra("venue_id", venue.getId());
                dialogPlace.dismiss();
                startActivityForResult(i, REQUEST_VIEW_VENUE);
            }
        });
        dialogPlace.show();
    }

    //region Endpoint populate
    //Call populate endpoint methods to either sync or orUpdate DB
    private void syncVenuesAsync() {
        // A call is skipped while a request is in flight, and after one success per view.
        // venuesRetrieved is cleared only by onCreateView.
        if (!venuesBeingRetrieved && !venuesRetrieved) {
            // Clearing the pin flag makes the next map setup repin venues from the reloaded list.
            venueMarkersAdded = false;
            venuesBeingRetrieved = true;
            // venues comes back sorted newest modification first, so index 0 carries the latest
            // stamp in the cache.
            getAllVenuesFromDb();
            // A count of zero means nothing to sync from, so the flag is released and the full
            // download runs.
            if (getVenuesCountInDb() <= 0) {
                venuesBeingRetrieved = false;
                populateVenuesAsync();
            } else {
                // The server is asked only for venues changed since this stamp; if the newest
                // stored venue has 500, the request carries 500.
                int lastUpdatedVenue = venues.get(0).getDate_modified();
                EtnServiceGenerator.createService(VenueService.class, AppSession.getToken())
                        .getVenueList(AppSession.getCity().getCode().name(), Integer.valueOf(lastUpdatedVenue))
                        .enqueue(new retrofit2.Callback<VenuesList>() {
                            @Override
                            public void onResponse(Call<VenuesList> call, Response<VenuesList> response) {
                                // Success needs a 2xx reply with a body and a venue list; an empty
                                // list means no changes, and the flags and view still update.
                                if (response.isSuccessful() && response.body() != null && response.body().getVenues() != null) {
                                    if (!response.body().getVenues().isEmpty()) {
                                        for (Venue venue : response.body().getVenues()) {
                                            populateOrUpdateVenue(venue);
                                        }
                                    }
                                    getAllVenuesFromDb();
                                    venuesBeingRetrieved = false;
                                    venuesRetrieved = true;
                                    DialogUtils.dismissDialog();

                                    // Replaces venues with the filter's query results, so pins and
                                    // the list follow the current filter.
                                    filterCurrentVenueList();

                                    invalidateView();
                                } else {
                                    // A failed or empty reply is routed through onFailure to show
                                    // the same retry dialog.
                                    onFailure(call, new Throwable());
                                    venuesBeingRetrieved = false;
                                }
                            }

                            @Override
                            public void onFailure(Call<VenuesList> call, Throwable t) {
                                venuesBeingRetrieved = false;

                                DialogUtils.showErrorDialog(getActivity(),
                                        "Something's up with our server, but we're on it. Please try again in a few minutes.",
                                        "Try Again", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Retrying works because onFailure cleared the
                                                // in-flight flag while retrieved is still false.
                                                syncVenuesAsync();
                                            }
                                        });
                            }
                        });
            }
        }
    }

    private void syncEventsAsync() {
        if (!eventsBeingRetrieved && !eventsRetrieved) {
            eventMarkersAdded = false;
            eventsBeingRetrieved = true;
            getAllEventsFromDb();
            // events holds only events running now, so the table can have rows while the list is
            // empty; then there is no stamp to sync from and the full download runs.
            if (getEventsCountInDb() <= 0 || (events != null && events.size() <= 0)) {
                eventsBeingRetrieved = false;
                populateEventsAsync();
            } else {
                // The newest modification stamp among running events is the one sent to the
                // server.
                int lastUpdatedEvent = events.get(0).getDate_modified();
                EtnServiceGenerator.createService(EventService.class, AppSession.getToken())
                        .getEventList(AppSession.getCity().getCode().name(), Integer.valueOf(lastUpdatedEvent))
                        .enqueue(new retrofit2.Callback<EventsList>() {
                            @Override
                            public void onResponse(Call<EventsList> call, Response<EventsList> response) {
                                if (response.isSuccessful() && response.body() != null && response.body().getEvents() != null) {
                                    if (!response.body().getEvents().isEmpty()) {
                                        for (Event event : response.body().getEvents()) {
                                            populateOrUpdateEvent(event);
                                        }
                                    }
                                    getAllEventsFromDb();
                                    eventsBeingRetrieved = false;
                                    eventsRetrieved = true;
                                    DialogUtils.dismissDialog();

                                    // Refilters the venues too, and re-reads running events when
                                    // the filter shows them.
                                    filterCurrentVenueList();

                                    invalidateView();
                                } else {
                                    onFailure(call, new Throwable());
                                    eventsBeingRetrieved = false;
                                }
                            }

                            @Override
                            public void onFailure(Call<EventsList> call, Throwable t) {
                                eventsBeingRetrieved = false;

                                DialogUtils.showErrorDialog(getActivity(),
                                        "Something's up with our server, but we're on it. Please try again in a few minutes.",
                                        "Try Again", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                syncEventsAsync();
                                            }
                                        });
                            }
                        });
            }



        }
    }

    private void populateOrUpdateEvent(Event event) {
        // Looked up before the transaction starts; a missing ID gets a new row, and populate
        // copies the server event into it.
        EventDto dto = realm.where(EventDto.class).equalTo("id", event.getId()).findFirst();

        // One transaction per event, committed before the next one starts.
        realm.beginTransaction();
        if (dto == null) {
            dto = realm.createObject(EventDto.class);
        }
        dto.populate(event);
        realm.commitTransaction();
    }

    private void populateOrUpdateVenue(Venue venue) {
        // Find-or-create by ID, as for events; every field is then copied inside one transaction.
        VenueDto dto = realm.where(VenueDto.class).equalTo("id", venue.getId()).findFirst();

        realm.beginTransaction();
        if (dto == null) {
            dto = realm.createObject(VenueDto.class);
        }
        dto.setId(venue.getId());
        dto.setName(venue.getName());
        dto.setAddress(venue.getAddress());
        dto.setDescription(venue.getDescription());
        dto.setWeighting(venue.getWeighting());
        dto.setImage_id(venue.getImage_id());
        dto.setLatitude(venue.getLatitude());
        dto.setLongitude(venue.getLongitude());
        dto.setDate_modified(venue.getDate_modified());
        dto.setOpeningTimes(venue.getOpening_times());

        // Music type rows are shared by name: an existing row is reused and a new name gets a new
        // row.
        MusicTypeDto musicType = realm.where(MusicTypeDto.class).
                equalTo("musicType", venue.getMusic_type()).findFirst();
        if (musicType == null)
            musicType = realm.createObject(MusicTypeDto.class);
        // A new row gets its name here; a found row is set to the name it already matched.
        if (!musicType.equals(dto.getMusic_type())) {
            musicType.setMusicType(venue.getMusic_type());
        }

        dto.setMusic_type(musicType);

        // Venue type rows follow the same find-or-create-by-name rule as music types.
        VenueTypeDto venueType = realm.where(VenueTypeDto.class).
                equalTo("venueType", venue.getVenue_type()).findFirst();
        if (venueType == null)
            venueType = realm.createObject(VenueTypeDto.class);

        if (!venueType.equals(dto.getVenue_type())) {
            venueType.setVenueType(venue.getVenue_type());
        }

        dto.setVenue_type(venueType);
        realm.commitTransaction();
    }

    //Call the populate Endpoints
    private void populateVenuesAsync() {
        // Guarded only by the in-flight flag, so a full download can also run after venues were
        // already retrieved.
        if (!venuesBeingRetrieved) {
            venueMarkersAdded = false;
            venuesBeingRetrieved = true;

            EtnServiceGenerator.createService(VenueService.class, AppSession.getToken())
                    .getVenueList(AppSession.getCity().getCode().name())
                    .enqueue(new retrofit2.Callback<VenuesList>() {
                        @Override
                        public void onResponse(Call<VenuesList> call, Response<VenuesList> response) {
                            if (response.isSuccessful() && response.body() != null && response.body().getVenues() != null) {
                                List<Venue> venueList = response.body().getVenues();
                                // Every venue is written or updated in its own transaction before
                                // the list is re-read from Realm.
                                for (Venue venue : venueList) {

                                    populateOrUpdateVenue(venue);
                                }
                                getAllVenuesFromDb();

                                venuesBeingRetrieved = false;
                                venuesRetrieved = true;
                                DialogUtils.dismissDialog();

                                filterCurrentVenueList();
                                invalidateView();
                            } else
                                onFailure(call, new Throwable());
                        }

                        @Override
                        public void onFailure(Call<VenuesList> call, Throwable t) {
                            venuesBeingRetrieved = false;

                            DialogUtils.showErrorDialog(getActivity(),
                                    "Something's up with our server, but we're on it. Please try again in a few minutes.",
                                    "Try Again", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            populateVenuesAsync();
                                        }
                                    });
                        }
                    });
        }
    }

    private void populateEventsAsync() {
        // Same flow as the venue download, with events written by populateOrUpdateEvent.
        if (!eventsBeingRetrieved) {
            eventMarkersAdded = false;
            eventsBeingRetrieved = true;
            EtnServiceGenerator.createService(EventService.class, AppSession.getToken())
                    .getEventList(AppSession.getCity().getCode().name())
                    .enqueue(new retrofit2.Callback<EventsList>() {
                        @Override
                        public void onResponse(Call<EventsList> call, Response<EventsList> response) {
                            if (response.isSuccessful() && response.body() != null && response.body().getEvents() != null) {
                                List<Event> eventList = response.body().getEvents();
                                for (Event event : eventList) {
                                    populateOrUpdateEvent(event);
                                }
                                getAllEventsFromDb();

                                eventsBeingRetrieved = false;
                                eventsRetrieved = true;
                                DialogUtils.dismissDialog();

                                filterCurrentVenueList();

                                // When both kinds are retrieved, this call builds the map or list.
                                invalidateView();
                            } else
                                onFailure(call, new Throwable());
                        }

                        @Override
                        public void onFailure(Call<EventsList> call, Throwable t) {
                            eventsBeingRetrieved = false;

                            DialogUtils.showErrorDialog(getActivity(),
                                    "Something's up with our server, but we're on it. Please try again in a few minutes.",
                                    "Try Again", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            populateEventsAsync();
                                        }
                                    });
                        }
                    });

        }
    }
    //endregion

    //Call get all DB Venues and events
    private void getAllEventsFromDb() {
        // Keeps running events only: date_start between 0 and now, date_end between now and
        // Integer.MAX_VALUE, all in seconds. With now at 150 s, an event from 100 s to 200 s is
        // kept and one ending at 140 s is not. Sorted newest modification first, which
        // syncEventsAsync relies on.
        events = realm.where(EventDto.class)
                .between("date_start", 0L, (System.currentTimeMillis() / 1000))
                .between("date_end", (System.currentTimeMillis() / 1000), Integer.MAX_VALUE)
                .findAllSorted("date_modified", Sort.DESCENDING);
    }

    private void getAllVenuesFromDb() {
        // Every stored venue, newest modification first, which syncVenuesAsync relies on for its
        // stamp.
        venues = realm.where(VenueDto.class).findAllSorted("date_modified", Sort.DESCENDING);
    }

    //Filters venues by the selected venue and music types
    private void filterCurrentVenueList() {
        FilterSelection filter = AppSession.getFilterSelection();
        RealmQuery<VenueDto> query = realm.where(VenueDto.class);

        boolean firstTypeFound = false;
        // A selection equal to the default adds no condition; otherwise the types become one OR
        // group of substring matches on the linked type name.
        if (!Arrays.equals(filter.getTypeSelection(), FilterSelection.getDefault().getTypeSelection())) {
            query = query.beginGroup();
            for (String item : filter.getTypeSelection()) {
                if (!firstTypeFound) {
                    query = query.contains("venue_type.venueType", item);
                    firstTypeFound = true;
                } else {
                    query = query.or().contains("venue_type.venueType", item);
                }
            }
            query = query.endGroup();
        }
        // Music gets its own OR group; Realm joins the two groups with AND. Selecting types A or B
        // and music C keeps venues matching (A or B) and C.
        if (!Arrays.equals(filter.getMusicSelection(), FilterSelection.getDefault().getMusicSelection())) {
            boolean firstMusicFound = false;
            query = query.beginGroup();

            for (String item : filter.getMusicSelection()) {
                if (!firstMusicFound) {
                    query = query.contains("music_type.musicType", item);
                    firstMusicFound = true;
                } else {
                    query = query.or().contains("music_type.musicType", item);
                }
            }
            query = query.endGroup();
        }

        // findAll leaves venues without the date sort; the sync methods call getAllVenuesFromDb
        // before reading index 0, which restores the order.
        venues = query.findAll();
        // Events are re-read only while the filter shows them; otherwise the previous list stays.
        if(AppSession.getFilterSelection().isEvent())
            events = realm.where(EventDto.class)
                    .between("date_start", 0L, (System.currentTimeMillis() / 1000))
                    .between("date_end", (System.currentTimeMillis() / 1000), Integer.MAX_VALUE)
                    .findAllSorted("date_modified", Sort.DESCENDING);
    }
}
