// Stand-in for Google Maps' projection: Web Mercator with 256-pixel tiles at the camera's zoom, the camera's
// target in the middle of the map's view. Screen points are in pixels of the map's view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    static final double TILE_SIZE = 256;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    /** Size of the whole world in pixels at the camera's zoom. */
    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        this.centreX = worldX(camera.target.longitude) * worldSize;
        this.centreY = worldY(camera.target.latitude) * worldSize;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location.longitude) * worldSize - centreX + width / 2.0),
                (int) Math.round(worldY(location.latitude) * worldSize - centreY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }

    LatLng fromScreen(double x, double y) {
        return new LatLng(latitude((y - height / 2.0 + centreY) / worldSize),
                longitude((x - width / 2.0 + centreX) / worldSize));
    }

    /**
     * Metres that one pixel covers at the given latitude.
     */
    double metresPerPixel(double latitude) {
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude)) / worldSize;
    }

    /** Longitude to x as a fraction of the world's width, 0 at 180° W. */
    static double worldX(double longitude) {
        return longitude / 360 + 0.5;
    }

    /** Latitude to y as a fraction of the world's height, 0 at the north edge (about 85° N). */
    static double worldY(double latitude) {
        double sin = Math.min(Math.max(Math.sin(Math.toRadians(latitude)), -0.9999), 0.9999);
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double worldX) {
        return (worldX - 0.5) * 360;
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
