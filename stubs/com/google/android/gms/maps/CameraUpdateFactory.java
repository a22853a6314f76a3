// Stand-in for Google Maps' camera update factory: moves to a point, to a point and zoom, or to fit a box.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return CameraPosition.fromLatLngZoom(latLng, camera.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return CameraPosition.fromLatLngZoom(latLng, zoom);
            }
        };
    }

    /**
     * Centres the box and takes the largest zoom at which it fits in the map less the padding (pixels) on
     * each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                double west = Projection.worldX(bounds.southwest.longitude);
                double east = Projection.worldX(bounds.northeast.longitude);
                if (east < west) {
                    // the box crosses the 180th meridian
                    east += 1;
                }
                double north = Projection.worldY(bounds.northeast.latitude);
                double south = Projection.worldY(bounds.southwest.latitude);
                double zoom = Math.min(
                        log2((width - 2 * padding) / ((east - west) * Projection.TILE_SIZE)),
                        log2((height - 2 * padding) / ((south - north) * Projection.TILE_SIZE)));
                LatLng centre = new LatLng(Projection.latitude((north + south) / 2),
                        Projection.longitude((west + east) / 2));
                return CameraPosition.fromLatLngZoom(centre, (float) zoom);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
