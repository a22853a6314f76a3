/*
 * Shows the dialog_test layout in the custom dialog theme and logs the width, height and on-screen
 * position of the test view under the tag POSIT once it has been laid out.
 */
package com.alvitix.native_app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alvitix.native_app.R;

public class DialogTest extends Dialog {

	Context context;
	View.OnClickListener btnListener;

	public DialogTest(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_test);
		final View main = findViewById(R.id.test);

		// Posting runs after the first layout, so the view reports real sizes instead of the zeros
		// it has before layout.
		main.post(new Runnable() {
			@Override
			public void run() {
				// getLocationOnScreen fills the array with the x and y of the view's top-left
				// corner.
				int[] position = new int[2];
				main.getLocationOnScreen(position);
				Log.d("POSIT", "" + main.getWidth() + "," + main.getHeight() + "   " + position[0] + "," + position[1]);
			}
		});
	}

	/**
	 * Copies a BitmapDrawable background, tiled to the view's size, into a new bitmap.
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
	 * Copies a nine-patch background, stretched to the view's size, into a new bitmap.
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
