/*
 * Shows a themed one-button message dialog whose header background is rebuilt once the layout has
 * been measured. Setters store the message, button text, listener and a flag in fields and, if
 * onCreate has already looked up the views, also apply them at once; onCreate applies whatever was
 * stored before it ran. A runnable posted to the header paints its tiled bitmap background, cuts
 * it to a nine-patch mask shape and lays a nine-patch shadow over it, then installs the result and
 * hides the two helper views. show can also switch which of three extra views are visible.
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

public class DialogInfo extends Dialog {
	TextView messageTextView;
	Button btn;
	
	String message;
	String btnText;
	View.OnClickListener btnListener;
	
	/**
	 * Read only in show; false leaves those views as the layout defines them or as an earlier show
	 * left them.
	 */
	boolean showAdditional = false;
	
	Context context;
	public DialogInfo(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
	public void setMessage(CharSequence message){
		// Kept as a String for onCreate to apply later; a null argument throws at toString.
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
	
	public void setShowAdditional(boolean b){
		showAdditional	 = b;
	}

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_info);
	    setCanceledOnTouchOutside(true);
	    
	    final View maskView = findViewById(R.id.mask);
	    final View shadowView = findViewById(R.id.shadow);
	    final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
	    
	    // Posting defers the compositing to the UI thread's queue, by which point layout has
	    // usually given the views a size; before layout getWidth and getHeight return 0.
	    topBg.post(new Runnable() {
            @Override
            public void run() {
            	Bitmap original = getBitmapFromView(topBg);
            	Bitmap mask = getBitmapFromViewNinePatch(maskView);
            	Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
            	
            	// Either helper returns null for a view that still has no size; the header then
            	// keeps its plain layout background and the mask and shadow views stay visible.
            	if(original == null || mask == null || shadow == null){
            		return;
            	}
            	Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
            	
            	// Clip the tiled background to the mask shape, then draw the shadow on top
            	Canvas c = new Canvas(result);
            	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            	// DST_IN keeps each background pixel with its alpha multiplied by the mask's alpha
            	// there: mask alpha 255 keeps it, 128 leaves it about half opaque, 0 clears it.
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            	c.drawBitmap(original, 0, 0, null);
            	// Mask and shadow are drawn at the origin, so they line up only when those views
            	// share the header's top-left corner and size.
            	c.drawBitmap(mask, 0, 0, paint);
            	c.drawBitmap(shadow, 0, 0, null);
            	paint.setXfermode(null);
            	
            	// The three source bitmaps are finished once drawn into result, which alone backs
            	// the new background.
            	original.recycle();
            	mask.recycle();
            	shadow.recycle();
            	
            	topBg.setBackgroundDrawable(new BitmapDrawable(result));
            	// The mask and shadow are now part of the background bitmap, so their views are
            	// hidden.
            	maskView.setVisibility(View.GONE);
            	shadowView.setVisibility(View.GONE);
            	
            }
        });
	    
	    messageTextView = (TextView) findViewById(R.id.msg);
	    messageTextView.setText(message);
	    
	    btn = (Button) findViewById(R.id.btn);
	    btn.setText(btnText);
	    if(btnListener != null)
	    	btn.setOnClickListener(btnListener);
	}
	
	@Override
	public void show() {
	    // Dialog.show runs onCreate the first time, so the views looked up below exist by now.
	    super.show();
	    
	    if(showAdditional){
		    findViewById(R.id.hide1).setVisibility(View.VISIBLE);
		    findViewById(R.id.hide2).setVisibility(View.VISIBLE);
		    findViewById(R.id.hide3).setVisibility(View.GONE);
		}
	    
	}
	
	public Bitmap getBitmapFromView(View v){
		if(v.getWidth() == 0 || v.getHeight() == 0)
			return null;
		// The view's background must be a BitmapDrawable; any other type throws
		// ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) v.getBackground();
		// REPEAT tiles the bitmap across the view instead of stretching it.
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
	
	/**
	 * Returns null for an unmeasured view; otherwise the background must be a NinePatchDrawable,
	 * stretched by its patches to the view's full size in a new ARGB_8888 bitmap the caller owns.
	 */
	public Bitmap getBitmapFromViewNinePatch(View v){
		if(v.getWidth() == 0 || v.getHeight() == 0)
			return null;
		NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
}
