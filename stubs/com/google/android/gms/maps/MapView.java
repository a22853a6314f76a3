// Stand-in for Google Maps' MapView: a plain view that draws its GoogleMap's circles and marker icons at their
// Web Mercator points (no base map, no tiles), pans the camera when dragged and reports a tap on a marker's icon
// to the marker-click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only a one-finger drag moves the camera here; unlike Google Maps' MapView, which also zooms on
 * pinch and double tap, the zoom changes only when code sends a camera update.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // The stand-in holds nothing that follows the host's lifecycle.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * The view's width, or the display's while the view is not laid out yet.
     */
    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (CircleOptions circle : map.circles.values()) {
            if (!circle.isVisible()) {
                continue;
            }
            Point centre = projection.toScreenLocation(circle.getCenter());
            float radius = (float) (circle.getRadius() / projection.metresPerPixel(circle.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(centre.x, centre.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(centre.x, centre.y, radius, paint);
        }
        for (MarkerOptions marker : map.markers.values()) {
            RectF bounds = iconBounds(projection, marker);
            if (bounds != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), bounds.left, bounds.top, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                    return true;
                }
                dragging = true;
                // The camera moves against the finger, so the point under it stays under it.
                LatLng target = map.getProjection().fromScreen(mapWidth() / 2.0 - (event.getX() - lastX),
                        mapHeight() / 2.0 - (event.getY() - lastY));
                map.moveCamera(CameraUpdateFactory.newLatLng(target));
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null && map.getOnMarkerClickListener() != null) {
                        map.getOnMarkerClickListener().onMarkerClick(marker);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The topmost marker whose icon holds the point.
     */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Map.Entry<Marker, MarkerOptions>> entries = new ArrayList<>(map.markers.entrySet());
        for (int i = entries.size() - 1; i >= 0; i--) {
            RectF bounds = iconBounds(projection, entries.get(i).getValue());
            if (bounds != null && bounds.contains(x, y)) {
                return entries.get(i).getKey();
            }
        }
        return null;
    }

    private static RectF iconBounds(Projection projection, MarkerOptions marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        Bitmap icon = marker.getIcon().getBitmap();
        Point point = projection.toScreenLocation(marker.getPosition());
        float left = point.x - marker.getAnchorU() * icon.getWidth();
        float top = point.y - marker.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }
}
