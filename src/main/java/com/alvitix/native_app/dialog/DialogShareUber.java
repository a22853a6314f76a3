/*
 * Shows a themed dialog whose top background is rebuilt after its first layout: the tiled
 * background, a stretched nine-patch mask and a stretched nine-patch shadow are drawn into one
 * bitmap, which becomes the new background. The mask and shadow views are then hidden. Download
 * and share click handlers can be set at any time. Each is kept in a field, attached at once if
 * show() has already looked up its button, and otherwise attached by show().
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
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvito.view.FlowLayout;
import com.jalvito.view.TypefaceButton;
import com.alvitix.native_app.R;

public class DialogShareUber extends Dialog {
	TextView messageTextView;
	TextView nameTextView;
	TextView timeTextView;
	String message;
	String name;
	int time;
	String badges;
	ImageButton btnX;
	FlowLayout badgesLayout;
	TypefaceButton btnDownloadUber;
	TypefaceButton btnShare;
	boolean showX=true;
	View.OnClickListener btnDownloadUberListener;
	View.OnClickListener btnShareListener;
	Context context;
	String btnText;

	public DialogShareUber(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}

	/**
	 * Before the first show() the button field is null, so the listener is only remembered and
	 * show() attaches it later; after show() it is attached directly.
	 */
	public void setDownloadUberListener(View.OnClickListener btnDownloadUberListener) {
		this.btnDownloadUberListener = btnDownloadUberListener;

		if (btnDownloadUber != null)
			this.btnDownloadUber.setOnClickListener(btnDownloadUberListener);
	}

	public void setShareListener(View.OnClickListener btnShareListener) {
		this.btnShareListener = btnShareListener;

		if (btnShare != null)
			this.btnShare.setOnClickListener(btnShareListener);
	}

	/**
	 * Dialog runs onCreate during the first show(), so the layout exists when show() looks up
	 * views after super.show().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_shareuber);
	}

	@Override
	public void show() {
		// Must come first: it creates the content view that the findViewById calls below depend
		// on.
		super.show();

		setCanceledOnTouchOutside(true);

		final View maskView = findViewById(R.id.mask);
		final View shadowView = findViewById(R.id.shadow);
		final LinearLayout topBg = (LinearLayout)findViewById(R.id.top_bg);

		// Once laid out, clip the top background with the mask and overlay the shadow, once:
		// the listener removes itself, and a later show finds the mask already hidden.
		topBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				topBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Posting waits until the current layout pass is over, so all three views report
				// their final sizes; Bitmap.createBitmap throws on a width or height of zero.
				topBg.post(new Runnable() {
					@Override
					public void run() {
						if (maskView.getVisibility() == View.GONE) return;
						Bitmap original = getBitmapFromView(topBg);
						Bitmap mask = getBitmapFromViewNinePatch(maskView);
						Bitmap shadow = getBitmapFromViewNinePatch(shadowView);

						Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(result);
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						// DST_IN keeps the background only where the mask is opaque, scaling its
						// alpha by the mask's alpha: mask alpha 0 erases a pixel, 255 keeps it,
						// 128 halves it.
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
						c.drawBitmap(original, 0, 0, null);
						c.drawBitmap(mask, 0, 0, paint);
						// Drawn with the default source-over mode, so the shadow sits on top of
						// the clipped background and is not clipped itself.
						c.drawBitmap(shadow, 0, 0, null);

						paint.setXfermode(null);

						// Only result is kept, as the new background; the three source bitmaps are
						// freed here.
						original.recycle();
						mask.recycle();
						shadow.recycle();

						topBg.setBackgroundDrawable(new BitmapDrawable(result));
						maskView.setVisibility(View.GONE);
						shadowView.setVisibility(View.GONE);
					}
				});
			}
		});

		findViewById(R.id.btnMoreRides).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		btnDownloadUber = (TypefaceButton)findViewById(R.id.btnGetUber);
		btnShare = (TypefaceButton)findViewById(R.id.btnUberShare);

		if (btnDownloadUberListener != null)
			this.btnDownloadUber.setOnClickListener(btnDownloadUberListener);

		if (btnShareListener != null)
			this.btnShare.setOnClickListener(btnShareListener);
	}

	/**
	 * Draws the view's background into a new ARGB_8888 bitmap of the view's current size, tiling
	 * it in both directions. The background must be a BitmapDrawable, or the cast throws.
	 */
	public Bitmap getBitmapFromView(View v) {
		BitmapDrawable bd = (BitmapDrawable) v.getBackground();
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}

	/**
	 * Like getBitmapFromView, but for a nine-patch background, which is stretched to the view's
	 * size instead of tiled.
	 */
	public Bitmap getBitmapFromViewNinePatch(View v) {
		NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
}
