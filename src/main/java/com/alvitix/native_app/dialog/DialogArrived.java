/*
 * Shows a dialog with a ride code, a name, a number and two configurable buttons. Each setter
 * stores its value and, once onCreate has found the views, also pushes it to the view, so the
 * dialog can be configured before or after it is shown. After layout, a posted runnable cuts the
 * top area's tiled background to a nine-patch mask, lays a nine-patch shadow over it, sets the
 * result as that area's background and hides both helper views.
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

public class DialogArrived extends Dialog {
	
	Context context;
	
	String btnText;
	View.OnClickListener btnListener;
	
	Button btn;
	
	String btn2Text;
	View.OnClickListener btn2Listener;
	
	Button btn2;
	
	TextView codeTextView;
	TextView nameTextView;
	TextView numTextView;
	
	ImageView avatarImageView;
	
	String code;
	String name;
	String num;
	
	/**
	 * The "RIDE CODE: " prefix is also added in onCreate, and both places must match so the label
	 * reads the same whichever runs last. A null code shows as "RIDE CODE: null" by string
	 * concatenation.
	 */
	public void setCode(String code) {
		this.code = code;
		if(codeTextView != null) {
			codeTextView.setText("RIDE CODE: " + code);
		}
	}
	
	public void setName(String name) {
		this.name = name;
		if(nameTextView != null) {
			nameTextView.setText(name);
		}
		if(avatarImageView != null) {
			
		}
	}
	
	public void setNum(String num) {
		this.num = num;
		if(numTextView != null) {
			numTextView.setText(num);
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
	
	public void setButton2Text(String btnText) {
		this.btn2Text = btnText;
		if(btn2 != null) {
			btn2.setText(btnText);
		}
	}
	
	public void setButton2OnClickListener(View.OnClickListener listener) {
		this.btn2Listener = listener;
		if(btn2 != null) {
			btn2.setOnClickListener(listener);
		}
	}
	
	/**
	 * No views exist until onCreate, so setters called in between only store their values.
	 */
	public DialogArrived(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_arrived);

        final View mask = findViewById(R.id.mask);
		final View shadow = findViewById(R.id.shadow);
		
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
		
		// Posted so the runnable runs after the layout pass, when topBg has its measured width and
		// height.
		topBg.post(new Runnable() {
			
			@Override
			public void run() {
				// Bitmap.createBitmap throws IllegalArgumentException for a zero width or height,
				// so compositing is skipped if layout gave the area no size.
				if(topBg.getWidth() != 0 && topBg.getHeight() != 0) {
					Bitmap src = getBitmapFromView(topBg);
					Bitmap smallMask = getBitmapFromViewNinePatch(mask);
					Bitmap shadowMask = getBitmapFromViewNinePatch(shadow);
					Bitmap dest = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);

					if (src == null || smallMask == null || shadowMask == null || dest == null) {
						return;
					}

					Canvas mCanvas = new Canvas(dest);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

					// DST_IN keeps the pixels already drawn and multiplies their alpha by the
					// mask's alpha, so a mask pixel of alpha 0 clears that background pixel and
					// 255 keeps it. The shadow is then drawn with a null paint, which uses normal
					// source-over blending.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					mCanvas.drawBitmap(src, 0, 0, null);
					mCanvas.drawBitmap(smallMask, 0, 0, paint);
					mCanvas.drawBitmap(shadowMask, 0, 0, null);
					paint.setXfermode(null);
					
					src.recycle();
	
					smallMask.recycle();
					shadowMask.recycle();

					topBg.setBackgroundDrawable(new BitmapDrawable(dest));
					// The mask and shadow are now part of topBg's background, so their views are
					// hidden.
					mask.setVisibility(View.GONE);
					shadow.setVisibility(View.GONE);
				}
			}
		});
		
		// Values stored by the setters before creation are applied here. A listener is attached
		// only if one was set.
		btn = (Button) findViewById(R.id.btn1);
		btn.setText(btnText);
		if(btnListener != null) {
			btn.setOnClickListener(btnListener);
		}
		
		btn2 = (Button) findViewById(R.id.btn2);
		btn2.setText(btn2Text);
		if(btn2Listener != null) {
			btn2.setOnClickListener(btn2Listener);
		}
		
		codeTextView = (TextView) findViewById(R.id.code);
		nameTextView = (TextView) findViewById(R.id.taxi_name);
		numTextView = (TextView) findViewById(R.id.taxi_num);
		
		avatarImageView = (ImageView) findViewById(R.id.taxi_avatar);
		
		nameTextView.setText(name);
		numTextView.setText(num);
		
		codeTextView.setText("RIDE CODE: " + code);

    }
    
    /*Base method to return bitmap from a View*/
	public Bitmap getBitmapFromView(View view) {
		// The view's background must be a BitmapDrawable, or the cast throws ClassCastException.
		// REPEAT tiles the image across the full view size instead of stretching it.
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
		Bitmap retVal = null;
		// The view's background must be a NinePatchDrawable. Setting its bounds to the view size
		// makes the patch stretch to fill the bitmap.
		NinePatchDrawable bd = (NinePatchDrawable) view.getBackground();
		bd.setBounds(0, 0, view.getWidth(), view.getHeight());
		retVal = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		if (retVal == null) {
			retVal = null;
		} else {
			Canvas mCanvas = new Canvas(retVal);
			bd.draw(mCanvas);
		}
		return retVal;
	}

}
