/*
 * Shows a dialog from dialog_finding_location whose top_bg background is replaced, after the
 * dialog appears, by a bitmap built from a tiled background, a nine-patch mask and a nine-patch
 * shadow. onCreate only sets the layout; show looks up the three views and posts the composition
 * each time it is called.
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
import android.widget.LinearLayout;

import com.alvitix.native_app.R;

/**
 * Has no buttons; the background is composed on the first show() rather than in onCreate.
 */
public class DialogFindingLocation extends Dialog {
	private Context context;
	public DialogFindingLocation(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_finding_location);
	}
	
	@Override
	public void show() {
		// On the first call, super.show() runs onCreate, so the views below exist when they are
		// looked up.
		super.show();

		final View maskView = findViewById(R.id.mask);
		final View shadowView = findViewById(R.id.shadow);
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
		// Posted so top_bg is laid out with a nonzero size before bitmaps are made from it.
		topBg.post(new Runnable() {
			public void run() {
				// A later show finds the composite already made (mask hidden).
				if (maskView.getVisibility() == View.GONE) return;
				Bitmap original = getBitmapFromView(topBg);
				Bitmap mask = getBitmapFromViewNinePatch(maskView);
				Bitmap shadow = getBitmapFromViewNinePatch(shadowView);

				Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(result);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// DST_IN cuts the drawn background to the mask's alpha; the shadow drawn after it
				// is not cut.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				c.drawBitmap(original, 0, 0, null);
				c.drawBitmap(mask, 0, 0, paint);
				c.drawBitmap(shadow, 0, 0, null);
				paint.setXfermode(null);

				original.recycle();
				mask.recycle();
				shadow.recycle();

				topBg.setBackgroundDrawable(new BitmapDrawable(result));
				// Hiding the mask is also what the guard above checks, so this marks the composite
				// as done for later shows.
				maskView.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
			}
		});

	}
	
	public Bitmap getBitmapFromView(View v) {
        BitmapDrawable bd = (BitmapDrawable) v.getBackground();
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setBounds(0, 0, v.getWidth(), v.getHeight());

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas ca = new Canvas(b);

        bd.draw(ca);
        
        return b;
    }
    /**
     * The cast requires a NinePatchDrawable background, which stretches to the view's size rather
     * than tiling.
     */
    public Bitmap getBitmapFromViewNinePatch(View v) {
        NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
        bd.setBounds(0, 0, v.getWidth(), v.getHeight());

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas ca = new Canvas(b);

        bd.draw(ca);        

        return b;
    }
}
