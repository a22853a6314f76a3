/*
 * Shows a two-button message dialog built on the same layout as the single-button info dialog,
 * with that layout's single button hidden and its two-button row shown. Text and listeners for
 * both buttons go into fields through setters, which also update the buttons directly once
 * onCreate has found them. onCreate fills the message and buttons from those fields and posts a
 * runnable that composes the header background from a tiled bitmap, a nine-patch mask and a
 * nine-patch shadow, then hides the mask and shadow views.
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
import android.widget.TextView;

import com.alvitix.native_app.R;

public class DialogInfo2 extends Dialog {
	TextView messageTextView;
	/**
	 * btn is the first button of the two-button row (R.id.btn1), not the layout's single R.id.btn.
	 */
	Button btn2, btn;
	
	String message;
	String btn2Text;
	View.OnClickListener btn2Listener;
	String btnText;
	View.OnClickListener btnListener;
	
	Context context;
	public DialogInfo2(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
	public void setMessage(CharSequence message){
		// Kept as a String for onCreate; a null argument throws at toString.
		this.message = message.toString();
		if(messageTextView != null)
			messageTextView.setText(message);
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
	
	public void setButton2Text(String text){
		btn2Text = text;
		if(btn2 != null)
			btn2.setText(btn2Text);
	}
	
	public void setButton2OnClickListener(View.OnClickListener l){
		btn2Listener = l;
		if(btn2 != null)
			btn2.setOnClickListener(btn2Listener);
	}
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_info);
	    setCanceledOnTouchOutside(true);
	    
	    // This class inflates dialog_info too; switching these two visibilities is what turns it
	    // into the two-button form.
	    findViewById(R.id.btn).setVisibility(View.GONE);
	    findViewById(R.id.two_btns).setVisibility(View.VISIBLE);
	    
	    final View maskView = findViewById(R.id.mask);
	    final View shadowView = findViewById(R.id.shadow);
	    final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
	    
	    // Posted so it runs on the UI thread after layout, when the header and helper views have
	    // real sizes.
	    topBg.post(new Runnable() {
            @Override
            public void run() {
            	// Only the header's size is checked; returning leaves its layout background and
            	// the helper views in place.
            	if(topBg.getWidth() == 0 || topBg.getHeight() == 0)
            		return;
            	Bitmap original = getBitmapFromView(topBg);
            	Bitmap mask = getBitmapFromViewNinePatch(maskView);
            	Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
            	
            	// Clip the tiled background to the mask shape, then draw the shadow on top
            	Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
            	Canvas c = new Canvas(result);
            	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            	// DST_IN multiplies each background pixel's alpha by the mask's alpha at that
            	// spot: mask alpha 0 gives a clear pixel, 255 keeps it unchanged.
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            	c.drawBitmap(original, 0, 0, null);
            	c.drawBitmap(mask, 0, 0, paint);
            	c.drawBitmap(shadow, 0, 0, null);
            	paint.setXfermode(null);
            	
            	// Only result is used after this, as the header's new background.
            	original.recycle();
            	mask.recycle();
            	shadow.recycle();
            	
            	topBg.setBackgroundDrawable(new BitmapDrawable(result));
            	maskView.setVisibility(View.GONE);
            	shadowView.setVisibility(View.GONE);
            	
            }
        });
	    
	    messageTextView = (TextView) findViewById(R.id.msg);
	    messageTextView.setText(message);
	    
	    // Setters called before the first show only filled the fields, so their values are applied
	    // to the buttons here.
	    btn = (Button) findViewById(R.id.btn1);
	    btn.setText(btnText);
	    if(btnListener != null)
	    	btn.setOnClickListener(btnListener);
	    
	    btn2 = (Button) findViewById(R.id.btn2);
	    btn2.setText(btn2Text);
	    if(btn2Listener != null)
	    	btn2.setOnClickListener(btn2Listener);
	}
	
	public Bitmap getBitmapFromView(View v){
		// Casts the background to BitmapDrawable and tiles it in both directions to fill the
		// view's current size in a new ARGB_8888 bitmap the caller owns.
		BitmapDrawable bd = (BitmapDrawable) v.getBackground();
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
	
	public Bitmap getBitmapFromViewNinePatch(View v){
		// Expects a NinePatchDrawable background, stretched to the view's size so the mask and
		// shadow cover the header pixel for pixel when their views have its size.
		NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
}
