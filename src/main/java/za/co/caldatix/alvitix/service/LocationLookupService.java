/*
 * Tracks the device location through the Google Play services fused location provider and passes
 * each fix to the registered listeners. Constructing the service builds and connects a
 * GoogleApiClient. Once it connects, updates are requested at the current priority, and each fix
 * is stored as lastLocation and handed on. While AppSession has no city, each fix also asks the
 * city service to resolve one from its coordinates. A found city is saved, the city callback runs,
 * and polling drops to low power unless a caller already chose an accuracy. The instance, listener
 * list and city callback are static, so every caller shares them through getInstance.
 */
package za.co.caldatix.alvitix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.response.City;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.view.Callback;

/**
 * Service to handle location updates across the app
 */
public class LocationLookupService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "alvitix-location-lookup-service";
    /**
     * In milliseconds, used as both the desired and the fastest update interval.
     */
    private static final int INTERVAL = 10 * 1000; // 10 seconds

    /**
     * Each constructor replaces this with an empty list, so listeners registered on an earlier
     * instance are dropped when a new service is created.
     */
    private static List<LocationChangedListener> listeners;
    private static LocationLookupService instance;
    private static Callback cityCallback;

    /**
     * Starts at high accuracy until a city is found or a caller picks an accuracy.
     */
    private int currentPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    /**
     * Becomes true on any call to either accuracy setter, including the automatic calls in
     * onLocationChanged, so the service lowers accuracy on its own at most once.
     */
    private boolean priorityOverride = false;

    private GoogleApiClient apiClient;
    private Location lastLocation;

    /**
     * Each new service becomes the shared instance; the client connects asynchronously, and
     * polling starts only in onConnected.
     */
    public LocationLookupService() {
        super(TAG);
        instance = this;
        listeners = new ArrayList<>();
        buildGoogleApiClient();
        if(apiClient != null) {
            apiClient.connect();
        }
    }

    /**
     * Returns null when no service exists yet, because this call only asks the system to start one
     * and the instance is set later in the constructor. Callers must handle null and ask again.
     */
    public static LocationLookupService getInstance(Context context) {
        // If service is not started, start the service.
        // This will start the gps listener and refine location as required to keep battery usage lower
        if (instance == null){
            Intent i = new Intent(context, LocationLookupService.class);
            context.startService(i);
        }
        return instance;
    }

    public Location getLastLocation(){
        return lastLocation;
    }

    /**
     * A new listener gets the last known fix at once if there is one, then every later fix. Adding
     * the same listener twice makes it notified twice, and each remove call takes out only one
     * entry.
     */
    public void addLocationListener(LocationChangedListener listener){
        if(listener != null) {
            listeners.add(listener);
            if(lastLocation != null){
                listener.onLocationChanged(lastLocation);
            }
        }
    }

    public void removeLocationListener(LocationChangedListener listener){
        if(listener != null)
            listeners.remove(listener);
    }

    public void setLowerLocationAccuracy(){
        startLocationPolling(LocationRequest.PRIORITY_LOW_POWER);
        priorityOverride = true;
    }

    public void setHigherLocationAccuracy(){
        startLocationPolling(LocationRequest.PRIORITY_HIGH_ACCURACY);
        priorityOverride = true;
    }

    /**
     * The priority is stored first, so a later onConnected uses it. When the client is already
     * connected, the old request is removed before a new one is made, which keeps one active
     * request for this listener.
     */
    private void startLocationPolling(int priority){
        currentPriority = priority;
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, createLocationRequest(), this);
        }
    }

    private synchronized void buildGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(ETNApplication.getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Built fresh from currentPriority on each request, so a priority change takes effect only
     * when a new request is made.
     */
    @NotNull
    private LocationRequest createLocationRequest() {
        return LocationRequest.create()
                .setInterval(INTERVAL)
                .setFastestInterval(INTERVAL)
                .setPriority(currentPriority);
    }

    /**
     * Not passed on to IntentService, which would stop the service once its start intent was
     * handled while the client goes on polling for it; it stays started until destroyed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * Releases the location updates and the client; a later getInstance starts a new service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed only while connected, matching the guard in startLocationPolling;
        // disconnect runs either way.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        apiClient.disconnect();
        instance = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intentionally empty; location updates arrive through the GoogleApiClient callbacks
    }

    /**
     * Starts polling at whatever priority is current when the connection completes.
     */
    @Override
    public void onConnected(Bundle bundle) {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, createLocationRequest(), this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("LocationLookupService", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("LocationLookupService", "onConnectionFailed");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored even when null, so getLastLocation can return null after a null fix.
        lastLocation = location;
        if (lastLocation != null) {
            // A copy is notified, so a listener may add or remove listeners from its callback; null
            // entries are pruned from the list itself.
            Iterator<LocationChangedListener> iterator = new ArrayList<>(listeners).iterator();
            while (iterator.hasNext()){
                try {
                    LocationChangedListener listener = iterator.next();
                    if(listener != null){
                        listener.onLocationChanged(lastLocation);
                    }
                    else {
                        // Removes one null entry from the shared list; the copy being iterated is
                        // unaffected.
                        listeners.remove(null);
                    }
                }
                catch (ConcurrentModificationException cce){
                    Log.e("LOCATION", "Too many accesses :: " + Log.getStackTraceString(cce));
                    iterator.remove();
                }
            }

            // If city not set, check for city from location
            if (!AppSession.isCitySet()) {
                // Coordinates are narrowed to float for the request. Because the city is saved
                // only when a response arrives, every fix that comes in before then sends its own
                // lookup.
                EtnServiceGenerator.createCityService().getCity((float)lastLocation.getLatitude(), (float)lastLocation.getLongitude()).enqueue(new retrofit2.Callback<za.co.caldatix.alvitix.api.response.City>() {
                    @Override
                    public void onResponse(Call<za.co.caldatix.alvitix.api.response.City> call, Response<za.co.caldatix.alvitix.api.response.City> response) {
                        // Only a successful response with a body and a city code is used; any
                        // other response, or a failure, leaves the city unset so the next fix
                        // tries again.
                        if (response.isSuccessful() && response.body() != null && response.body().getCode() != null) {
                            za.co.caldatix.alvitix.api.response.City city = response.body();

                            // Found city from api, save to app session
                            za.co.caldatix.alvitix.model.City userCity = new za.co.caldatix.alvitix.model.City();
                            // The response code is mapped through getCityCode, and the center and
                            // radius are copied from the response position.
                            userCity.setCode(za.co.caldatix.alvitix.model.City.getCityCode(city.getCode()));
                            userCity.setCenterLatitude(city.getPosition().getLatitude());
                            userCity.setCenterLongitude(city.getPosition().getLongitude());
                            userCity.setRadius(city.getPosition().getRadius());
                            AppSession.setCity(userCity);
                            if(cityCallback != null)
                                cityCallback.execute();

                            // No longer require high accuracy locations, set to lower power
                            if(!priorityOverride)
                                setLowerLocationAccuracy();
                        }
                    }

                    @Override
                    public void onFailure(Call<za.co.caldatix.alvitix.api.response.City> call, Throwable t) {
                    }
                });
            }
        }
        else {
            // No location available, revert to low accuracy
            if(AppSession.isCitySet() && !priorityOverride)
                setLowerLocationAccuracy();
        }
    }

    /**
     * Replaces any earlier callback; being static, it applies to whichever instance resolves the
     * city, and runs only after the city is saved.
     */
    public void setCityCallback(Callback callback) {
        cityCallback = callback;
    }

    /**
     * Called with each non-null fix, and once at registration when a fix is already known.
     */
    public interface LocationChangedListener {
        void onLocationChanged(Location location);
    }

}
