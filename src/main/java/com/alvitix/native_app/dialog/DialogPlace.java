/*
 * Shows a place dialog with a name, a message, a row of badge images, an action button and an
 * optional close button, and composites its top strip's background from a tiled bitmap, a mask and
 * a shadow. Setters keep their values and update widgets once they exist; setBadges only stores,
 * so badges count only if set before onCreate. onCreate looks the widgets up, applies the kept
 * values and posts the compositing to run after it returns.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvito.view.FlowLayout;
import com.jalvito.view.TypefaceButton;
import com.alvitix.native_app.R;

public class DialogPlace extends Dialog
{
	/**
	 * The close button shows unless setShowX(false) is called.
	 */
	boolean					showX		= true;
	TypefaceButton			btn;
	ImageButton				btnX;
	View.OnClickListener	btnListener;
	String					name;
	String					message;
	String					btnText;
	String					badges;
	TextView				nameTextView;
	TextView				messageTextView;
	TextView				timeTextView;
	FlowLayout				badgesLayout;

	Context	context;

	public DialogPlace(Context context)
	{
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}

	/**
	 * A null name throws NullPointerException from toString before anything is stored.
	 */
	public void setName(CharSequence name)
	{
		this.name = name.toString();
		if (nameTextView != null)
		{
			nameTextView.setText(name);
		}
	}

	/**
	 * Before onCreate only the flag is kept; onCreate reads it to set the button's visibility.
	 */
	public void setShowX(boolean showX)
	{
		this.showX = showX;
		if (btnX != null)
		{
			if (showX)
			{
				btnX.setVisibility(View.VISIBLE);
			}
			else
			{
				btnX.setVisibility(View.GONE);
			}
		}
	}

	public void setBadges(String badges)
	{
		this.badges = badges;
	}

	public void setMessage(CharSequence message)
	{
		this.message = message.toString();
		if (messageTextView != null)
		{
			messageTextView.setText(message);
		}
	}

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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_place);
		this.setCanceledOnTouchOutside(true);

		final View maskView = findViewById(R.id.mask);
		final View shadowView = findViewById(R.id.shadow);
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);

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
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				c.drawBitmap(orig, 0, 0, null);
				// DST_IN keeps the tiled background only where the mask is opaque, scaling its
				// alpha by the mask's alpha.
				c.drawBitmap(mask, 0, 0, paint);
				c.drawBitmap(shadow, 0, 0, null);

				paint.setXfermode(null);

				orig.recycle();
				mask.recycle();
				shadow.recycle();

				topBg.setBackgroundDrawable(new BitmapDrawable(newBg));

				maskView.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
			}
		});

		// The close button always dismisses; only its visibility follows showX.
		btnX = (ImageButton) findViewById(R.id.x);
		btnX.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogPlace.this.dismiss();
			}
		});
		if (showX)
		{
			btnX.setVisibility(View.VISIBLE);
		}
		else
		{
			btnX.setVisibility(View.GONE);
		}

		messageTextView = (TextView) findViewById(R.id.msg);
		messageTextView.setText(message);

		nameTextView = (TextView) findViewById(R.id.name);
		nameTextView.setText(name);

		badgesLayout = (FlowLayout) findViewById(R.id.badges_layout);
		if (badges != null)
		{
			// Spaces are stripped before splitting and empty entries skipped, so " a , b,,c"
			// becomes "a,b,,c" and yields three ImageViews; split also drops trailing empty
			// entries, so "a," yields one.
			String[] badgesList = badges.replaceAll(" ", "").split(",");
			for (String b : badgesList)
			{
				if (!TextUtils.isEmpty(b))
				{
					ImageView img = new ImageView(context);
					badgesLayout.addView(img);

				}
			}
		}

		btn = (TypefaceButton) findViewById(R.id.btn);
		// Without setButtonText the layout's own label stays.
		if (btnText != null)
		{
			btn.setText(btnText);
		}
		// A listener set before onCreate is attached here; later ones reach btn directly through
		// setButtonOnClickListener.
		if (btnListener != null)
		{
			btn.setOnClickListener(btnListener);
		}
	}

	/**
	 * Casts the background to BitmapDrawable, so another type throws ClassCastException, then
	 * repeats its bitmap over the view's full size into a new ARGB_8888 bitmap.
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
	 * Stretches the nine-patch to the view's width and height; a zero width or height makes
	 * createBitmap throw IllegalArgumentException.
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
