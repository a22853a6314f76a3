/*
 * Assigns StartFragment's three ImageButton fields from the source view by id, and sets them back
 * to null on unbind; ButterKnife.bind in StartFragment uses this class for its target type.
 */
package za.co.caldatix.alvitix.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.alvitix.native_app.R;

public class StartFragment$$ViewBinder<T extends StartFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name goes
    // into that failure message; castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.catch_btn, "field 'catchButton'");
    target.catchButton = finder.castView(view, R.id.catch_btn, "field 'catchButton'");
    view = finder.findRequiredView(source, R.id.feed_btn, "field 'feedButton'");
    target.feedButton = finder.castView(view, R.id.feed_btn, "field 'feedButton'");
    view = finder.findRequiredView(source, R.id.explore_btn, "field 'exploreButton'");
    target.exploreButton = finder.castView(view, R.id.explore_btn, "field 'exploreButton'");
  }

  @Override public void unbind(T target) {
    target.catchButton = null;
    target.feedButton = null;
    target.exploreButton = null;
  }
}
