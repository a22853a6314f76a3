/*
 * Shows a promotional dialog with a ride code, a copy-code control and two ride buttons. The
 * header's tiled background is cut to a nine-patch shape. Callers may set listeners and the ride
 * code before or after show(). A setter stores the value and applies it at once only if show() has
 * already found the views, and show() applies whatever was stored. The ride code is static, so
 * every instance shows the last code set on any of them, and the first copy-code click fades the
 * ride button's text colour once per dialog.
 */
package com.alvitix.native_app.dialog;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvito.view.FlowLayout;
import com.jalvito.view.TypefaceButton;
import com.jalvito.view.TypefaceTextView;
import com.alvitix.native_app.R;

public class DialogPromo extends Dialog{

    TextView nameTextView, messageTextView, timeTextView;
    Context context;
    int time;
    String name,message,btnText,badges;
    FlowLayout badgesLayout;
    ImageButton btnX;
    View.OnClickListener btnRideWithUberListener;
    View.OnClickListener btnIDontHaveUberListener;
    View.OnClickListener btnCopyCodeListener;
    TypefaceButton btnRideWithUber;
    TypefaceButton btnIDontHaveUber;
    LinearLayout btnCopyCode;
    TypefaceTextView txtRideCode;
    boolean showX = true;
    /**
     * Set on the first copy-code click so the update listener is added and the fade started only
     * once per dialog. Both copy-code wrappers below share this flag.
     */
    private boolean colorAnimated = false;

    /**
     * Runs from text_red to text_highlight through ArgbEvaluator, which blends each ARGB channel
     * separately. It is started at most once; see colorAnimated.
     */
    private ValueAnimator colorAnimation;

    /**
     * Stores the listener for show() to attach. If show() has already run, btnRideWithUber is
     * non-null and the listener is attached now as well.
     */
    public void setRideWithUberButtonOnClickListener(View.OnClickListener listener) {
        btnRideWithUberListener = listener;
        if (btnRideWithUber != null) {
            btnRideWithUber.setOnClickListener(listener);
        }
    }

    public void setDontHaveUberButtonOnClickListener(View.OnClickListener listener) {
        btnIDontHaveUberListener = listener;
        if (btnIDontHaveUber != null) {
            btnIDontHaveUber.setOnClickListener(listener);
        }
    }

