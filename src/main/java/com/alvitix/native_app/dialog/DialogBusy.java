/*
 * Shows a dialog with two configurable buttons and a masked top background. Setters keep text and
 * listeners in fields and also apply them to the buttons once onCreate has found them, so the
 * dialog can be configured before or after showing. After layout, a posted runnable draws the
 * tiled top background and cuts it with the nine-patch mask using DST_IN. It then overlays the
 * shadow, sets the result as the background and hides the mask and shadow views.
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
import android.widget.LinearLayout;

import com.alvitix.native_app.R;

public class DialogBusy extends Dialog {
	
	Context context;
	
	
	String btnText;
	View.OnClickListener btnListener;
	
	Button btn;
	
	
	String btn2Text;
	View.OnClickListener btn2Listener;
	
	Button btn2;
	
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
	
	
	public DialogBusy(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_busy);

        final View mask = findViewById(R.id.mask);
		final View shadow = findViewById(R.id.shadow);
		
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
		
		// Posted to run after layout, when topBg, mask and shadow report their measured sizes.
		topBg.post(new Runnable() {
			
			@Override
			public void run() {
				Bitmap src = getBitmapFromView(topBg);
				Bitmap smallMask = getBitmapFromViewNinePatch(mask);
				Bitmap shadowMask = getBitmapFromViewNinePatch(shadow);
				Bitmap dest = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(),Bitmap.Config.ARGB_8888);

				Canvas mCanvas = new Canvas(dest);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				// DST_IN scales the background's alpha by the mask's alpha, so a mask pixel of
				// alpha 0 erases it and 255 keeps it unchanged. The shadow is then drawn with
				// normal blending.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				mCanvas.drawBitmap(src, 0, 0, null);
				mCanvas.drawBitmap(smallMask, 0, 0, paint);
				mCanvas.drawBitmap(shadowMask, 0, 0, null);
				paint.setXfermode(null);
				
				// The source bitmaps are freed once drawn into dest. dest stays in use as the new
				// background.
				src.recycle();

				smallMask.recycle();
				shadowMask.recycle();

				topBg.setBackgroundDrawable(new BitmapDrawable(dest));
				mask.setVisibility(View.GONE);
				shadow.setVisibility(View.GONE);
			}
		});
		
		// Stored text is applied here, and a listener only if one was set.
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

    }
	
    /*Base method to return bitmap from a View*/
	public Bitmap getBitmapFromView(View view) {
		// The view's background must be a BitmapDrawable for this cast to succeed. REPEAT tiles it
		// over the whole view.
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
		// The view's background must be a NinePatchDrawable, which is stretched here to the view's
		// size.
		NinePatchDrawable bd = (NinePatchDrawable) view
				.getBackground();
		bd.setBounds(0, 0, view.getWidth(), view.getHeight());
		Bitmap retVal = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(retVal);
		bd.draw(mCanvas);
		return retVal;
	}

}
