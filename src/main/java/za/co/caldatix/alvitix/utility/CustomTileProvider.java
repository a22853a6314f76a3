package za.co.caldatix.alvitix.utility;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Serves map tiles built from the URL template in FORMAT.
 */
public class CustomTileProvider extends UrlTileProvider {

	private static final String FORMAT = "https://a.tiles.mapbox.com/v4/YOUR_MAPBOX_MAP_ID/%d/%d/%d.png?access_token=YOUR_MAPBOX_ACCESS_TOKEN#4";
	private String mMapIdentifier = "";

	public CustomTileProvider() {
		// Tiles are 256 by 256 pixels.
		super(256, 256);
	}

	@Override
	public URL getTileUrl(int x, int y, int z) {

		// z is the zoom level, x and y are the tile coordinates
		URL url = null;
	    
		try {
			// Arguments go in z, x, y order to fill the zoom, column and row path segments.
			url = new URL(String.format(FORMAT, z, x, y ));
		} catch (MalformedURLException e) {
			// a malformed URL yields no tile
		}

		return url;
	}
}
