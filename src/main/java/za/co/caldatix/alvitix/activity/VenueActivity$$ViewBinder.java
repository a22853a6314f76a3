/*
 * Connects VenueActivity's annotated view fields and two click handlers to the inflated layout.
 * bind looks up each view by resource id, casts it to the field's type and stores it on the
 * target, then attaches listeners that call the activity's handlers. unbind clears the stored
 * fields again. bind must run after the layout exists, because every lookup here is required.
 */
package za.co.caldatix.alvitix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvito.view.TypefaceTextView;
import com.alvitix.native_app.R;

/**
 * The type bound limits target to VenueActivity or a subclass, so the package-visible fields and
 * handler methods used below can be reached.
 */
public class VenueActivity$$ViewBinder<T extends VenueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and puts the description string in
    // the message. A layout missing one of these views therefore fails at bind time rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.imgBanner, "field 'imgBanner'");
    // castView takes its target type from the field's declared type, so an id that points at a
    // different widget class fails here with the same description.
    target.imgBanner = finder.castView(view, R.id.imgBanner, "field 'imgBanner'");
    view = finder.findRequiredView(source, R.id.imgVenueType, "field 'imgVenueType'");
    target.imgVenueType = finder.castView(view, R.id.imgVenueType, "field 'imgVenueType'");
    view = finder.findRequiredView(source, R.id.imgVanueRating, "field 'imgVanueRating'");
    target.imgVanueRating = finder.castView(view, R.id.imgVanueRating, "field 'imgVanueRating'");
    view = finder.findRequiredView(source, R.id.txtEventTitle, "field 'txtEventTitle'");
    target.txtEventTitle = finder.castView(view, R.id.txtEventTitle, "field 'txtEventTitle'");
    view = finder.findRequiredView(source, R.id.txtEventDescription, "field 'txtEventDescription'");
    target.txtEventDescription = finder.castView(view, R.id.txtEventDescription, "field 'txtEventDescription'");
    view = finder.findRequiredView(source, R.id.txtVenueTitle, "field 'txtVenueTitle'");
    target.txtVenueTitle = finder.castView(view, R.id.txtVenueTitle, "field 'txtVenueTitle'");
    view = finder.findRequiredView(source, R.id.txtVenueDescription, "field 'txtVenueDescription'");
    target.txtVenueDescription = finder.castView(view, R.id.txtVenueDescription, "field 'txtVenueDescription'");
    view = finder.findRequiredView(source, R.id.txtVenueTimes, "field 'txtVenueTimes'");
    target.txtVenueTimes = finder.castView(view, R.id.txtVenueTimes, "field 'txtVenueTimes'");
    view = finder.findRequiredView(source, R.id.txtVenueMusic, "field 'txtVenueMusic'");
    target.txtVenueMusic = finder.castView(view, R.id.txtVenueMusic, "field 'txtVenueMusic'");
    view = finder.findRequiredView(source, R.id.txtEventTime, "field 'txtEventTime'");
    target.txtEventTime = finder.castView(view, R.id.txtEventTime, "field 'txtEventTime'");
    view = finder.findRequiredView(source, R.id.txtVenueTitleEvent, "field 'txtVenueTitleEvent'");
    target.txtVenueTitleEvent = finder.castView(view, R.id.txtVenueTitleEvent, "field 'txtVenueTitleEvent'");
    view = finder.findRequiredView(source, R.id.txtVenueAddressEvent, "field 'txtVenueAddressEvent'");
    target.txtVenueAddressEvent = finder.castView(view, R.id.txtVenueAddressEvent, "field 'txtVenueAddressEvent'");
    view = finder.findRequiredView(source, R.id.txtUberTime, "field 'txtUberTime'");
    target.txtUberTime = finder.castView(view, R.id.txtUberTime, "field 'txtUberTime'");
    view = finder.findRequiredView(source, R.id.layoutUberTime, "field 'layoutUberTime'");
    target.layoutUberTime = finder.castView(view, R.id.layoutUberTime, "field 'layoutUberTime'");
    // The two buttons are not kept in fields; only their click listeners are installed, which is
    // why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btnVenueRate, "method 'btnVenueRateClickListener'");
    // DebouncingOnClickListener ignores any further click, on either button, until it re-enables
    // itself on the main thread after a click. A rapid double tap therefore runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnVenueRateClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btnVenueUber, "method 'btnVenueUberClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnVenueUberClickListener();
      }
    });
  }

  /**
   * Nulls the fourteen view fields so the activity stops referring to the views; the listeners set
   * by bind stay on the buttons.
   */
  @Override public void unbind(T target) {
    target.imgBanner = null;
    target.imgVenueType = null;
    target.imgVanueRating = null;
    target.txtEventTitle = null;
    target.txtEventDescription = null;
    target.txtVenueTitle = null;
    target.txtVenueDescription = null;
    target.txtVenueTimes = null;
    target.txtVenueMusic = null;
    target.txtEventTime = null;
    target.txtVenueTitleEvent = null;
    target.txtVenueAddressEvent = null;
    target.txtUberTime = null;
    target.layoutUberTime = null;
  }
}
