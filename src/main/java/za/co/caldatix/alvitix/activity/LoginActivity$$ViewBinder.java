/*
 * Binds LoginActivity's annotated fields and click handlers to views in its layout. bind looks up
 * each required id through the Finder, casts it into the matching field, and wraps the terms and
 * privacy views in debouncing listeners that call the activity's methods. unbind clears the three
 * view fields. bind needs the layout already set, or the required lookups fail.
 */
package za.co.caldatix.alvitix.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvito.view.TypefaceButton;
import com.alvitix.native_app.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnfb, "field 'btnLoginFacebook'");
    target.btnLoginFacebook = finder.castView(view, R.id.btnfb, "field 'btnLoginFacebook'");
    view = finder.findRequiredView(source, R.id.btntw, "field 'btnLoginTwitter'");
    target.btnLoginTwitter = finder.castView(view, R.id.btntw, "field 'btnLoginTwitter'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkTerms'");
    target.checkTerms = finder.castView(view, R.id.checkBox, "field 'checkTerms'");
    // The terms and privacy views are only looked up for their listeners and are kept in no field.
    view = finder.findRequiredView(source, R.id.terms, "method 'btnTermsOnClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnTermsOnClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.privacy, "method 'btnPrivacyOnClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnPrivacyOnClickListener();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay set on the terms and privacy views.
   */
  @Override public void unbind(T target) {
    target.btnLoginFacebook = null;
    target.btnLoginTwitter = null;
    target.checkTerms = null;
  }
}
