/*
 * Shows a progress dialog with a message and a frame animation. setMessage keeps the text and
 * updates the TextView once onCreate has found it, and onCreate applies the kept text. show calls
 * the superclass first so the content view exists, then starts the animation set as the image
 * view's background.
 */
package com.alvitix.native_app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.native_app.R;

public class DialogProgress extends AlertDialog
{
	String	message;

	TextView	messageTextView;

	Context	context;

	/**
	 * theme picks the dialog style; the one-argument constructor uses CustomDialogTheme instead.
	 */
	public DialogProgress(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
	}

	public DialogProgress(Context context)
	{
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}

	/**
	 * Sends the text to this layout's own TextView; a null message throws NullPointerException
	 * from toString.
	 */
	@Override
	public void setMessage(CharSequence message)
	{
		this.message = message.toString();
		if (messageTextView != null)
		{
			messageTextView.setText(message);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_progress_round);
		messageTextView = (TextView) findViewById(R.id.msg);
		messageTextView.setText(message);
	}

	@Override
	public void show()
	{
		super.show();
		// The content exists only after super.show has created the dialog; a background other than
		// an AnimationDrawable throws ClassCastException.
		ImageView animationImageView = (ImageView) findViewById(R.id.animProgress);
		
		AnimationDrawable frameAnimation = (AnimationDrawable) animationImageView.getBackground();
		frameAnimation.start();
	}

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
}
