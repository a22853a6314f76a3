/*
 * Connects MainFragment to its inflated layout. bind looks up each required view by resource id
 * and stores it in the matching field of the target. It then attaches a click listener to each
 * menu and share button, and that listener forwards to the fragment's handler method. Lookups run
 * in a fixed order, so the first id missing from the layout stops binding with an error that names
 * the field or method given in its description string. unbind clears only the ten view fields, and
 * the click listeners stay attached to their views.
 */
package za.co.caldatix.alvitix.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvitix.native_app.R;

/**
 * The type parameter lets one binder serve MainFragment or a subclass of it. The fields and
 * handler methods it reaches are package-visible on MainFragment, so the binder has to stay in the
 * same package.
 */
public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. findRequiredView searches it and fails if
   * the id is absent. castView then casts the found view to the field's declared type and fails if
   * the layout holds a different widget class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerMenu'");
    target.drawerMenu = finder.castView(view, R.id.drawer_layout, "field 'drawerMenu'");
    view = finder.findRequiredView(source, R.id.right_drawer, "field 'rightDrawer'");
    target.rightDrawer = finder.castView(view, R.id.right_drawer, "field 'rightDrawer'");
    view = finder.findRequiredView(source, R.id.init_fragment, "field 'fragmentView'");
    target.fragmentView = finder.castView(view, R.id.init_fragment, "field 'fragmentView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'imgProfilePic'");
    target.imgProfilePic = finder.castView(view, R.id.user_avatar, "field 'imgProfilePic'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'txtUserName'");
    target.txtUserName = finder.castView(view, R.id.user_name, "field 'txtUserName'");
    view = finder.findRequiredView(source, R.id.user_account_type, "field 'imgUserType'");
    target.imgUserType = finder.castView(view, R.id.user_account_type, "field 'imgUserType'");
    // The bottom share menu is looked up by an id from the Facebook library's R class rather than
    // the app's own, so the layout must carry that id.
    view = finder.findRequiredView(source, com.facebook.R.id.bottom, "field 'bottomMenu'");
    target.bottomMenu = finder.castView(view, com.facebook.R.id.bottom, "field 'bottomMenu'");
    view = finder.findRequiredView(source, R.id.dim, "field 'dim'");
    // No cast is needed here because the dim field is declared as a plain View.
    target.dim = view;
    view = finder.findRequiredView(source, R.id.btn_about, "method 'btnAboutClickListener'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any such
    // listener is still pending, so a fast double tap runs the handler once. The clicked view is
    // ignored, and each listener just calls its fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnAboutClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_termsuse, "method 'btnTermsUseClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnTermsUseClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_terms, "method 'btnTermsClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnTermsClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_privacy, "method 'btnPrivacyClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnPrivacyClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_accessibility, "method 'btnAccessibilityClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnAccessibilityClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_drink_iq, "method 'btnDrinkIQClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnDrinkIQClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_drink_resp, "method 'btnDrinkResponsiblyClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnDrinkResponsiblyClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_drivedry, "method 'btnDriveDryClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnDriveDryClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'btnLogoutClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnLogoutClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_tell, "method 'btnTellAFriendClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnTellAFriendClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_menu_btn_cancel, "method 'btnBottomMenuCancelClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnBottomMenuCancelClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_menu_btn_facebook, "method 'btnBottomMenuFacebookClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnBottomMenuFacebookClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_menu_btn_twitter, "method 'btnBottomMenuTwitterClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnBottomMenuTwitterClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_menu_btn_msg, "method 'btnBottomMenuMessageClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnBottomMenuMessageClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_menu_btn_mail, "method 'btnBottomMenuMailClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnBottomMenuMailClickListener();
      }
    });
  }

  /**
   * Only the field references are cleared, so the fragment stops holding the old view tree. The
   * anonymous click listeners still reference target through their views until those views are
   * discarded.
   */
  @Override public void unbind(T target) {
    target.drawerMenu = null;
    target.rightDrawer = null;
    target.fragmentView = null;
    target.indicator = null;
    target.viewPager = null;
    target.imgProfilePic = null;
    target.txtUserName = null;
    target.imgUserType = null;
    target.bottomMenu = null;
    target.dim = null;
  }
}
