/*
 * Shows a two-button dialog telling the user their pick-up location is outside the service area
 * and listing the regions served. Region text, a replacement message, and both buttons' text and
 * listeners are set through setters; values set before onCreate are stored in fields and applied
 * there, and every setter except setMsgText also updates existing views directly. show then lets a
 * non-empty custom message replace the default text by hiding msg1 and putting the message in
 * msg2. The header background is composed after layout from a tiled bitmap, a nine-patch mask and
 * a nine-patch shadow.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvitix.native_app.R;

public class DialogOffTrack extends Dialog {
	TextView msg1, msg2;
	Button btn2, btn;
	
	/**
	 * Empty defaults mean the checks in onCreate and show see a non-null value unless a setter
	 * passes null.
	 */
	String pickupRegions = "", msgText = "";
	String btn2Text;
	View.OnClickListener btn2Listener;
	String btnText;
	View.OnClickListener btnListener;
	
	Context context;
	public DialogOffTrack(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
	public void setPickupRegions(String pickupRegions){
		this.pickupRegions = pickupRegions;
		// msg1 and msg2 are assigned together in onCreate, so checking one means both exist.
		if(msg1 != null){
			msg1.setText("Whoa!\nYour pick-up location is outside of our range.");
			msg2.setText("We're currently operating in:\n" + this.pickupRegions);
		}
	}
	
	public void setMsgText(String msgText){
		// Only stored; it reaches the views at the next show.
		this.msgText = msgText;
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
	    setContentView(R.layout.dialog_off_track);
	    
	    final View maskView = findViewById(R.id.mask);
	    final View shadowView = findViewById(R.id.shadow);
	    final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
	    
	    // Posted so it runs on the UI thread after layout, when the header and helper views have
	    // sizes.
	    topBg.post(new Runnable() {
            @Override
            public void run() {
            	Bitmap original = getBitmapFromView(topBg);
            	Bitmap mask = getBitmapFromViewNinePatch(maskView);
            	Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
            	
            	// Clip the tiled background to the mask shape, then draw the shadow on top
            	Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
            	Canvas c = new Canvas(result);
            	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            	// DST_IN multiplies each background pixel's alpha by the mask's: mask alpha 0
            	// clears it, 255 keeps it.
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            	c.drawBitmap(original, 0, 0, null);
            	c.drawBitmap(mask, 0, 0, paint);
            	c.drawBitmap(shadow, 0, 0, null);
            	paint.setXfermode(null);
            	
            	// Only result stays in use, as the header's new background.
            	original.recycle();
            	mask.recycle();
            	shadow.recycle();
            	
            	topBg.setBackgroundDrawable(new BitmapDrawable(result));
            	maskView.setVisibility(View.GONE);
            	shadowView.setVisibility(View.GONE);
            	
            }
        });
	    
	    // Setters called before the first show only filled the fields, so their values are applied
	    // here.
	    btn = (Button) findViewById(R.id.btn1);
	    btn.setText(btnText);
	    if(btnListener != null)
	    	btn.setOnClickListener(btnListener);
	    
	    btn2 = (Button) findViewById(R.id.btn2);
	    btn2.setText(btn2Text);
	    if(btn2Listener != null)
	    	btn2.setOnClickListener(btn2Listener);
	    
	    msg1 = (TextView) findViewById(R.id.msg1);
	    msg2 = (TextView) findViewById(R.id.msg2);
	    
	    // An empty or null region string leaves msg1 and msg2 with the layout's own text.
	    if(!TextUtils.isEmpty(pickupRegions)){
	    	msg1.setText("Whoa!\nYour pick-up location is outside of our range.");
	    	msg2.setText("We're currently operating in:\n" + this.pickupRegions);
	    }
	}
	
	@Override
	public void show() {
	    // The first super.show runs onCreate, so msg1 and msg2 are assigned before the lines below
	    // use them.
	    super.show();
	    
	    // This runs after onCreate's region text, so a custom message wins: msg1 is hidden and
	    // msg2 shows only msgText.
	    if(msgText != null && !msgText.isEmpty()){
	    	msg1.setVisibility(View.GONE);
	    	msg2.setText(msgText);
	    }
	}
	
	public Bitmap getBitmapFromView(View v){
		// Background must be a BitmapDrawable; REPEAT tiles it to fill the view's size.
		BitmapDrawable bd = (BitmapDrawable) v.getBackground();
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
	
	public Bitmap getBitmapFromViewNinePatch(View v){
		// Background must be a NinePatchDrawable, stretched to the view's size so it matches the
		// header when the views share its size.
		NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
}
