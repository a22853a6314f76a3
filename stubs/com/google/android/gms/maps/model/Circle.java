// Stand-in for Google Maps' circle: a circle on the map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.Collection;

public final class Circle {

    private final LatLng center;
    private final double radius;
    private final Collection<Circle> owner;
    private final View view;

    /**
     * Made by GoogleMap.addCircle: owner is the map's collection of circles, view the map's view.
     */
    public Circle(LatLng center, double radius, Collection<Circle> owner, View view) {
        this.center = center;
        this.radius = radius;
        this.owner = owner;
        this.view = view;
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * In metres.
     */
    public double getRadius() {
        return radius;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
