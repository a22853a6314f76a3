/*
 * Shows an about screen where a swipeable pager of text images sits over a stack of full-screen
 * backgrounds that cross-fade as the user swipes. onCreate inflates the layout and binds views
 * through ButterKnife. initializeView then configures the action bar, a shimmering title, the
 * background stack, the pager with its circle indicator, and a square mask view. The scroll
 * listener relies on imgViews sharing indices with imgs, so background i belongs to page i. Once
 * layout makes the mask view square, its drawable is cut out of its own background by
 * getMaskedBitmap.
 */
package za.co.caldatix.alvitix.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.alvitix.native_app.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.utility.Calculation;

public class AboutActivity extends BaseActivity {

	/**
	 * One text image per page; its length sets the pager's page count, and it may not exceed imgs'
	 * length because the scroll listener indexes imgViews by page position.
	 */
	private static final int[] texts = { R.drawable.tuts_text1, R.drawable.tuts_text2, R.drawable.tuts_text3, R.drawable.tuts_text4, R.drawable.tuts_text5 };
	/**
	 * Background for each page index; imgViews is built from this array, so it has imgs.length
	 * entries.
	 */
	private static final int[] imgs = { R.drawable.bg1, R.drawable.bg5, R.drawable.bg2, R.drawable.bg4, R.drawable.bg3 };

	/**
	 * Background views in page order, entry i showing imgs[i]; filled by initializeView and read
	 * by the scroll listener.
	 */
	private List<ImageView> imgViews = new ArrayList<>();
	@Bind(R.id.shimmer_tv) ShimmerTextView shimmerText;
	@Bind(R.id.img_views) RelativeLayout imgViewsLayout;
	@Bind(R.id.pager) ViewPager viewPager;
	@Bind(R.id.indicator) CirclePageIndicator indicator;
	@Bind(R.id.mask) ImageView maskView;

	public AboutActivity() {
		super();
		// Clearing the base class flag makes setUpActionBar show the custom bar rather than hide
		// it, and it has to be set before BaseActivity.onCreate runs.
		hideActionBar = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_about);
		// Binding must follow setContentView, since the views live in the inflated layout, and
		// must precede initializeView, which uses the bound fields.
		ButterKnife.bind(this);