    /**
     * Wraps the caller's listener. A click runs it first, then, on the first click only, adds a
     * listener that paints each animated colour into the ride button's text and starts the fade.
     * The wrapper is attached only if show() has already found btnCopyCode; otherwise show()
     * builds an equivalent wrapper from btnCopyCodeListener.
     */
    public void setCopyCodeButtonOnClickListener(final View.OnClickListener listener) {
        btnCopyCodeListener = listener;
        if (btnCopyCode != null) {
            btnCopyCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);

                    if (!colorAnimated) {
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                btnRideWithUber.setTextColor((Integer) animator.getAnimatedValue());
                            }
                        });
                        colorAnimation.start();
                        colorAnimated = true;
                    }
                }
            });
        }
    }

    public DialogPromo(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        // Built here, before any view exists, so that whichever click wrapper fires first can
        // start it.
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), context.getResources().getColor(R.color.text_red),
                                                                     context.getResources().getColor(R.color.text_highlight));
    }

    /**
     * Static, so setRideCode on any instance changes the code that every later show() displays. It
     * starts empty, so the label then reads only the prefix.
     */
    private static String rideCode = "";

    public void setRideCode(String code) {
        rideCode = code;
        if (this.txtRideCode != null) {
            this.txtRideCode.setText("RIDE CODE: " + rideCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_placepromo);

    }

    @Override
    public void show() {
        // super.show() creates the dialog on first use, running onCreate and setContentView. Every
        // findViewById below must therefore come after it, or it would return null.
        super.show();

        setCanceledOnTouchOutside(true);

        final View maskView = findViewById(R.id.mask);
        final View shadowView = findViewById(R.id.shadow);
        final LinearLayout topBg =(LinearLayout) findViewById(R.id.top_bg);
        ViewTreeObserver vto = topBg.getViewTreeObserver();
        // Compositing waits for layout because Bitmap.createBitmap throws when topBg still has
        // zero width or height. It runs once: the listener removes itself on its first pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
        topBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        topBg.post(new Runnable() {
            @Override
            public void run()
            {
                // A later show finds the composite already made (mask hidden).
                if (maskView.getVisibility() == View.GONE) return;
                // Cut the tiled background to the nine-patch mask and lay the shadow over it
                Bitmap alphaBit = getBitmapFromView(topBg);
                Bitmap alphaMask = getBitmapFromViewNinePatch(maskView);
                Bitmap alphaShadow = getBitmapFromViewNinePatch(shadowView);

                Bitmap overlayBit = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas comboImage = new Canvas(overlayBit);


                Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the background pixels already drawn and scales their alpha by the
                // mask's alpha. For example, a mask alpha of 0 clears a pixel and 255 keeps it
                // whole, so everything outside the nine-patch shape becomes transparent.
                alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                comboImage.drawBitmap(alphaBit, 0, 0, null);
                comboImage.drawBitmap(alphaMask, 0, 0, alphaPaint);
                // The shadow is drawn after the mask with the default src-over mode, so it lies on
                // top and is not clipped by the mask.
                comboImage.drawBitmap(alphaShadow, 0, 0, null);

                alphaPaint.setXfermode(null);

                // The three source bitmaps were needed only for drawing into overlayBit, which
                // lives on as the new background.
                alphaBit.recycle();
                alphaMask.recycle();
                alphaShadow.recycle();

                topBg.setBackgroundDrawable(new BitmapDrawable(overlayBit));
                // Hiding mask and shadow leaves only the composite visible and also makes the
                // visibility check above skip later passes.
                maskView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
        });
            }
        });

        // Views are looked up on every show(). Listeners stored by the setters before the first
        // show are attached from their fields below.
        btnRideWithUber = (TypefaceButton) findViewById(R.id.btnUberRide);
        btnIDontHaveUber = (TypefaceButton) findViewById(R.id.btnGetUber);
        btnCopyCode = (LinearLayout) findViewById(R.id.btnCopyUberCode);
        txtRideCode = (TypefaceTextView) findViewById(R.id.uberRideCode);
        txtRideCode = (TypefaceTextView) findViewById(R.id.uberRideCode);
        txtRideCode.setText("RIDE CODE: " + rideCode);

        // Same wrapper as in setCopyCodeButtonOnClickListener, but it reads the field and so uses
        // the listener stored last. It is attached to both btnCopyUberCode and btnCopyCode, so
        // either control runs it and triggers the fade.
        if (btnCopyCodeListener != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnCopyCodeListener.onClick(v);

                    if (!colorAnimated) {
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                btnRideWithUber.setTextColor((Integer) animator.getAnimatedValue());
                            }
                        });
                        colorAnimation.start();
                        colorAnimated = true;
                    }
                }
            };
            btnCopyCode.setOnClickListener(listener);
            findViewById(R.id.btnCopyCode).setOnClickListener(listener);
        }
        if(btnRideWithUberListener != null)
        {
            btnRideWithUber.setOnClickListener(btnRideWithUberListener);
        }
        if(btnIDontHaveUberListener != null)
        {
            btnIDontHaveUber.setOnClickListener(btnIDontHaveUberListener);
        }
    }

    /**
     * Renders the view's background, which must be a BitmapDrawable, tiled in both directions
     * across the view's full size into a new ARGB bitmap. The cast throws for any other
     * background, and a zero width or height makes createBitmap throw.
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
    /**
     * Like getBitmapFromView, but it stretches a NinePatchDrawable background to the view's bounds
     * instead of tiling it. The result is drawn at the composite's top-left corner.
     */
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
