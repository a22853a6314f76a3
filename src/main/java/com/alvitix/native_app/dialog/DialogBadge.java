/*
 * Shows a dialog with an image, a message and one button, and maps badge code strings to icons and
 * titles. Setters store their values and also update the views once onCreate has found them. A
 * post-layout runnable masks the top background with the nine-patch mask and shadow views. The
 * three static lookups test the same substrings in the same order, so a given code picks a
 * matching small icon, large icon and title; keep their orders in step when adding a key.
 */
package com.alvitix.native_app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvitix.native_app.R;

public class DialogBadge extends Dialog {
	
	String btnText;
	View.OnClickListener btnListener;
	Button btn;
	TextView messageTextView;
	String message;
	Context context;
	int imgRes;
	ImageView imgImageView;
	
	/**
	 * imgRes stays 0 until set, and onCreate passes whatever value is stored to setImageResource.
	 */
	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
		if(imgImageView != null) {
			imgImageView.setImageResource(imgRes);
		}
	}
	
	/**
	 * str must be non-null because toString is called on it. Before creation only the String copy
	 * is kept, so spans in a styled CharSequence are shown only when it is set after onCreate.
	 */
	public void setMessage(CharSequence str) {
		this.message = str.toString();
		if(messageTextView != null) {
			messageTextView.setText(str);
		}
	}
	
	public void setButtonText(String btnText) {
		this.btnText = btnText;
		if(btn != null) {
			btn.setText(btnText);
		}
	}
	
	public void setButtonOnClickListener(View.OnClickListener listener) {
		this.btnListener = listener;
		if(btn != null) {
			btn.setOnClickListener(listener);
		}
	}
	
	public DialogBadge(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_badge);
        
        // A touch outside the dialog window cancels it.
        setCanceledOnTouchOutside(true);
        
        final View mask = findViewById(R.id.mask);
		final View shadow = findViewById(R.id.shadow);
		
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
		
		// Runs after layout, so topBg, mask and shadow report their real sizes for the bitmaps
		// below.
		topBg.post(new Runnable() {
			
			@Override
			public void run() {
				Bitmap src = getBitmapFromView(topBg);
				Bitmap smallMask = getBitmapFromViewNinePatch(mask);
				Bitmap shadowMask = getBitmapFromViewNinePatch(shadow);
				Bitmap dest = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(),Bitmap.Config.ARGB_8888);

				Canvas mCanvas = new Canvas(dest);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				// DST_IN multiplies the alpha of the background already drawn by the mask's alpha,
				// trimming it to the mask's shape. The shadow then goes on top with normal
				// source-over blending.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				mCanvas.drawBitmap(src, 0, 0, null);
				mCanvas.drawBitmap(smallMask, 0, 0, paint);
				mCanvas.drawBitmap(shadowMask, 0, 0, null);
				paint.setXfermode(null);
				
				src.recycle();

				smallMask.recycle();
				shadowMask.recycle();

				// The composite replaces the background, and the helper views are hidden because
				// their look is now in the bitmap.
				topBg.setBackgroundDrawable(new BitmapDrawable(dest));
				mask.setVisibility(View.GONE);
				shadow.setVisibility(View.GONE);
			}
		});
		
		// Message, image and button values stored by the setters before creation are applied here.
		messageTextView = (TextView) findViewById(R.id.msg);
		messageTextView.setText(message);
		
		imgImageView = (ImageView) findViewById(R.id.img);
		imgImageView.setImageResource(imgRes);
		
		btn = (Button) findViewById(R.id.btn);
		btn.setText(btnText);
		if(btnListener != null) {
			btn.setOnClickListener(btnListener);
		}

    }
	
    /*Base method to return bitmap from a View*/
	public Bitmap getBitmapFromView(View view) {
		// The view's background must be a BitmapDrawable, or the cast throws. REPEAT tiles it over
		// the whole view instead of stretching it.
		BitmapDrawable bd = (BitmapDrawable) view.getBackground();
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setBounds(0, 0, view.getWidth(), view.getHeight());
		Bitmap src = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(src);
		bd.draw(mCanvas);

		return src;
	}
	
	/*Method to handle the NinePatchDrawable masks*/
	public Bitmap getBitmapFromViewNinePatch(View view) {
		// The view's background must be a NinePatchDrawable, stretched here to the view's size.
		NinePatchDrawable bd = (NinePatchDrawable) view
				.getBackground();
		bd.setBounds(0, 0, view.getWidth(), view.getHeight());
		Bitmap retVal = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(retVal);
		bd.draw(mCanvas);
		return retVal;
	}
	
	/**
	 * Tests the code for each key substring in a fixed order and returns the drawable for the
	 * first hit, or badge_empty if none match. Matching is case-sensitive and may occur anywhere
	 * in the string. For example, "free tables" hits "free" before "tables" and yields
	 * badge_entry. Several keys share a drawable, such as "swag" and "blinged". A null code throws
	 * NullPointerException.
	 */
	public static int getBadgeResource(String code) {
		if(code.contains("swag")) {
			return R.drawable.badge_swag;
		}
		if(code.contains("heels")) {
			return R.drawable.badge_high;
		}
		if(code.contains("skinnies")) {
			return R.drawable.badge_hipster;
		}
		if(code.contains("blinged")) {
			return R.drawable.badge_swag;
		}
		if(code.contains("sexy")) {
			return R.drawable.badge_babe;
		}
		if(code.contains("steroids")) {
			return R.drawable.badge_cmuscle;
		}
		if(code.contains("sick")) {
			return R.drawable.badge_sick;
		}
		if(code.contains("talent")) {
			return R.drawable.badge_local;
		}
		if(code.contains("retro")) {
			return R.drawable.badge_retro;
		}
		if(code.contains("phat")) {
			return R.drawable.badge_phat;
		}
		if(code.contains("babes")) {
			return R.drawable.badge_babe;
		}
		if(code.contains("chow")) {
			return R.drawable.badge_chow;
		}
		if(code.contains("view")) {
			return R.drawable.badge_view;
		}
		if(code.contains("crazy")) {
			return R.drawable.badge_crazy;
		}
		if(code.contains("chilled")) {
			return R.drawable.badge_chilled;
		}
		if(code.contains("heating")) {
			return R.drawable.badge_warm;
		}
		if(code.contains("jams")) {
			return R.drawable.badge_phat;
		}
		if(code.contains("pumping")) {
			return R.drawable.badge_pump;
		}
		if(code.contains("fire")) {
			return R.drawable.badge_fire;
		}
		if(code.contains("boys")) {
			return R.drawable.badge_man;
		}
		if(code.contains("hipster")) {
			return R.drawable.badge_hipster;
		}
		// Checked after "sexy" and "babes", which map to the same drawable, so order here only
		// matters when a code holds keys with different drawables.
		if(code.contains("hot")) {
			return R.drawable.badge_babe;
		}
		if(code.contains("candy")) {
			return R.drawable.badge_man;
		}
		if(code.contains("free")) {
			return R.drawable.badge_entry;
		}
		if(code.contains("queue")) {
			return R.drawable.badge_long;
		}
		if(code.contains("classy")) {
			return R.drawable.badge_joint;
		}
		if(code.contains("bangin")) {
			return R.drawable.badge_bar;
		}
		if(code.contains("tables")) {
			return R.drawable.badge_entry;
		}
		if(code.contains("pool")) {
			return R.drawable.badge_pool;
		}
		if(code.contains("nighter")) {
			return R.drawable.badge_nighter;
		}
		if(code.contains("foosball")) {
			return R.drawable.badge_foosball;
		}
		return R.drawable.badge_empty;
	}
	
	/**
	 * Uses the same key order as getBadgeResource and returns a fixed title for the first match.
	 * If no key matches, the code itself becomes the title. For example, "karaoke" gives
	 * "KARAOKE". A null code throws NullPointerException.
	 */
	public static String getBigBadgeText(String code) {
		if(code.contains("swag")) {
			return "SWAG CENTRAL";
		}
		if(code.contains("heels")) {
			return "HIGH HEEL ALERT";
		}
		if(code.contains("skinnies")) {
			return "HIPSTER HEAVEN";
		}
		if(code.contains("blinged")) {
			return "SWAG CENTRAL";
		}
		if(code.contains("sexy")) {
			return "BABE WATCH";
		}
		if(code.contains("steroids")) {
			return "MUSCLE METER";
		}
		if(code.contains("sick")) {
			return "SICK BEATS";
		}
		if(code.contains("talent")) {
			return "LOCAL TALENT";
		}
		if(code.contains("retro")) {
			return "RETRO CHEESE";
		}
		if(code.contains("phat")) {
			return "PHAT BASS";
		}
		if(code.contains("babes")) {
			return "BABE WATCH";
		}
		if(code.contains("chow")) {
			return "CHOW SPOT";
		}
		if(code.contains("view")) {
			return "GREAT VIEW";
		}
		if(code.contains("crazy")) {
			return "CRAZY";
		}
		if(code.contains("chilled")) {
			return "CHILLED VIBES";
		}
		if(code.contains("heating")) {
			return "WARMING UP";
		}
		if(code.contains("jams")) {
			return "PHAT BASS";
		}
		if(code.contains("pumping")) {
			return "PUMPING";
		}
		if(code.contains("fire")) {
			return "ON FIRE";
		}
		if(code.contains("boys")) {
			return "MAN CANDY";
		}
		if(code.contains("hipster")) {
			return "HIPSTER HEAVEN";
		}
		if(code.contains("hot")) {
			return "BABE WATCH";
		}
		if(code.contains("candy")) {
			return "MAN CANDY";
		}
		if(code.contains("free")) {
			return "FREE ENTRY";
		}
		if(code.contains("queue")) {
			return "LONG QUEUE";
		}
		if(code.contains("classy")) {
			return "CLASSY JOINT";
		}
		if(code.contains("bangin")) {
			return "BANGIN' BAR";
		}
		if(code.contains("tables")) {
			return "OPEN TABLES";
		}
		if(code.contains("pool")) {
			return "POOL";
		}
		if(code.contains("nighter")) {
			return "ALL NIGHTER";
		}
		if(code.contains("foosball")) {
			return "FOOSBALLIN'";
		}
		// Reached only when no key matched. An empty code gives an empty title.
		if(code.isEmpty()) {
			return "";
		}
		// toUpperCase uses the default locale, so the fallback title can differ with the device
		// language.
		return code.toUpperCase();
	}
	
	/**
	 * Large variant of getBadgeResource. It tests the same keys in the same order and returns the
	 * _b drawable of the first match, or badge_empty_b if none match.
	 */
	public static int getBigBadgeResource(String code) {
		if(code.contains("swag")) {
			return R.drawable.badge_swag_b;
		}
		if(code.contains("heels")) {
			return R.drawable.badge_high_b;
		}
		if(code.contains("skinnies")) {
			return R.drawable.badge_hipster_b;
		}
		if(code.contains("blinged")) {
			return R.drawable.badge_swag_b;
		}
		if(code.contains("sexy")) {
			return R.drawable.badge_babe_b;
		}
		if(code.contains("steroids")) {
			return R.drawable.badge_cmuscle_b;
		}
		if(code.contains("sick")) {
			return R.drawable.badge_sick_b;
		}
		if(code.contains("talent")) {
			return R.drawable.badge_local_b;
		}
		if(code.contains("retro")) {
			return R.drawable.badge_retro_b;
		}
		if(code.contains("phat")) {
			return R.drawable.badge_phat_b;
		}
		if(code.contains("babes")) {
			return R.drawable.badge_babe_b;
		}
		if(code.contains("chow")) {
			return R.drawable.badge_chow_b;
		}
		if(code.contains("view")) {
			return R.drawable.badge_view_b;
		}
		if(code.contains("crazy")) {
			return R.drawable.badge_crazy_b;
		}
		if(code.contains("chilled")) {
			return R.drawable.badge_chilled_b;
		}
		if(code.contains("heating")) {
			return R.drawable.badge_warm_b;
		}
		if(code.contains("jams")) {
			return R.drawable.badge_phat_b;
		}
		if(code.contains("pumping")) {
			return R.drawable.badge_pump_b;
		}
		if(code.contains("fire")) {
			return R.drawable.badge_fire_b;
		}
		if(code.contains("boys")) {
			return R.drawable.badge_man_b;
		}
		if(code.contains("hipster")) {
			return R.drawable.badge_hipster_b;
		}
		if(code.contains("hot")) {
			return R.drawable.badge_babe_b;
		}
		if(code.contains("candy")) {
			return R.drawable.badge_man_b;
		}
		if(code.contains("free")) {
			return R.drawable.badge_entry_b;
		}
		if(code.contains("queue")) {
			return R.drawable.badge_long_b;
		}
		if(code.contains("classy")) {
			return R.drawable.badge_joint_b;
		}
		if(code.contains("bangin")) {
			return R.drawable.badge_bar_b;
		}
		if(code.contains("tables")) {
			return R.drawable.badge_entry_b;
		}
		if(code.contains("pool")) {
			return R.drawable.badge_pool_b;
		}
		if(code.contains("nighter")) {
			return R.drawable.badge_nighter_b;
		}
		if(code.contains("foosball")) {
			return R.drawable.badge_foosball_b;
		}
		return R.drawable.badge_empty_b;
	}

}
