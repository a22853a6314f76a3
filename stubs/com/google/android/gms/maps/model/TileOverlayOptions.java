// Stand-in for Google Maps' tile overlay options: the provider of the tiles of an overlay to add.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private UrlTileProvider tileProvider;
    private float zIndex;

    public TileOverlayOptions tileProvider(UrlTileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
