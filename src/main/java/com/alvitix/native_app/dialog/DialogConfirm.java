/*
 * Builds the confirmation dialog from dialog_confirm: two buttons whose text and listeners may be
 * set at any time, plus a top area whose background is rebuilt as a bitmap cut by a nine-patch
 * mask and overlaid with a nine-patch shadow. Setters write to fields and, once onCreate has
 * looked up the buttons, straight to the widgets too.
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

public class DialogConfirm extends Dialog {

	Context context;

	
	Button btn;
	String btnText;
	View.OnClickListener btnListener;
	public void setButtonText(String text){
		btnText = text;
		if(btn!=null){
			btn.setText(text);
		}
	}
	public void setButtonOnClickListener(View.OnClickListener listener){
		btnListener = listener;
		if(btn!=null){
			btn.setOnClickListener(listener);
		}
	}
	
	Button btn2;
	String btn2Text;
	View.OnClickListener btn2Listener;
	public void setButton2Text(String text){
		btn2Text = text;
		if(btn2!=null){
			btn2.setText(text);
		}
	}
	public void setButton2OnClickListener(View.OnClickListener listener){
		btn2Listener = listener;
		if(btn2!=null){
			btn2.setOnClickListener(listener);
		}
	}
	
	public DialogConfirm(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		
		final View maskView = findViewById(R.id.mask);
		final View shadowView = findViewById(R.id.shadow);
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
		// Posted so top_bg is laid out first; a zero width or height here would make createBitmap
		// throw.
		topBg.post(new Runnable() {
			public void run() {

			Bitmap original = getBitmapFromView(topBg);
			Bitmap mask = getBitmapFromViewNinePatch(maskView);
			Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
			
			// The result matches top_bg's size, while the mask and shadow bitmaps are drawn at its
			// origin at their own sizes, so they line up only if those views share top_bg's
			// top-left corner and size.
			Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// With DST_IN, drawing the mask keeps only the part of the already drawn background
			// under opaque mask pixels; for example a mask alpha of 128 halves the background's
			// alpha there.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawBitmap(original, 0, 0, null);
			c.drawBitmap(mask, 0, 0, paint);
			c.drawBitmap(shadow, 0, 0, null);
			paint.setXfermode(null);
			
			// The sources are no longer needed once drawn into result, which is the only bitmap
			// kept.
			original.recycle();
			mask.recycle();
			shadow.recycle();
			
			// Hiding the mask and shadow views leaves just the composed background visible.
			topBg.setBackgroundDrawable(new BitmapDrawable(result));
			maskView.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
			
			}
		});
		

		btn = (Button) findViewById(R.id.btn1);
		btn.setText(btnText);
		// Only a non-null listener is attached here; otherwise the button gets no listener from
		// this method.
		if(btnListener!=null){
			btn.setOnClickListener(btnListener);
		}
		
		btn2 = (Button) findViewById(R.id.btn2);
		btn2.setText(btn2Text);
		if(btn2Listener!=null){
			btn2.setOnClickListener(btn2Listener);
		}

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
    public Bitmap getBitmapFromViewNinePatch(View v) {
        NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
        bd.setBounds(0, 0, v.getWidth(), v.getHeight());

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas ca = new Canvas(b);

        bd.draw(ca);        

        return b;
    }
}
