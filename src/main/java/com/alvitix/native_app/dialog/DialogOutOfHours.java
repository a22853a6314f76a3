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
import android.widget.LinearLayout;

import com.alvitix.native_app.R;

/**
 * Dialog whose top panel background is composited at runtime: a tiled bitmap clipped to a
 * nine-patch mask, with a nine-patch shadow drawn over it.
 */
public class DialogOutOfHours extends Dialog
{
	View.OnClickListener btnListener;

	Context context;

	public DialogOutOfHours(Context context)
	{
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_out_of_hours);
	}

	@Override
	public void show()
	{
		// super.show() must come first: on the first show it runs onCreate, which sets the content
		// view, so findViewById would return null before it.
		super.show();
		this.setCanceledOnTouchOutside(true);

		final View maskView = findViewById(R.id.mask);
		final View shadowView = findViewById(R.id.shadow);
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);

		ViewTreeObserver vto = topBg.getViewTreeObserver();
		// Sizes are zero until layout has run, and Bitmap.createBitmap throws on a zero width or
		// height, so the compositing waits for the first layout pass and is then posted to run
		// after it. The listener removes itself, so later layouts keep the composite.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				topBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				topBg.post(new Runnable()
				{
					@Override
					public void run()
					{
						// A later show finds the composite already made (mask hidden).
						if (maskView.getVisibility() == View.GONE) return;
						// Clip the tiled background to the mask shape and draw the shadow over it
						Bitmap orig = getBitmapFromView(topBg);
						Bitmap mask = getBitmapFromViewNinePatch(maskView);
						Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
						Bitmap newBg = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);

						Canvas c = new Canvas(newBg);
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						// DST_IN keeps the background only where the mask has alpha, so the mask's
						// shape cuts out the panel.
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

						c.drawBitmap(orig, 0, 0, null);
						c.drawBitmap(mask, 0, 0, paint);
						// The shadow is drawn after the mask with no xfermode, so it lands on top
						// and is not clipped.
						c.drawBitmap(shadow, 0, 0, null);

						paint.setXfermode(null);

						// All three sources are baked into newBg by now, so they can be recycled.
						orig.recycle();
						mask.recycle();
						shadow.recycle();

						topBg.setBackgroundDrawable(new BitmapDrawable(newBg));

						// The mask and shadow views only supply shapes; their look is now inside
						// topBg's background.
						maskView.setVisibility(View.GONE);
						shadowView.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * The view's background must be a BitmapDrawable or the cast throws. REPEAT tiles it across
	 * the view's size instead of stretching it.
	 */
	public Bitmap getBitmapFromView(View v)
	{
		BitmapDrawable bd = (BitmapDrawable) v.getBackground();
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}

	/**
	 * The view's background must be a NinePatchDrawable. It is rendered at the view's current
	 * size, so call this only after layout.
	 */
	public Bitmap getBitmapFromViewNinePatch(View v)
	{
		NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
}
