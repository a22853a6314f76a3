/*
 * Hosts the main screen, made of a four-tab pager and a start screen shown over it until the user
 * picks a section. The first three tabs hold content fragments, and the fourth opens a right-hand
 * drawer of info links. Tab selections, start-screen buttons and each page's dismiss callback all
 * route through replaceCurrentFragment, which hides the current child fragment, shows the new one
 * and records the previous tab so a dismiss can step back. currentFragment, currentPosition,
 * lastPosition and the start-screen flags are shared by all these paths, and the adapter must be
 * built before anything reads it. Drawer buttons open web pages, activities or a sliding share
 * menu, most of them logging an analytics event first.
 */
package za.co.caldatix.alvitix.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvito.view.RoundedImageView;
import com.jalvito.view.TypefaceTextView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.githang.viewpagerindicator.IconTabPageIndicator;
import com.google.android.gms.analytics.HitBuilders;
import com.alvitix.native_app.MainViewPagerAdapter;
import com.alvitix.native_app.R;
import com.alvitix.native_app.model.MainPagerItem;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;
import java.util.List;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.activity.AboutActivity;
import za.co.caldatix.alvitix.activity.StartActivity;
import za.co.caldatix.alvitix.activity.WebViewActivity;
import za.co.caldatix.alvitix.api.etn.service.TextContentService;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.ProviderDetails;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.view.Callback;
import za.co.caldatix.alvitix.view.widget.NoScrollViewPager;

public class MainFragment extends BaseFragment {

    @Bind(R.id.drawer_layout) DrawerLayout drawerMenu;
    @Bind(R.id.right_drawer) FrameLayout rightDrawer;
    @Bind(R.id.init_fragment) FrameLayout fragmentView;
    @Bind(R.id.indicator) IconTabPageIndicator indicator;
    @Bind(R.id.pager) NoScrollViewPager viewPager;
    @Bind(R.id.user_avatar) RoundedImageView imgProfilePic;
    @Bind(R.id.user_name) TypefaceTextView txtUserName;
    @Bind(R.id.user_account_type) ImageView imgUserType;
    @Bind(com.facebook.R.id.bottom) LinearLayout bottomMenu;
    @Bind(R.id.dim) View dim;

    /**
     * The child fragment last swapped in by showStartFragment or replaceCurrentFragment; the next
     * swap hides it.
     */
    private BaseFragment currentFragment;
    private MainViewPagerAdapter adapter;

    /**
     * Tab indices 0 to 2, or -1 before any tab has been shown. lastPosition is where a dismiss
     * returns to, and -1 or 0 there means going back to the start screen.
     */
    private int lastPosition = -1;
    private int currentPosition = -1;

