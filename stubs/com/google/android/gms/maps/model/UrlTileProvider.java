// Stand-in for Google Maps' URL tile provider: gives the URL of each map tile of a tile overlay.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {

    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
