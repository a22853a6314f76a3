/*
 * Shows a ride-status dialog from dialog_driver: a time line, a name, a number and two buttons, on
 * a top area whose background is composed from a tiled bitmap, a nine-patch mask and a nine-patch
 * shadow. The setters keep time, name, number, button text and listeners in fields and copy them
 * to views when those views exist. onCreate looks the views up and applies the stored values, so
 * setters may be called before or after the first show.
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

public class DialogDriver extends Dialog {

	Context context;
	
	TextView timeTextView;
	/**
	 * Minutes to show; stays 0 if setTime is never called, which shows "in 0 minutes."
	 */
	int time;
	public void setTime(int t){
		time = t;
		if(timeTextView!=null){
			// For example setTime(5) shows two lines, the second reading "in 5 minutes."
			timeTextView.setText("Your ride will be here\nin "+time+" minutes.");
		}
	}
	TextView nameTextView;
	String name;
	public void setName(String n){
		name = n;
		if(nameTextView!=null){
			nameTextView.setText(name);
		}
		if(avatarImageView!=null){
			
		}
	}
	TextView numTextView;
	String num;
	public void setNum(String n){
		num = n;
		if(numTextView!=null){
			numTextView.setText(num);
		}
	}
	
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
	
	ImageView avatarImageView;

	public DialogDriver(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_driver);
		
		final View maskView = findViewById(R.id.mask);
		final View shadowView = findViewById(R.id.shadow);
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
		// Posted so top_bg has been laid out and has a nonzero size when the bitmaps are made.
		topBg.post(new Runnable() {
			public void run() {

			Bitmap original = getBitmapFromView(topBg);
			Bitmap mask = getBitmapFromViewNinePatch(maskView);
			Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
			
			Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN multiplies the background's alpha by the mask's alpha, trimming it to the
			// mask shape; the shadow then goes on top unmasked.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawBitmap(original, 0, 0, null);
			c.drawBitmap(mask, 0, 0, paint);
			c.drawBitmap(shadow, 0, 0, null);
			paint.setXfermode(null);
			
			// The three source bitmaps are drawn into result and freed; only result is kept as the
			// new background.
			original.recycle();
			mask.recycle();
			shadow.recycle();
			
			topBg.setBackgroundDrawable(new BitmapDrawable(result));
			maskView.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
			
			}
		});
		

		btn = (Button) findViewById(R.id.btn1);
		btn.setText(btnText);
		if(btnListener!=null){
			btn.setOnClickListener(btnListener);
		}
		
		btn2 = (Button) findViewById(R.id.btn2);
		btn2.setText(btn2Text);
		if(btn2Listener!=null){
			btn2.setOnClickListener(btn2Listener);
		}
		
		// These views are only looked up here, so setTime, setName and setNum called earlier just
		// store their values, and the lines below show them.
		timeTextView = (TextView) findViewById(R.id.time);
		nameTextView = (TextView) findViewById(R.id.taxi_name);
		numTextView = (TextView) findViewById(R.id.taxi_num);
		avatarImageView = (ImageView) findViewById(R.id.taxi_avatar);
		// A name or number never set shows as empty text.
		nameTextView.setText(name);
		numTextView.setText(num);
		timeTextView.setText("Your ride will be here\nin "+time+" minutes.");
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
