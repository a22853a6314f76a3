/*
 * Runs the launch screen: it checks that GPS is on and, once the "first_start" preference is
 * stored as true, moves on to LoginActivity; otherwise it shows a five-page swipe tutorial. Each
 * page of the ViewPager shows a text image, while a stack of full-screen background images behind
 * the pager crossfades as the user swipes, driven from the indicator's page-change listener. The
 * shimmering label gives way to the login button on the last pages, and that button stores
 * "first_start" so later launches skip the tutorial. A square mask image is cut out of its own
 * background once layout gives it a size. When GPS is off a dialog offers the location settings
 * and re-runs the check when dismissed.
 */
package za.co.caldatix.alvitix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.alvitix.native_app.R;
import com.viewpagerindicator.CirclePageIndicator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.service.LocationLookupService;
import za.co.caldatix.alvitix.utility.Calculation;
import za.co.caldatix.alvitix.utility.PreferencesUtil;
import za.co.caldatix.alvitix.view.DialogUtils;

public class StartActivity extends BaseActivity {

    /**
     * Request code that onActivityResult reacts to by dismissing the dialog, repeating the GPS and
     * login check and rebuilding the view.
     */
    private static final int REQUEST_ENABLE_GPS = 50001;

    RelativeLayout imgViewsLayout;

    /**
     * Text image for each tutorial page; its length is the adapter's page count, so adding an
     * entry adds a page.
     */
    int texts[] = {
            R.drawable.tuts_text1,
            R.drawable.tuts_text2,
            R.drawable.tuts_text3,
            R.drawable.tuts_text4,
            R.drawable.tuts_text5};

    /**
     * Background image behind each page, matched by index to texts; onPageScrolled reads imgViews
     * at the page position, so this needs at least as many entries as texts.
     */
    int imgs[] = {R.drawable.bg1,R.drawable.bg5,R.drawable.bg2,R.drawable.bg4,R.drawable.bg3};

