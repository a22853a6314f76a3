/*
 * Shows a pickup dialog with a user name, a pickup address and two buttons, and rebuilds its top
 * strip's background. Each setter keeps its value in a field and also pushes it to the widget once
 * onCreate has looked the widgets up, so values may be set before or after the dialog is created.
 * onCreate applies the kept values and posts a runnable that composites the strip's tiled bitmap,
 * a nine-patch mask and a nine-patch shadow through the two bitmap helpers.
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

public class DialogPickup extends Dialog
{
	Button	btn;
	Button	btn2;
	TextView	userName;
	ImageView	userAvatar;
	TextView	pickupAddress;

	String	userNameString;
	String	pickupAddressString;
	String	btnText;
	String	btn2Text;

	View.OnClickListener	btnListener;
	View.OnClickListener	btn2Listener;

	/**
	 * Until onCreate runs btn is null, so the text is only kept for onCreate to apply.
	 */
	public void setButtonText(String btnText)
	{
		this.btnText = btnText;
		if (btn != null)
		{
			btn.setText(btnText);
		}
	}

	public void setButtonOnClickListener(View.OnClickListener listener)
	{
		this.btnListener = listener;
		if (btn != null)
		{
			btn.setOnClickListener(listener);
		}
	}


	public void setButton2Text(String btn2Text)
	{
		this.btn2Text = btn2Text;
		if (btn2 != null)
		{
			btn2.setText(btn2Text);
		}
	}

	public void setButton2OnClickListener(View.OnClickListener listener)
	{
		this.btn2Listener = listener;
		if (btn2 != null)
		{
			btn2.setOnClickListener(listener);
		}
	}


	Context	context;

	public DialogPickup(Context context)
	{
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_pickup);


		final View maskView = findViewById(R.id.mask);
		final View shadowView = findViewById(R.id.shadow);
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);

		// The runnable runs from the view's queue after onCreate returns and reads the views'
		// sizes at that moment; the composite is topBg's size, replaces its background, and then
		// the mask and shadow views are hidden.
		topBg.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Clip the tiled background to the mask shape and draw the shadow over it
				Bitmap orig = getBitmapFromView(topBg);
				Bitmap mask = getBitmapFromViewNinePatch(maskView);
				Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
				Bitmap newBg = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);

				Canvas c = new Canvas(newBg);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// DST_IN keeps the background already drawn only where the mask is opaque, scaling
				// its alpha by the mask's: a pixel of alpha 255 under mask alpha 128 ends near
				// 128, and under alpha 0 it vanishes.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				c.drawBitmap(orig, 0, 0, null);
				c.drawBitmap(mask, 0, 0, paint);
				c.drawBitmap(shadow, 0, 0, null);

				paint.setXfermode(null);

				// Only newBg is still shown, so the three source bitmaps are freed at once.
				orig.recycle();
				mask.recycle();
				shadow.recycle();

				topBg.setBackgroundDrawable(new BitmapDrawable(newBg));

				maskView.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
			}
		});

		userName = (TextView) findViewById(R.id.username);
		userAvatar = (ImageView) findViewById(R.id.useravatar);
		pickupAddress = (TextView) findViewById(R.id.pickupaddress);

		userName.setText(userNameString);
		pickupAddress.setText(pickupAddressString);

		btn = (Button) findViewById(R.id.btn1);
		// A null btnText sets empty text here rather than keeping the layout's label.
		btn.setText(btnText);
		if (btnListener != null)
		{
			btn.setOnClickListener(btnListener);
		}

		btn2 = (Button) findViewById(R.id.btn2);
		btn2.setText(btn2Text);
		if (btn2Listener != null)
		{
			btn2.setOnClickListener(btn2Listener);
		}
	}

	/**
	 * Any background other than a BitmapDrawable throws ClassCastException; REPEAT tiling fills
	 * the view, so a 10-pixel tile repeats 30 times across a 300-pixel width.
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

	public Bitmap getBitmapFromViewNinePatch(View v)
	{
		NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}

	public void setUserName(CharSequence name)
	{
		// A null name throws NullPointerException from toString before anything is stored.
		this.userNameString = name.toString();
		if (userName != null)
		{
			userName.setText(name);
		}
	}

	public void setPickupAddress(CharSequence pickupAddress)
	{
		this.pickupAddressString = pickupAddress.toString();
		if (this.pickupAddress != null)
		{
			this.pickupAddress.setText(pickupAddress);
		}
	}
}
