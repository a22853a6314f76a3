/*
 * Binds four views of the tutorial layout to TutorialActivity's fields by id, and clears those
 * fields again on unbind.
 */
package za.co.caldatix.alvitix.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalvito.view.TypefaceButton;
import com.alvitix.native_app.R;

public class TutorialActivity$$ViewBinder<T extends za.co.caldatix.alvitix.activity.TutorialActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the source
    // view, so each of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.pageTutorials, "field 'pager'");
    target.pager = finder.castView(view, R.id.pageTutorials, "field 'pager'");
    view = finder.findRequiredView(source, R.id.btnGotIt, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnGotIt, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.indicatorOne, "field 'indicatorOne'");
    target.indicatorOne = finder.castView(view, R.id.indicatorOne, "field 'indicatorOne'");
    view = finder.findRequiredView(source, R.id.indicatorTwo, "field 'indicatorTwo'");
    target.indicatorTwo = finder.castView(view, R.id.indicatorTwo, "field 'indicatorTwo'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views.
    target.pager = null;
    target.btnDone = null;
    target.indicatorOne = null;
    target.indicatorTwo = null;
  }
}
