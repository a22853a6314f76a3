/*
 * Listens to the GPS and network providers through LocationManager and passes GPS fixes on to
 * clients of its binder. onStartCommand and the binder's startUpdateLocation register both
 * providers, while onUnbind, onDestroy and stopUpdateLocation drop every registration at once.
 * Only GPS fixes are handled: the first one since onCreate is kept as lastLocation, and each is
 * passed to the LocationChangedListener. Provider enable, disable and status events are handed to
 * the outer LocationListener. getMyLocation combines the kept fix with the providers' last known
 * locations, and onCreate must run first because every method uses locationManager.
 */
package com.alvitix.native_app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class LocationService extends Service implements LocationListener {

	private static final String TAG = "LocationService";

	/**
	 * Minimum time between updates passed to requestLocationUpdates, in milliseconds.
	 */
	private static final long MIN_LOCATION_UPDATE_TIME = 1000;
	/**
	 * Minimum movement between updates in meters; the long is widened to the float parameter of
	 * requestLocationUpdates.
	 */
	private static final long MIN_DISPLACEMENT_FOR_LOCATION_UPDATE = 2;

	/**
	 * Set through the binder; receives only GPS fixes, never network ones.
	 */
	LocationChangedListener locationChangedListener;

	public boolean isSending;

	private NotificationManager mNotificationManager;
	public static final int NOTIF_ID = 543523542;

	/**
	 * Becomes true on the first onStartCommand and is not reset by onUnbind or onDestroy; reported
	 * by the binder's isServiceStarted.
	 */
	boolean serviceStarted = false;

	int number = 0;

	public boolean trackAllChanges = false;

	LocationManager locationManager;

	/**
	 * Gets provider enable, disable and status callbacks, but not location fixes.
	 */
	public LocationListener mOuterListener;

	LocationServiceBinder binder;
	
	/**
	 * GPS is the only provider whose fixes are forwarded; the network provider is registered too
	 * and serves as the fallback in getMyLocation.
	 */
	private String LOCATION_PROVIDER = LocationManager.GPS_PROVIDER;
	private String LOCATION_PROVIDER2 = LocationManager.NETWORK_PROVIDER;

	/**
	 * Uses the same NOTIF_ID each time, so a repeat call replaces the shown notification; needs
	 * mNotificationManager from onCreate.
	 */
	public void showNotification(Notification notif) {
		mNotificationManager.notify(NOTIF_ID, notif);
	}

	/**
	 * Builds the fixed running notification and posts it under NOTIF_ID.
	 */
	public void showNotification(int startIndex) {
		Notification notif = buildNotification();
		showNotification(notif);
	}

	public interface LocationChangedListener{

		void onLocationChanged(Location location);
	}

	/**
	 * Ongoing and with no content intent, so it cannot be swiped away and tapping it opens
	 * nothing.
	 */
	public Notification buildNotification() {
		// create the builder and apply everything we have for the notification
		int smallIconRes = R.drawable.ic_launcher;
		String text = "Location Service is running";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this)
				.setLargeIcon(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_launcher))
				.setSmallIcon(smallIconRes)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(true);

		return builder.getNotification();
	}

	/**
	 * Holds the first GPS fix received since onCreate; later fixes do not replace it.
	 */
	Location lastLocation;

	Location lastSendLocation;

	/**
	 * Gets both system managers that the other methods use without null checks.
	 */
	@Override
	public void onCreate() {
		// initialize

		lastLocation = null;

		lastSendLocation = null;

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Updates stop when a client unbinds, even if the service was also started; they resume
		// only on the next onStartCommand or startUpdateLocation.
		removeLocationUpdates();

		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {

		removeLocationUpdates();
	}

	/**
	 * START_STICKY has the system recreate the service after killing it and call onStartCommand
	 * again, which registers for updates once more.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		serviceStarted = true;
		setUpLocationClient();
		return START_STICKY;
	}

	/**
	 * Each method acts directly on the enclosing service's fields and methods.
	 */
	public class LocationServiceBinder extends Binder {

		public void setOuterLocationListener(LocationListener listener) {
			mOuterListener = listener;
		}
		
		public void setLocationChangedListener(LocationChangedListener l){
			locationChangedListener = l;
		}

		public void startUpdateLocation() {
			setUpLocationClient();

		}

		public void stopUpdateLocation() {
			removeLocationUpdates();
		}

		public boolean isServiceStarted() {
			return serviceStarted;
		}

		public Location getLastLocation() {
			return getMyLocation();
		}

		public boolean isGPSEnabled() {
			return checkGps();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is made on each bind and replaces the stored one.
		binder = new LocationServiceBinder();
		return binder;
	}

	String iodata;

	@Override
	public void onLocationChanged(Location location) {
		Log.d("LOCATION", "changed " + location.getProvider());
		// Network fixes, which setUpLocationClient also asks for, are dropped here.
		if(location.getProvider().equalsIgnoreCase(LOCATION_PROVIDER)){
			
		iodata = "";
		// Only the first GPS fix after onCreate fills lastLocation and lastSendLocation; later
		// fixes leave both unchanged and only reach the listener.
		if (lastLocation == null && location != null) {
			iodata = "in if null ";

			lastLocation = location;

			if (lastSendLocation == null) {

				lastSendLocation = location;

			}

		}
		
		
		if(location!=null && 
				location.getProvider().equalsIgnoreCase(LOCATION_PROVIDER)
				&& locationChangedListener!=null){
			locationChangedListener.onLocationChanged(location);
		}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

        // Forwarded for every provider before this service's own handling.
        if (mOuterListener != null) {
            mOuterListener.onProviderDisabled(provider);
        }
		
		
		if (provider.equalsIgnoreCase(LOCATION_PROVIDER)) {
		}
	}

	@Override
	public void onProviderEnabled(String provider) {

        if (mOuterListener != null) {
            mOuterListener.onProviderEnabled(provider);
        }

		// When GPS is switched back on, only the GPS provider is registered again.
		if (provider.equalsIgnoreCase(LOCATION_PROVIDER)) {
		locationManager.requestLocationUpdates(LOCATION_PROVIDER, MIN_LOCATION_UPDATE_TIME,
					 MIN_DISPLACEMENT_FOR_LOCATION_UPDATE, this);
		}
		
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (mOuterListener != null) {
            mOuterListener.onStatusChanged(provider, status, extras);
        }
		

		if (provider.equalsIgnoreCase(LOCATION_PROVIDER)) {

			// Registers GPS again when its status turns AVAILABLE; other statuses change nothing.
			if (status == LocationProvider.AVAILABLE) {

				locationManager.requestLocationUpdates(LOCATION_PROVIDER,
						MIN_LOCATION_UPDATE_TIME,
						MIN_DISPLACEMENT_FOR_LOCATION_UPDATE, LocationService.this);

			}
		}
	}

	/**
	 * Prefers the fresher of the kept fix and the GPS last known location, and asks the network
	 * provider only when both are missing, so the result can still be null.
	 */
	public Location getMyLocation() {

		Location myLocation = lastLocation;

		// Get location from GPS if it's available

		if (locationManager != null
				&& locationManager.isProviderEnabled(LOCATION_PROVIDER)) {
			Location gpsLastLocation = locationManager
					.getLastKnownLocation(LOCATION_PROVIDER);
			// Example: kept fix at time 100 and GPS last fix at 250 gives the GPS fix; with no
			// kept fix the GPS value is taken even when it is null.
			if (myLocation == null
					|| (myLocation != null && gpsLastLocation != null && gpsLastLocation
							.getTime() > myLocation.getTime())) {
				myLocation = gpsLastLocation;
			}
		}

		// Fall back to the network provider if there is still no location

		if (myLocation == null && locationManager != null
				&& locationManager.isProviderEnabled(LOCATION_PROVIDER2)) {

			// Get last known location

			Location networkLastLocation = locationManager
					.getLastKnownLocation(LOCATION_PROVIDER2);

			// myLocation is always null inside this branch, so the network value is taken
			// outright.
			if (myLocation == null
					|| (myLocation != null && networkLastLocation.getTime() > myLocation
							.getTime())) {
				myLocation = networkLastLocation;
			}

		}

		Log.d("LOC", "getMyLocation " + (myLocation != null));

		return myLocation;

	}
	

	/**
	 * This service is the single listener for both providers; onLocationChanged tells them apart
	 * by provider name.
	 */
	private void setUpLocationClient() {
		Log.d("LOCAT", "start updates");
		// A provider that does not exist is skipped; the other one is still requested.
		try{
		locationManager.requestLocationUpdates(LOCATION_PROVIDER, MIN_LOCATION_UPDATE_TIME,
				 MIN_DISPLACEMENT_FOR_LOCATION_UPDATE, this);
		}catch(IllegalArgumentException e){
			
		}
		try{
		locationManager.requestLocationUpdates(LOCATION_PROVIDER2, MIN_LOCATION_UPDATE_TIME,
				MIN_DISPLACEMENT_FOR_LOCATION_UPDATE, this);
		}catch(IllegalArgumentException e){
			
		}

	}

	/**
	 * One call drops the registrations for both providers.
	 */
	private void removeLocationUpdates() {
				Log.d("LOCAT", "remove updates");
				locationManager.removeUpdates(this);
	}

	/**
	 * True only when the secure setting lists GPS among allowed providers and LocationManager also
	 * reports it enabled.
	 */
	private boolean checkGPSEnabled() {
		String provider = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		return provider.contains(LOCATION_PROVIDER)
				&& locationManager.isProviderEnabled(LOCATION_PROVIDER);
	}
	
	private boolean checkGps(){
		return checkGPSEnabled();
	}

}