		initializeView();
	}

	private void initializeView() {
		// Replaces the empty configuration BaseActivity.onCreate applied with the ABOUT title and
		// a visible back button that routes to onBackPressed.
		setUpActionBar(new ActionBarConfiguration.Builder()
				.title("ABOUT")
				.backButtonConfig(new ActionBarButtonConfiguration.Builder().visible(true).clickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						AboutActivity.this.onBackPressed();
					}
				}).build())
				.build()
		);


		shimmerText.setTypeface(Typeface.createFromAsset(getAssets(), "SourceSansPro_Light.ttf"));
		Shimmer shimmer = new Shimmer();
		shimmer.setDuration(2000).setStartDelay(2000).setDirection(Shimmer.ANIMATION_DIRECTION_RTL);
		shimmer.start(shimmerText);

		// Iterates backwards so background 0 is added last and drawn on top, while add(0, ...)
		// keeps imgViews in forward order. With 5 images the adds go 4,3,2,1,0 and imgViews ends
		// as [0,1,2,3,4]. Every view starts GONE until the scroll listener shows it.
		for (int i = imgs.length - 1; i >= 0; i--) {
			ImageView imgv = new ImageView(this);
			imgv.setBackgroundResource(imgs[i]);
			imgViewsLayout.addView(imgv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			imgViews.add(0, imgv);
			imgv.setVisibility(View.GONE);
		}

		ViewPagerAdapter adapter = new ViewPagerAdapter(this, texts, imgs);
		viewPager.setAdapter(adapter);
		// A limit of 9 exceeds the 5 pages, so created pages are kept rather than destroyed.
		viewPager.setOffscreenPageLimit(9);
		indicator.setViewPager(viewPager);

		indicator.setSnap(false);
		indicator.setCentered(true);
		// Stroke of 1 dp and radius of 5 dp are converted to pixels for the screen density.
		indicator.setStrokeWidth(Calculation.convertDpToPixel(1, this));
		indicator.setRadius(Calculation.convertDpToPixel(5, this));
		indicator.setStrokeColor(getResources().getColor(R.color.white));
		indicator.setPageColor(getResources().getColor(R.color.transparent_full));
		indicator.setFillColor(getResources().getColor(R.color.text_red));

		// Runs on each layout pass until the view is square. A non-square view is resized to a
		// square of its shorter side and laid out again. The next pass, with equal sides, draws
		// the masked bitmap and removes the listener. For example, 300x200 sets both params to
		// 200, and the 200x200 pass masks. Zero sizes are skipped because no bitmap can be made
		// from them.
		maskView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				if (maskView.getWidth() > 0 && maskView.getHeight() > 0) {
					if (maskView.getWidth() == maskView.getHeight()) {
						maskView.setImageBitmap(getMaskedBitmap(maskView));
						// The background is already baked into the masked bitmap, so clearing it
						// lets the cut-out areas show what lies behind the view.
						maskView.setBackgroundColor(Color.TRANSPARENT);
						maskView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else if (maskView.getWidth() > maskView.getHeight()) {
						maskView.getLayoutParams().width = maskView.getHeight();
						maskView.getLayoutParams().height = maskView.getHeight();
						maskView.requestLayout();
					} else {
						maskView.getLayoutParams().width = maskView.getWidth();
						maskView.getLayoutParams().height = maskView.getWidth();
						maskView.requestLayout();
					}
				}
			}
		});

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Page from the previous scroll callback, so other backgrounds are hidden only when
			// the position changes.
			int lastpos = 0;

			@Override public void onPageScrollStateChanged(int state) {
			}

			// position is the left page of the swipe and positionOffset runs from 0 toward 1.
			// Background position fades from alpha 1 toward 0, and background position+1 is made
			// visible; it was added earlier, so it sits beneath. For example, offset 0.25 on page
			// 1 gives background 1 alpha 0.75 over background 2.
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				if (imgViews.get(position).getVisibility() != View.VISIBLE)
					imgViews.get(position).setVisibility(View.VISIBLE);
				imgViews.get(position).setAlpha((1.0f - positionOffset));

				// The last page has no next background, so this check keeps the index inside
				// imgViews.
				if (position + 1 < imgs.length) {
					if (imgViews.get(position + 1).getVisibility() != View.VISIBLE)
						imgViews.get(position + 1).setVisibility(View.VISIBLE);
				}

				// When the left page changes, every background except the current pair is set to
				// GONE.
				if (position != lastpos) {
					for (int i = 0; i < imgViews.size(); i++) {
						if (i != position && i != position + 1)
							imgViews.get(i).setVisibility(View.GONE);
					}
				}

				lastpos = position;
			}

			@Override public void onPageSelected(int position) {
			}
		});
	}


	/**
	 * Renders either the view's background or its foreground drawable into a new ARGB_8888 bitmap
	 * the size of the view. The view must already be laid out with non-zero size, because
	 * createBitmap rejects zero dimensions. It also changes the drawable's bounds to match the
	 * view.
	 */
	public Bitmap getBitmapFromView(ImageView v, boolean isBackground) {
		Drawable background;
		if (isBackground)
			background = v.getBackground();
		else
			background = v.getDrawable();

		background.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		background.draw(canvas);
		return bitmap;
	}

	/**
	 * Draws the background into a bitmap, then draws the foreground drawable over it with DST_OUT,
	 * which erases the destination wherever the drawable is opaque. A pixel under a fully opaque
	 * mask pixel ends with alpha 0, and one under a transparent mask pixel is unchanged.
	 */
	public Bitmap getMaskedBitmap(ImageView maskView) {

		Resources res = getResources();
		BitmapFactory.Options ops = new BitmapFactory.Options();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			ops.inMutable = true;
		ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmp = getBitmapFromView(maskView, true);

		Bitmap alteredBitmap;

		// A Canvas can only draw into a mutable bitmap, so an immutable result is swapped for a
		// mutable copy and the original is recycled.
		if (bmp.isMutable())
			alteredBitmap = bmp;
		else {
			alteredBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
			bmp.recycle();
		}
		// Alpha is needed so DST_OUT can leave transparent pixels.
		alteredBitmap.setHasAlpha(true);

		Canvas canvas = new Canvas(alteredBitmap);
		Bitmap mask = getBitmapFromView(maskView, false);
		Paint paint = new Paint();

		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));
		canvas.drawBitmap(mask, 0, 0, paint);

		// The mask is only needed for the draw; the returned bitmap belongs to the caller.
		mask.recycle();
		return alteredBitmap;
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Supplies one page per texts entry, inflating viewpager_item_fragment and setting its txt
	 * image to texts[position].
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		// Declare Variables
		Context context;
		LayoutInflater inflater;
		int[] texts, imgs;

		public ViewPagerAdapter(Context context, int[] texts, int[] imgs) {
			this.context = context;
			this.texts = texts;
			this.imgs = imgs;
		}

		@Override public int getCount() {
			return texts.length;
		}

		@Override public boolean isViewFromObject(View view, Object object) {
			// The page key is the inflated root itself, which instantiateItem returns; the cast
			// assumes that root is a LinearLayout.
			return view == ((LinearLayout) object);
		}

		@Override public Object instantiateItem(ViewGroup container, int position) {
			ImageView txt;

			inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.viewpager_item_fragment, container, false);

			txt = (ImageView) itemView.findViewById(R.id.txt);
			LinearLayout l = (LinearLayout) itemView.findViewById(R.id.main_bg);
			txt.setImageResource(texts[position]);

			// The pager expects instantiateItem to attach the page itself; the returned view is
			// then matched by isViewFromObject and removed in destroyItem.
			container.addView(itemView);

			return itemView;
		}

		@Override public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}
}
