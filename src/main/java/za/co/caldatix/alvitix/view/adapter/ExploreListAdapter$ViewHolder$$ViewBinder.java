/*
 * Binds the four views of an explore list row into an ExploreListAdapter.ViewHolder. Each id is
 * looked up as a required view, cast to the field's type and stored, and unbind clears the same
 * four fields. The quoted description names the target field, for the error ButterKnife raises
 * when a required view is absent.
 */
package za.co.caldatix.alvitix.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alvitix.native_app.R;

public class ExploreListAdapter$ViewHolder$$ViewBinder<T extends ExploreListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtExploreTitle, "field 'title'");
    target.title = finder.castView(view, R.id.txtExploreTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.txtExploreLocation, "field 'address'");
    target.address = finder.castView(view, R.id.txtExploreLocation, "field 'address'");
    view = finder.findRequiredView(source, R.id.imgExploreRating, "field 'rating'");
    target.rating = finder.castView(view, R.id.imgExploreRating, "field 'rating'");
    // The background field is a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.layoutItem, "field 'background'");
    target.background = view;
  }

  /**
   * Nulls every field that bind filled, so the holder stops referring to the row's views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.address = null;
    target.rating = null;
    target.background = null;
  }
}
