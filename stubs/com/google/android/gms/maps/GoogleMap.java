// Stand-in for Google Maps' map: keeps the markers, circles and tile overlays added to it and its camera; its
// MapView draws them. There is no base map, and the map type and info windows change nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {

        /**
         * True when the click is handled.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {

        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();

    /** In the order added, so later markers are drawn on top. */
    final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    final Map<Circle, CircleOptions> circles = new LinkedHashMap<>();
    final List<TileOverlayOptions> tileOverlays = new ArrayList<>();

    private int markerCount;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markerCount++, options.getPosition(), markers.keySet(), view);
        markers.put(marker, options);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options.getCenter(), options.getRadius(), circles.keySet(), view);
        circles.put(circle, options);
        view.invalidate();
        return circle;
    }

    /**
     * The overlay is kept but its tiles are not fetched or drawn.
     */
    public void addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
    }

    public void clear() {
        markers.clear();
        circles.clear();
        tileOverlays.clear();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition moved = update.apply(camera, view.mapWidth(), view.mapHeight());
        camera = CameraPosition.fromLatLngZoom(moved.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom)));
        view.invalidate();
    }

    /**
     * Moves at once, without animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(camera, view.mapWidth(), view.mapHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored: there is no base map to choose.
     */
    public void setMapType(int type) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    /**
     * Ignored: markers are not dragged on the stand-in map.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    /**
     * Ignored: the stand-in map shows no info windows.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }
}
