/*
 * Binds the four views of a feed row into a FeedListAdapter.ViewHolder. Each id must be present in
 * the row, is cast to the field's declared type and stored, and unbind clears the same fields. The
 * quoted strings name the field in the error ButterKnife raises when a view is missing.
 */
package za.co.caldatix.alvitix.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alvitix.native_app.R;

public class FeedListAdapter$ViewHolder$$ViewBinder<T extends FeedListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtFeedTitle, "field 'title'");
    target.title = finder.castView(view, R.id.txtFeedTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.txtFeedLocation, "field 'place'");
    target.place = finder.castView(view, R.id.txtFeedLocation, "field 'place'");
    view = finder.findRequiredView(source, R.id.txtFeedContent, "field 'text'");
    target.text = finder.castView(view, R.id.txtFeedContent, "field 'text'");
    view = finder.findRequiredView(source, R.id.imgFeedType, "field 'venueType'");
    target.venueType = finder.castView(view, R.id.imgFeedType, "field 'venueType'");
  }

  /**
   * Nulls each field that bind set, so the holder drops its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.place = null;
    target.text = null;
    target.venueType = null;
  }
}