    /**
     * Built from imgs in the same order, so imgViews.get(i) shows imgs[i].
     */
    List<ImageView> imgViews = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_start);

        //Start GPS Service
        LocationLookupService.getInstance(this);

        // finish() inside checkLoginAndGPS does not stop this method, so the tutorial view is
        // still built and the steps below still run for a returning user.
        checkLoginAndGPS();

        initializeView();

        AppSession.initialize();

        // Runs after checkLoginAndGPS, so the "first_start" value read there is the one stored
        // before any clearing here; the tag is then set, so the clear happens only while it is
        // missing.
        if(!PreferencesUtil.settings.getBoolean(AppSession.USER_LATEST_VERSION_TAG,false)){
            PreferencesUtil.clearPreferences();
            PreferencesUtil.putBoolean(AppSession.USER_LATEST_VERSION_TAG, true);
        }

    }

    /**
     * Moves on only when GPS is on and "first_start" is stored as true; with GPS off,
     * checkGpsEnabled shows the settings dialog and nothing else happens here.
     */
    private void checkLoginAndGPS() {
        if(checkGpsEnabled()){
            if(PreferencesUtil.contains("first_start") && PreferencesUtil.getBoolean("first_start")){
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                StartActivity.this.finish();
            }
        }
    }

    private void initializeView() {

        // Final because the page-change listener below fades it against the button.
        final ShimmerTextView tv = (ShimmerTextView) findViewById(R.id.shimmer_tv);

        //##Set font for shimer text
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "SourceSansPro_Light.ttf");
        tv.setTypeface(myTypeface);

        //##Shimer animate
        Shimmer shimmer = new Shimmer();
        // The shimmer sweeps right to left over 2000 ms after a 2000 ms delay.
        shimmer.setDuration(2000).setStartDelay(2000).setDirection(Shimmer.ANIMATION_DIRECTION_RTL);
        shimmer.start(tv);

        // ##Set Button Click
        final Button btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored so later launches skip the tutorial in checkLoginAndGPS once GPS is on.
                PreferencesUtil.putBoolean("first_start", true);
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(intent);
                StartActivity.this.finish();

            }
        });

        // ##parallax imgs
        imgViewsLayout = (RelativeLayout) findViewById(R.id.img_views);
        // Added from last to first, so imgs[0] is added last and sits on top; inserting at index 0
        // keeps imgViews in imgs order. For five images the stack from top is 0,1,2,3,4, which
        // lets the current image fade out over the next one.
        for(int i = imgs.length-1; i >= 0 ; i--) {

            ImageView imgv = new ImageView(this);
            imgv.setBackgroundResource(imgs[i]);
            imgViewsLayout.addView(imgv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            imgViews.add(0, imgv);
            // Every image starts hidden; onPageScrolled reveals the current one and the one after
            // it.
            imgv.setVisibility(View.GONE);
        }

        // ##CUSTOM INDICATOR
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, texts, imgs);
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 5 keeps every page alive so none is re-created while
        // swiping.
        viewPager.setOffscreenPageLimit(5);

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator now listens to the pager and forwards its events to the listener set on
        // the indicator further down.
        mIndicator.setViewPager(viewPager);
        mIndicator.setSnap(false);
        mIndicator.setCentered(true);
        // The 1 dp stroke and 5 dp radius are converted to pixels for this screen's density.
        mIndicator.setStrokeWidth(Calculation.convertDpToPixel(1, this));
        mIndicator.setRadius(Calculation.convertDpToPixel(5, this));
        mIndicator.setStrokeColor(getResources().getColor(R.color.white));
        mIndicator.setPageColor(getResources().getColor(R.color.transparent_full));
        mIndicator.setFillColor(getResources().getColor(R.color.text_red));

        // ##RENDER MASK
        final ImageView maskView = (ImageView) findViewById(R.id.mask);
        // Waits for layout, since the size is zero before the first pass and getBitmapFromView
        // needs a non-zero size for createBitmap.
        maskView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (maskView.getWidth() > 0 && maskView.getHeight() > 0){

                    // Only a square view is rendered; a non-square one is shrunk to its smaller
                    // side and the listener stays attached, so a later pass sees the square size.
                    // For example 400x300 sets both params to 300, and the next pass renders and
                    // removes the listener.
                    if(maskView.getWidth() == maskView.getHeight()){
                        maskView.setImageBitmap(getMaskedBitmap(maskView));
                        // The background is now baked into the bitmap, so clearing it leaves only
                        // the cut-out image showing.
                        maskView.setBackgroundColor(Color.TRANSPARENT);
                        // Removed once rendered so the bitmap is not rebuilt on every layout pass.
                        maskView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }else if (maskView.getWidth() > maskView.getHeight()){
                        maskView.getLayoutParams().width = maskView.getHeight();
                        maskView.getLayoutParams().height = maskView.getHeight();
                    }else{
                        maskView.getLayoutParams().width = maskView.getWidth();
                        maskView.getLayoutParams().height = maskView.getWidth();
                    }
                    Log.d("MASKSIZE",maskView.getWidth()+"x"+ maskView.getHeight());

                }
            }
        });


        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Position from the previous scroll callback, so stale images are hidden only when the
            // position changes.
            int lastpos = 0;

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge and positionOffset runs from 0 toward 1 as
                // the next page slides in.
                Log.d("ONPAGESCROLLED",position+" " + (1-positionOffset));

                // The current image fades from opaque to clear as the offset grows, uncovering the
                // next image below it; at position 1 with offset 0.25, image 1 has alpha 0.75 over
                // image 2.
                if(imgViews.get(position).getVisibility() != View.VISIBLE)
                    imgViews.get(position).setVisibility(View.VISIBLE);

                // ##Handle parallax
                imgViews.get(position).setAlpha(1 - positionOffset);
                // The last page has no next image, so this bound check keeps index 5 from being
                // read at position 4.
                if(position + 1 < imgs.length && imgViews.get(position + 1).getVisibility() != View.VISIBLE)
                    imgViews.get(position + 1).setVisibility(View.VISIBLE);

                // ##Handle gone unseen items
                if(position != lastpos){
                    for(int i = 0; i < imgViews.size(); i++){
                        if(i != position && i != position + 1) {
                            imgViews.get(i).setVisibility(View.GONE);
                        }
                    }
                }
                lastpos = position;

                // ##Handle Button
                if(position >= 3){
                    btn.setVisibility(View.VISIBLE);
                    tv.setVisibility(position == 4 ? View.INVISIBLE : View.VISIBLE);
                }else{
                    btn.setVisibility(View.INVISIBLE);
                    tv.setVisibility(View.VISIBLE);
                }

                // Swiping from page 3 to 4, the label fades out over the first half and the button
                // fades in over the second: offset 0.25 gives label alpha 0.5, offset 0.75 gives
                // button alpha 0.5. This overrides the visibility set just above.
                if(position == 3){
                    if(positionOffset <= 0.5f){
                        tv.setAlpha(1 - positionOffset * 2);
                        if(btn.getVisibility() != View.INVISIBLE)
                            btn.setVisibility(View.INVISIBLE);
                    }else{
                        btn.setAlpha((positionOffset - .5f) * 2);
                        if(tv.getVisibility() != View.INVISIBLE)
                            tv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    /**
     * Checks if the GPS is enabled and sets a dialog
     * @return actual gps status
     */
    private boolean checkGpsEnabled() {
        boolean gps_enabled = false;
        LocationLookupService.getInstance(this);
        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The dialog is shown from here, so each call made while GPS is off shows it again.
        if(!gps_enabled){
            buildAlertMessageNoGps();
        }
        return gps_enabled;
    }

    private void buildAlertMessageNoGps() {
        String message = "Explore The Night would like to use your current location.\nPlease open settings and turn on GPS.";
        // The settings button opens the system location settings; dismissing the dialog re-runs
        // checkLoginAndGPS, which shows the dialog again while GPS is still off.
        DialogUtils.showInfoTwoDialog(this, message, "SETTINGS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra("authorities", new String[]{getPackageName()});
                startActivity(intent);

            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkLoginAndGPS();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("LIFECYCLE", "onActivityResult: req=" + requestCode + ", res=" + resultCode);

        // Dismisses the dialog from buildAlertMessageNoGps, then repeats the start-up check and
        // view set-up.
        if(requestCode == REQUEST_ENABLE_GPS){
            DialogUtils.dismissDialog();
            checkLoginAndGPS();
            initializeView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates one viewpager_item per entry of texts, showing that entry's image.
     */
    public class ViewPagerAdapter extends PagerAdapter{

        Context context;
        int[] texts;
        int[] imgs;
        LayoutInflater inflater;

        public ViewPagerAdapter(Context context, int[] texts, int[] imgs) {
            this.context = context;
            this.texts = texts;
            this.imgs = imgs;
        }


        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The casts here and in destroyItem need the root of viewpager_item to be a
            // LinearLayout, else a ClassCastException is thrown.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the view is added to the pager explicitly just below.
            View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

            ImageView txt = (ImageView) itemView.findViewById(R.id.txt);
            txt.setImageResource(texts[position]);

            ((ViewPager) container).addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((LinearLayout) object);

        }
    }

    /**
     * Draws the view's background or foreground drawable at the view's current size into a new
     * ARGB_8888 bitmap; the view must be laid out and hold that drawable, since a zero size fails
     * in createBitmap and a null drawable fails at setBounds.
     */
    public Bitmap getBitmapFromView(ImageView v, boolean isBackground) {
        Drawable d;
        if(isBackground)
        d = v.getBackground();
        else d = v.getDrawable();
        // Stretches the drawable to the full view size before drawing; this changes the drawable's
        // own bounds.
        d.setBounds(0, 0, v.getWidth(), v.getHeight());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(b);
        d.draw(ca);
        return b;
    }

    /**
     * Takes the background as the base and erases it wherever the image drawable is opaque,
     * leaving the background with the image's shape cut out.
     */
    public Bitmap getMaskedBitmap(ImageView maskView){
        getResources();
        BitmapFactory.Options oPts = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            oPts.inMutable = true;
        }
        oPts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap originalSrc = getBitmapFromView(maskView, true);

        final Bitmap bitmap;
        if (originalSrc.isMutable()) {
            bitmap = originalSrc; //No need to convert
        } else {
            bitmap = originalSrc.copy(Bitmap.Config.ARGB_8888, true); //Convert to mutable
            originalSrc.recycle();
        }

        // Alpha must be honoured so erased pixels become transparent rather than black.
        bitmap.setHasAlpha(true);
        final Canvas canvas = new Canvas(bitmap);

        Bitmap bitmapMask = getBitmapFromView(maskView, false);

        final Paint paint = new Paint();
        // DST_OUT keeps each base pixel scaled by one minus the mask alpha: mask alpha 255 clears
        // it, 0 leaves it, and 64 keeps about 75 percent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(bitmapMask, 0, 0, paint);
        // The mask bitmap is needed only for this draw, so it is recycled at once.
        bitmapMask.recycle();

        return bitmap;
    }
}
