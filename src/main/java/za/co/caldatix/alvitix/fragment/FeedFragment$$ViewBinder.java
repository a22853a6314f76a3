/*
 * Finds the view with id list in the inflated layout and assigns it to
 * FeedFragment.contributionsList when bound, failing if the layout lacks it. unbind clears the
 * reference again.
 */
package za.co.caldatix.alvitix.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alvitix.native_app.R;

public class FeedFragment$$ViewBinder<T extends FeedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'contributionsList'");
    target.contributionsList = finder.castView(view, R.id.list, "field 'contributionsList'");
  }

  @Override public void unbind(final T target) {
    target.contributionsList = null;
  }
}
