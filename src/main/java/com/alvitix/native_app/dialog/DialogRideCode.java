/*
 * Shows a message with two buttons over a header whose tiled background is cut to a nine-patch
 * mask, with a shadow laid on top. All view lookup and compositing happen in onCreate, which the
 * dialog runs once when first shown, so each instance composites its header once. The message and
 * both listeners can be set before or after that. A setter stores the value and also applies it
 * when the view already exists, and onCreate applies whatever was stored.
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

public class DialogRideCode extends Dialog {

    TextView messageTextView;
    Context context;
    String message;
    Button btn;
    Button btn2;
    View.OnClickListener btnListener;
    View.OnClickListener btn2Listener;

    /**
     * msg must be non-null, since toString is called on it. The stored string is what onCreate
     * shows if the view is not built yet.
     */
    public void setMessage(CharSequence msg) {
        message = msg.toString();
        if(messageTextView != null)
        {
            messageTextView.setText(msg);
        }
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        btnListener = listener;
        if(btn != null)
        {
            btn.setOnClickListener(listener);
        }
    }

    public void setButton2OnClickListener(View.OnClickListener listener) {
        btn2Listener = listener;
        if(btn2 != null)
        {
            btn2.setOnClickListener(listener);
        }
    }

    public DialogRideCode(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ride_code);

        setCanceledOnTouchOutside(true);

        final View maskView = findViewById(R.id.mask);
        final View shadowView = findViewById(R.id.shadow);
        final LinearLayout topBg =(LinearLayout) findViewById(R.id.top_bg);
        // post() makes the compositing run after onCreate returns. topBg needs a nonzero size by
        // then, because Bitmap.createBitmap throws on zero width or height.
        topBg.post(new Runnable() {
            @Override
            public void run()
            {
                // Cut the tiled background to the nine-patch mask and lay the shadow over it
                Bitmap alphaBit = getBitmapFromView(topBg);
                Bitmap alphaMask = getBitmapFromViewNinePatch(maskView);
                Bitmap alphaShadow = getBitmapFromViewNinePatch(shadowView);

                Bitmap overlayBit = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas comboImage = new Canvas(overlayBit);


                Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                comboImage.drawBitmap(alphaBit, 0, 0, null);
                // DST_IN keeps background pixels only where the mask has alpha, and the shadow is
                // then drawn unclipped over the result.
                comboImage.drawBitmap(alphaMask, 0, 0, alphaPaint);
                comboImage.drawBitmap(alphaShadow, 0, 0, null);

                alphaPaint.setXfermode(null);

                alphaBit.recycle();
                alphaMask.recycle();
                alphaShadow.recycle();

                topBg.setBackgroundDrawable(new BitmapDrawable(overlayBit));
                maskView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
        });

        messageTextView = (TextView) findViewById(R.id.msg);
        messageTextView.setText(message);
        btn = (Button) findViewById(R.id.btn1);
        // A button with no stored listener gets none here; a later setter call attaches one
        // directly.
        if(btnListener != null)
        {
            btn.setOnClickListener(btnListener);
        }

        btn2 = (Button) findViewById(R.id.btn2);
        if(btn2Listener != null)
        {
            btn2.setOnClickListener(btn2Listener);
        }
    }

    /**
     * Tiles the BitmapDrawable background across the view's size; the cast fails for any other
     * background type.
     */
    public Bitmap getBitmapFromView(View v) {
        BitmapDrawable bd = (BitmapDrawable) v.getBackground();
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setBounds(0, 0, v.getWidth(), v.getHeight());

        Bitmap b = Bitmap.createBitmap(
                v.getWidth(),
                v.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas ca = new Canvas(b);
        bd.draw(ca);
        return  b;
    }
    public Bitmap getBitmapFromViewNinePatch (View v) {
        NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
        bd.setBounds(0, 0, v.getWidth(), v.getHeight());
        Bitmap b = Bitmap.createBitmap(
                v.getWidth(),
                v.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas ca = new Canvas(b);
        bd.draw(ca);
        return  b;
    }



}
