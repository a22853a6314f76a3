/*
 * Shows an error dialog from dialog_error with a message and two buttons, closed by a touch
 * outside it. Setters keep button text and listeners in fields and write them to the buttons once
 * onCreate has found them. The message view is looked up in show rather than onCreate, and the
 * top_bg background is replaced by a masked, shadowed bitmap built after the first layout pass.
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvitix.native_app.R;

public class DialogError extends Dialog {
	Context context;
	Button btn2;
	String btn2Text;
	View.OnClickListener btn2Listener;
	Button btn;
	View.OnClickListener btnListener;
	String btnText;
	TextView messageTextView;
	String message;
	public void setButtonText(String text){
		btnText = text;
		if(btn!=null){
			btn.setText(text);
		}
	}
	public void setMessage(CharSequence message)
	{
		// Calling toString() means a null message throws a NullPointerException; messageTextView
		// is set only in show, so before the first show the message is just stored.
		this.message = message.toString();
		if(messageTextView!=null){
			messageTextView.setText(message);
		}
	}
	public void setButtonOnClickListener(View.OnClickListener listener){
		btnListener = listener;
		if(btn!=null){
			btn.setOnClickListener(listener);
		}
	}public void setButton2Text(String text){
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
	}public DialogError(Context context) {

		super(context, R.style.CustomDialogTheme);
		this.context = context;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_error);
		setCanceledOnTouchOutside(true);
		final View maskView = findViewById(R.id.mask);
		final View shadowView = findViewById(R.id.shadow);
		final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
		ViewTreeObserver vto = topBg.getViewTreeObserver(); 
		// Removed on its first pass, so the composite is made once and later layouts keep it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		    	topBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    	// The composite is also posted, so it runs after the layout pass that fired this
		    	// listener has finished.
		    	topBg.post(new Runnable() {
				public void run() {
		
				Bitmap original = getBitmapFromView(topBg);
				Bitmap mask = getBitmapFromViewNinePatch(maskView);
				Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
				
				Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(result);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// DST_IN keeps the background only where the mask has alpha, scaled by it; the
				// shadow drawn next sits on top unmasked.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				c.drawBitmap(original, 0, 0, null);
				c.drawBitmap(mask, 0, 0, paint);
				c.drawBitmap(shadow, 0, 0, null);
				paint.setXfermode(null);
				
				original.recycle();
				mask.recycle();
				shadow.recycle();
				
				topBg.setBackgroundDrawable(new BitmapDrawable(result));
				maskView.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
				
				}
			});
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

	}
	@Override
	public void show(){
		// On the first show, super.show() runs onCreate, so the layout exists before msg is looked
		// up.
		super.show();
		messageTextView = (TextView)findViewById(R.id.msg);
		// An unset or empty message leaves the layout's own msg text in place.
		if(message != null && !message.isEmpty())
		{
			messageTextView.setText(this.message);
		}
	}
	/**
	 * Casts the background to BitmapDrawable, so top_bg must have a bitmap background; it is tiled
	 * to cover the view's width and height.
	 */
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
