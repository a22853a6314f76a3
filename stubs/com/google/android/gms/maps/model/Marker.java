// Stand-in for Google Maps' marker: a marker on the map, known by its id.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.Collection;

public final class Marker {

    private final String id;
    private final LatLng position;
    private final Collection<Marker> owner;
    private final View view;

    /**
     * Made by GoogleMap.addMarker: owner is the map's collection of markers, view the map's view.
     */
    public Marker(String id, LatLng position, Collection<Marker> owner, View view) {
        this.id = id;
        this.position = position;
        this.owner = owner;
        this.view = view;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }

    /**
     * The stand-in map shows no info windows.
     */
    public void showInfoWindow() {
    }
}
