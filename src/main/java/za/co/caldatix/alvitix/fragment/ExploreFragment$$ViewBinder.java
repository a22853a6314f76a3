/*
 * Copies three views from an inflated layout into ExploreFragment's fields by resource ID: the map
 * view, the list and the search box. ButterKnife's findRequiredView fails when an ID is absent,
 * and castView converts each view to the field's type. unbind sets the same fields back to null.
 */
package za.co.caldatix.alvitix.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jalvito.view.TypefaceAutoCompleteTextView;
import com.google.android.gms.maps.MapView;
import com.alvitix.native_app.R;

public class ExploreFragment$$ViewBinder<T extends za.co.caldatix.alvitix.fragment.ExploreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.editSearch, "field 'autoSearch'");
    target.autoSearch = finder.castView(view, R.id.editSearch, "field 'autoSearch'");
  }

  /**
   * Clearing the fields lets the fragment drop its references to views from a layout it no longer
   * shows.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.list = null;
    target.autoSearch = null;
  }
}
