// Stand-in for Google Maps' map-ready callback: receives the GoogleMap of a MapView on the main thread.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
