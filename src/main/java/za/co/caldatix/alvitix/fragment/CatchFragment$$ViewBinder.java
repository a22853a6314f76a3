/*
 * Connects a CatchFragment's view fields to the views of its inflated layout, and disconnects them
 * again. bind looks up each view by resource ID in source through the Finder, casts it to the
 * field's declared type and stores it on the target. unbind sets the same twelve fields back to
 * null. bind must run after the layout exists and before any of these fields is read, and no field
 * may be used after unbind.
 */
package za.co.caldatix.alvitix.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvito.view.TouchableWrapper;
import com.jalvito.view.TypefaceTextView;
import com.google.android.gms.maps.MapView;
import com.alvitix.native_app.R;

/**
 * The type parameter lets one binder serve CatchFragment and its subclasses, because it writes
 * only fields declared on CatchFragment.
 */
public class CatchFragment$$ViewBinder<T extends CatchFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. A layout that lacks any of these IDs therefore fails during bind,
   * with the quoted field description in the error, instead of leaving a null field to fail later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // btnSetLocation and progressLoader are declared as plain View, so their lookups need no
    // castView step.
    view = (View) finder.findRequiredView(source, R.id.btn, "field 'btnSetLocation'");
    target.btnSetLocation = view;
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'progressLoader'");
    target.progressLoader = view;
    view = (View) finder.findRequiredView(source, R.id.catchRideTitle, "field 'catchRideTitle'");
    target.catchRideTitle = (TypefaceTextView) finder.castView(view, R.id.catchRideTitle, "field 'catchRideTitle'");
    view = (View) finder.findRequiredView(source, R.id.mapView, "field 'mMapView'");
    target.mMapView = (MapView) finder.castView(view, R.id.mapView, "field 'mMapView'");
    view = (View) finder.findRequiredView(source, R.id.address_info, "field 'addressInfo'");
    target.addressInfo = (LinearLayout) finder.castView(view, R.id.address_info, "field 'addressInfo'");
    view = (View) finder.findRequiredView(source, R.id.pickupaddress, "field 'pickupAddress'");
    target.pickupAddress = (TextView) finder.castView(view, R.id.pickupaddress, "field 'pickupAddress'");
    view = (View) finder.findRequiredView(source, R.id.pickuptime, "field 'pickupTime'");
    target.pickupTime = (TextView) finder.castView(view, R.id.pickuptime, "field 'pickupTime'");
    view = (View) finder.findRequiredView(source, R.id.location_type, "field 'locationType'");
    target.locationType = (TextView) finder.castView(view, R.id.location_type, "field 'locationType'");
    view = (View) finder.findRequiredView(source, R.id.change_loc, "field 'changeLoc'");
    target.changeLoc = (ImageButton) finder.castView(view, R.id.change_loc, "field 'changeLoc'");
    view = (View) finder.findRequiredView(source, R.id.marker_view, "field 'markerView'");
    target.markerView = (ImageView) finder.castView(view, R.id.marker_view, "field 'markerView'");
    view = (View) finder.findRequiredView(source, R.id.fragment_layout, "field 'fragmentLayout'");
    target.fragmentLayout = (FrameLayout) finder.castView(view, R.id.fragment_layout, "field 'fragmentLayout'");
    view = (View) finder.findRequiredView(source, R.id.touchMapView, "field 'touchMapView'");
    target.touchMapView = (TouchableWrapper) finder.castView(view, R.id.touchMapView, "field 'touchMapView'");
  }

  /**
   * Clears every reference that bind set, so the fragment stops holding views from a layout that
   * has been torn down.
   */
  @Override
  public void unbind(T target) {
    target.btnSetLocation = null;
    target.progressLoader = null;
    target.catchRideTitle = null;
    target.mMapView = null;
    target.addressInfo = null;
    target.pickupAddress = null;
    target.pickupTime = null;
    target.locationType = null;
    target.changeLoc = null;
    target.markerView = null;
    target.fragmentLayout = null;
    target.touchMapView = null;
  }
}
