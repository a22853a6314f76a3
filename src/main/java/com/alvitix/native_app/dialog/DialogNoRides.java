/*
 * Shows a one-button dialog with the dialog_no_rides layout; the button's text and listener come
 * from setters that update the button directly once it exists or are stored for onCreate. onCreate
 * also posts a runnable that, once the header and mask views have sizes, builds the header
 * background from a tiled bitmap cut to a nine-patch mask with a nine-patch shadow on top, then
 * hides the mask and shadow views.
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

public class DialogNoRides extends Dialog {
	Button btn;
	String btnText;
	View.OnClickListener btnListener;
	Context context;
	/**
	 * Applies the custom dialog theme; the context is kept in a field.
	 */
	public DialogNoRides(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
	public void setButtonText(String text){
		btnText = text;
		if(btn != null)
			btn.setText(btnText);
	}
	
	public void setButtonOnClickListener(View.OnClickListener l){
		btnListener = l;
		if(btn != null)
			btn.setOnClickListener(btnListener);
	}

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_no_rides);
	    
	    final View maskView = findViewById(R.id.mask);
	    final View shadowView = findViewById(R.id.shadow);
	    final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
	    
	    // Runs on the UI thread after layout; sizes read before then would be 0.
	    topBg.post(new Runnable() {
            @Override
            public void run() {
            	// A zero-size header or mask would pass a zero dimension to Bitmap.createBitmap,
            	// which rejects it; returning keeps the layout's background.
            	if(topBg.getWidth() == 0 || topBg.getHeight() == 0 || maskView.getWidth() == 0 || maskView.getHeight() == 0)
            		return;
            	Bitmap original = getBitmapFromView(topBg);
            	Bitmap mask = getBitmapFromViewNinePatch(maskView);
            	Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
            	
            	// Clip the tiled background to the mask shape, then draw the shadow on top
            	Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
            	Canvas c = new Canvas(result);
            	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            	// DST_IN scales each background pixel's alpha by the mask's: a mask alpha of 128
            	// turns an opaque pixel about half transparent.
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            	c.drawBitmap(original, 0, 0, null);
            	c.drawBitmap(mask, 0, 0, paint);
            	c.drawBitmap(shadow, 0, 0, null);
            	paint.setXfermode(null);
            	
            	original.recycle();
            	mask.recycle();
            	shadow.recycle();
            	
            	// The composed bitmap replaces the tiled background, and hiding the helper views
            	// keeps them from drawing over it.
            	topBg.setBackgroundDrawable(new BitmapDrawable(result));
            	maskView.setVisibility(View.GONE);
            	shadowView.setVisibility(View.GONE);
            	
            }
        });
	    
	    btn = (Button) findViewById(R.id.btn);
	    // Applies text stored by a setter called before the first show.
	    btn.setText(btnText);
	    if(btnListener != null)
	    	btn.setOnClickListener(btnListener);
	}
	
	public Bitmap getBitmapFromView(View v){
		// Background must be a BitmapDrawable; REPEAT tiles it to the view's size in a new
		// ARGB_8888 bitmap.
		BitmapDrawable bd = (BitmapDrawable) v.getBackground();
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
	
	public Bitmap getBitmapFromViewNinePatch(View v){
		// Background must be a NinePatchDrawable, stretched to the view's size.
		NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
}