    private boolean bottomMenuUp = false;
    /**
     * True until the first content page is swapped in; replaceCurrentFragment clears it together
     * with startScreenShowing.
     */
    private boolean firstCheck = true;
    private boolean startScreenShowing = false;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_main, container, false);

        // Binding must happen before initializeView, because that method dereferences every bound
        // field.
        ButterKnife.bind(this, layout);

        initializeView();

        return layout;
    }

    private void initializeView() {

        drawerMenu.setFocusable(false);
        drawerMenu.setDrawerListener(drawerListener);

        // createViewPagerAdapter also stores the adapter in the adapter field, and the
        // setStartIcons call below depends on that.
        viewPager.setAdapter(createViewPagerAdapter());
        // With four pages, a limit of 4 keeps every page within range of any other. The pager
        // therefore never destroys a page, and each fragment instance persists across tab changes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPagingEnabled(false);

        indicator.setViewPager(viewPager);
        indicator.setOnTabReselectedListener(tabReselectedListener);
        indicator.setOnPageChangeListener(pageChangeListener);

        fragmentView.setVisibility( View.VISIBLE);

        // Starts the tabs in the start-icon mode, which the page paths later switch off with
        // setStartIcons(false).
        adapter.setStartIcons(true);

        showStartFragment();

        // Picasso loads the profile picture asynchronously into the avatar view.
        Picasso.with(getActivity()).load(AppSession.getUserDetails().getProfilePictureUrl()).into(imgProfilePic);
        txtUserName.setText(AppSession.getUserDetails().getSocialName().toUpperCase());
        // Any provider other than FACEBOOK gets the Twitter logo.
        imgUserType.setImageResource(AppSession.getProviderDetails().getUserProvider().equals(ProviderDetails.Provider.FACEBOOK) ? R.drawable.facebook_logo_w : R.drawable.twitter_logo_w);
    }

    /**
     * Each start button opens its matching tab index, 0, 1 or 2, through the same swap used for
     * tab selections.
     */
    private StartFragment.StartButtonListener startButtonListener = new StartFragment.StartButtonListener() {
        @Override
        public void onStartCatchClicked() {
            replaceCurrentFragment(0);
        }

        @Override
        public void onStartFeedClicked() {
            replaceCurrentFragment(1);
        }

        @Override
        public void onStartExploreClicked() {
            replaceCurrentFragment(2);
        }
    };

    private void showStartFragment() {

        indicator.notifyDataSetChanged();

        StartFragment start = new StartFragment();
        start.listener = startButtonListener;

        // The start screen replaces whatever is in the init_fragment container, and the commit
        // runs asynchronously. replaceCurrentFragment flushes pending transactions before it next
        // hides currentFragment.
        getChildFragmentManager().beginTransaction().replace(R.id.init_fragment, start).commit();
        currentFragment = start;

        startScreenShowing = true;
    }

    /**
     * The order of this list fixes the tab indices used throughout: 0 cab, 1 feed, 2 explore and 3
     * the drawer tab. Selecting tab 3 only opens the drawer, so its page is never swapped in as
     * content.
     */
    private MainViewPagerAdapter createViewPagerAdapter() {

        List<MainPagerItem> items = new ArrayList<>();

        MainPagerItem catchcab = new MainPagerItem();
        catchcab.icon = R.drawable.tab_icon_cab;
        catchcab.iconStart = R.drawable.ic_tab_cab;
        catchcab.setClass(CatchFragment.class);
        items.add(catchcab);

        MainPagerItem feed = new MainPagerItem();
        feed.icon = R.drawable.tab_icon_feed;
        feed.iconStart = R.drawable.ic_feed;
        feed.setClass(FeedFragment.class);
        items.add(feed);

        MainPagerItem exploreMap = new MainPagerItem();
        exploreMap.icon = R.drawable.tab_icon_heatmap;
        exploreMap.iconStart = R.drawable.ic_tab_heatmap;
        exploreMap.setClass(ExploreFragment.class);
        items.add(exploreMap);

        MainPagerItem menu = new MainPagerItem();
        menu.icon = R.drawable.ic_more;
        menu.iconStart = R.drawable.ic_more;
        menu.setClass(BaseFragment.class);
        items.add(menu);

        // Kept in a field because the listeners and helpers below read its items by index.
        adapter = new MainViewPagerAdapter(getChildFragmentManager());
        adapter.setItems(items);

        return adapter;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        @Override public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageSelected(int tabPosition) {

            // Guards against -1, which onDrawerClosed passes when the drawer was opened from the
            // start screen before any tab had been shown.
            if(tabPosition >= 0) {

                // Tab 3 only opens the drawer and leaves the position history alone, so closing
                // the drawer can reselect the tab that was on view.
                if(tabPosition == 3){

                    drawerMenu.openDrawer(rightDrawer);

                } else {

                    // Leaves the start screen. The icons switch to their normal set, then the
                    // adapter is notified so the indicator redraws, and only then is the page
                    // swapped in.
                    if (startScreenShowing || (currentPosition == 0 && firstCheck)) {

                        adapter.setStartIcons(false);
                        indicator.setCurrentItem(tabPosition);
                        adapter.notifyDataSetChanged();

                        replaceCurrentFragment(tabPosition);
                        firstCheck = false;
                        startScreenShowing = false;
                    }

                    // Hides the keyboard on whichever fragment currentFragment points at once any
                    // swap above has run.
                    currentFragment.hideKeyboard();

                    // replaceCurrentFragment and the drawer's close select the page already
                    // current; the history moves only for another page.
                    if (currentPosition != tabPosition) lastPosition = currentPosition;
                    currentPosition = tabPosition;

                    // Slot 3 is pointed at the fragment now on view, as replaceCurrentFragment
                    // also does.
                    adapter.getItemObject(3).setInstance(currentFragment);

                    // The pager's visible hint has brought the page to the foreground; a page that
                    // replaceCurrentFragment hid before is shown again.
                    getChildFragmentManager().beginTransaction().show(adapter.getItemObject(tabPosition).getFragmentInstance()).commit();
                    // The dismiss action is set again on every selection and reads lastPosition
                    // only when the dismiss happens. For example, moving from tab 1 to tab 2
                    // leaves lastPosition at 1, so dismissing tab 2 calls
                    // replaceCurrentFragment(1). With lastPosition at -1 or 0, the start screen
                    // comes back instead.
                    adapter.getItemObject(tabPosition).getFragmentInstance().setDismissAction(new Callback() {
                        @Override
                        public void execute() {

                            if (lastPosition == -1 || lastPosition == 0) {

                                showStartFragment();

                                configureActionBar(new ActionBarConfiguration.Builder().title("EXPLORE THE NIGHT").build());

                            } else {

                                replaceCurrentFragment(lastPosition);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Handles reselection of a tab: the first tab leaves the start screen on
     * first use, the last tab opens the drawer.
     */
    private IconTabPageIndicator.OnTabReselectedListener tabReselectedListener = new IconTabPageIndicator.OnTabReselectedListener() {
        @Override
        public void onTabReselected(int position) {

            // When the pager's current item is still 0 with the start screen up, as at first
            // launch, tapping tab 0 arrives as a reselect rather than a page change. It must
            // therefore leave the start screen here, and firstCheck limits this to the first time.
            if(position == 0 && firstCheck){

                adapter.setStartIcons(false);
                indicator.setCurrentItem(0);
                adapter.notifyDataSetChanged();

                replaceCurrentFragment(position);
                firstCheck = false;
            }

            // Reselecting tab 3 opens the drawer, just as selecting it does.
            if(position == 3 ) {
                drawerMenu.openDrawer(rightDrawer);
            }
        }
    };

    /**
     * Drawer listener, changes the ActionBar configuration when the drawer opens
     * and reselects the current tab when it closes.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

            // The back button on the action bar closes the drawer instead of navigating away.
            configureActionBar(new ActionBarConfiguration.Builder()
                            .title("MORE INFO")
                            .backButtonConfig(new ActionBarButtonConfiguration.Builder()
                                    .visible(true)
                                    .clickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            drawerMenu.closeDrawers();

                                        }
                                    })
                                    .build())
                            .build()
            );
        }

        @Override
        public void onDrawerClosed(View drawerView) {

            // Replays selection of the tab that was on view before the drawer opened, moving the
            // indicator back off tab 3. Because the position is unchanged, the history stays as it
            // was.
            indicator.onPageSelected(currentPosition);

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    @OnClick(R.id.btn_about)
    void btnAboutClickListener(){

        // Events go through the application's default tracker before the click's action runs.
        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Menu")
                .setAction("About button")
                .build());

        Intent i = new Intent(getActivity(), AboutActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.btn_termsuse)
    void btnTermsUseClickListener(){

        // Opens WebViewActivity with the page title and the text-content endpoint it should load.
        createWebViewIntent("TERMS OF USE", TextContentService.Endpoint.TERMS_OF_USE);
    }

    @OnClick(R.id.btn_terms)
    void btnTermsClickListener(){

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Menu")
                .setAction("Terms & Conditions button")
                .build());

        createWebViewIntent("TERMS AND CONDITIONS", TextContentService.Endpoint.TERMS_CONDITIONS);
    }

    @OnClick(R.id.btn_privacy)
    void btnPrivacyClickListener(){

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Menu")
                .setAction("Privacy button")
                .build());

        createWebViewIntent("PRIVACY POLICY", TextContentService.Endpoint.PRIVACY_POLICY);
    }

    @OnClick(R.id.btn_accessibility)
    void btnAccessibilityClickListener(){

        createWebViewIntent("ACCESSIBILITY STATEMENT", TextContentService.Endpoint.ACCESSIBILITY);
    }

    @OnClick(R.id.btn_drink_iq)
    void btnDrinkIQClickListener(){

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Menu")
                .setAction("Drink IQ button")
                .build());

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.drinkiq.com")));
    }

    @OnClick(R.id.btn_drink_resp)
    void btnDrinkResponsiblyClickListener(){

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Menu")
                .setAction("Drink Responsibly button")
                .build());

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ara.co.za")));
    }

    @OnClick(R.id.btn_drivedry)
    void btnDriveDryClickListener(){

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.drivedry.co.za/mobi")));
    }

    @OnClick(R.id.btn_logout)
    void btnLogoutClickListener(){

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Menu")
                .setAction("Logout button")
                .build());

        // Session state is cleared before StartActivity is launched.
        AppSession.logout(getActivity());

        Intent i = new Intent(getActivity(), StartActivity.class);
        // CLEAR_TOP removes any activities above an existing StartActivity in the task. Finishing
        // the host activity keeps Back from returning to this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(i);
        getActivity().finish();

    }

    @OnClick(R.id.btn_tell)
    void btnTellAFriendClickListener() {

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Menu")
                .setAction("Tell a friend button")
                .build());

        // bottomMenuUp records whether the menu is out, so the same button toggles it open and
        // shut.
        if(!bottomMenuUp)
            showBottomMenu();
        else
            hideBottomMenu();
    }




    @OnClick(R.id.bottom_menu_btn_cancel)
    void btnBottomMenuCancelClickListener(){

        hideBottomMenu();

    }

    @OnClick(R.id.bottom_menu_btn_facebook)
    void btnBottomMenuFacebookClickListener() {

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("About")
                .setAction("Tell A Friend")
                .build());

        // Shares a link with a title and description through the Facebook SDK. AUTOMATIC mode lets
        // the SDK choose between its native and web dialogs.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("http://www.explorethenight.com"))
                .setContentTitle("Explore The Night")
                .setContentDescription("Check out the #ExploreTheNight app from Alvitix SA, and grab a free UBER ride! Visit http://www.explorethenight.com for more info.")
                .build();

        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    @OnClick(R.id.bottom_menu_btn_twitter)
    void btnBottomMenuTwitterClickListener() {

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("About")
                .setAction("Tell A Friend")
                .build());

        // Opens the Twitter composer prefilled with the share text.
        new TweetComposer.Builder(getActivity())
                .text("Check out the #ExploreTheNight app from Alvitix SA, and grab a free UBER ride! Visit http://www.explorethenight.com for more info.")
                .show();
    }

    @OnClick(R.id.bottom_menu_btn_msg)
    void btnBottomMenuMessageClickListener() {

        ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("About")
                .setAction("Tell A Friend")
                .build());

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // An sms: address with no number opens messaging with no recipient, and the sms_body extra
        // prefills the text.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", "Check out the #ExploreTheNight app from Alvitix SA, and grab a free UBER ride! Visit http://www.explorethenight.com for more info.");
        startActivity(sendIntent);
    }

    @OnClick(R.id.bottom_menu_btn_mail)
    void btnBottomMenuMailClickListener() {

          ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("About")
                .setAction("Tell A Friend")
                .build());

        Intent i = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that handle e-mail messages.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, "Explore The Night");
        i.putExtra(Intent.EXTRA_TEXT, "Check out the #ExploreTheNight app from Alvitix SA, and grab a free UBER ride! Visit http://www.explorethenight.com for more info.");
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            // If no activity can take the intent, a short toast is shown instead of the chooser.
            Toast.makeText(getActivity(), "There are no email clients installed on your device.", Toast.LENGTH_SHORT).show();
        }


    }

    /* HELPER METHODS */

    private void replaceCurrentFragment(int position){

        Log.e("LOGIC", "replaceCurrentFragment::" + position);

        // History moves one step: the tab on view becomes lastPosition, so a dismiss from the new
        // page returns to it.
        lastPosition = currentPosition;
        currentPosition = position;

        // Position 3 has no content page, so for it only the history is updated.
        if(position != 3) {

            // Moves the indicator and pager to this tab. If that changes the page, onPageSelected
            // runs and finds currentPosition already equal, so it does not move the history a
            // second time.
            indicator.setCurrentItem(position);

            MainPagerItem item = adapter.getItemObject(position);

            replaceCurrentFragment(item.getFragmentInstance());

        }
    }

    private void replaceCurrentFragment(BaseFragment fragment){

        Log.e("LOGIC", "replaceCurrentFragment::" + fragment.getClass().getSimpleName());

        if(currentFragment != null) {

            // Applies queued commits, such as the start screen's replace, so the hide and show
            // below act on fragments the manager already holds.
            getChildFragmentManager().executePendingTransactions();
            getChildFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .show(fragment)
                    .commit();

            currentFragment = fragment;

        } else {

            // With no fragment on view, the page is added without a container, under its own tag.
            getChildFragmentManager().beginTransaction()
                    .add(fragment, fragment.getTag()).commit();

            currentFragment = fragment;

        }

        adapter.getItemObject(3).setInstance(currentFragment);

        currentFragment.hideKeyboard();
        fragmentView.setVisibility(View.VISIBLE);

        // Any swap leaves the start screen, so both flags are cleared and the tabs go back to
        // their normal icons.
        startScreenShowing = firstCheck = false;
        adapter.setStartIcons(false);
        indicator.notifyDataSetChanged();

        // A swap made while the drawer is open also closes it, so the new page is not left
        // covered.
        if (drawerMenu.isDrawerOpen(rightDrawer))
            drawerMenu.closeDrawer(rightDrawer);

        fragment.invalidateView();
        // Follows the same rule as the dismiss action in onPageSelected: lastPosition -1 or 0
        // returns to the start screen, and any other tab is swapped back in.
        fragment.setDismissAction(new Callback() {
            @Override
            public void execute() {

                if (lastPosition == -1 || lastPosition == 0) {

                    showStartFragment();

                    configureActionBar(new ActionBarConfiguration.Builder().title("EXPLORE THE NIGHT").build());

                } else {

                    replaceCurrentFragment(lastPosition);
                }
            }
        });
    }

    private void createWebViewIntent(String title, TextContentService.Endpoint endpoint){

        Intent i = new Intent(getActivity(), WebViewActivity.class);
        i.putExtra(WebViewActivity.WV_TAG_TITLE, title);
        // The endpoint enum is passed as a Serializable extra.
        i.putExtra(WebViewActivity.WV_TAG_ENDPOINT, endpoint);
        startActivity(i);

    }

    public void showBottomMenu(){

        // Set before the animation starts, so a second tap on the tell-a-friend button hides the
        // menu.
        bottomMenuUp = true;

        // Slides the menu up from one of its own heights below its resting place (y fraction 1) to
        // 0 over 300 ms. fillAfter keeps the end position once the animation finishes.
        Animation menuAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        menuAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        menuAnim.setDuration(300);
        menuAnim.setFillAfter(true);

        Animation dimAnim = new AlphaAnimation(0, 1);
        dimAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        dimAnim.setDuration(300);
        dimAnim.setFillAfter(true);

        bottomMenu.startAnimation(menuAnim);
        dim.startAnimation(dimAnim);

        bottomMenu.setVisibility( View.VISIBLE);
        dim.setVisibility(View.VISIBLE);
    }

    public void hideBottomMenu(){

        bottomMenuUp = false;

        Animation menuAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        menuAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        menuAnim.setDuration(300);
        menuAnim.setFillAfter(true);
        menuAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
            // clearAnimation drops the retained end transform before the menu becomes GONE, so the
            // next show starts from its laid-out position rather than the slid-out offset.
            @Override public void onAnimationEnd(Animation animation) {

                bottomMenu.clearAnimation();
                bottomMenu.setVisibility( View.GONE);
            }
        });

        Animation dimAnim = new AlphaAnimation(1, 0);
        dimAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        dimAnim.setDuration(300);
        dimAnim.setFillAfter(true);
        dimAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The dim overlay is removed the same way once its fade-out ends.
                dim.clearAnimation();
                dim.setVisibility(View.GONE);

            }
        });

        bottomMenu.startAnimation(menuAnim);
        dim.startAnimation(dimAnim);
    }
}
