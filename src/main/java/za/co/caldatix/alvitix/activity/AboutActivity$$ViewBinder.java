/*
 * Looks up each of the five views the about screen needs by id in the given source and casts it
 * into the matching field of the target activity. unbind sets those same fields back to null so
 * the activity no longer holds the views.
 */
package za.co.caldatix.alvitix.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.romainpiel.shimmer.ShimmerTextView;
import com.alvitix.native_app.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup comes before its cast. The quoted string only names the field in any error the
    // finder raises when a required id is absent.
    view = finder.findRequiredView(source, R.id.shimmer_tv, "field 'shimmerText'");
    target.shimmerText = finder.castView(view, R.id.shimmer_tv, "field 'shimmerText'");
    view = finder.findRequiredView(source, R.id.img_views, "field 'imgViewsLayout'");
    target.imgViewsLayout = finder.castView(view, R.id.img_views, "field 'imgViewsLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.mask, "field 'maskView'");
    target.maskView = finder.castView(view, R.id.mask, "field 'maskView'");
  }

  /**
   * Clears exactly the fields bind assigned, so the target keeps no reference to the view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.shimmerText = null;
    target.imgViewsLayout = null;
    target.viewPager = null;
    target.indicator = null;
    target.maskView = null;
  }
}
