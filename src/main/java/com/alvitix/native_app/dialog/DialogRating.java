/*
 * Lets the user rate a venue from 0 to 5 in half steps and posts the rating to the venue service.
 * Callers set the venue id, title, location and icon before show(). show() then fills the header,
 * wires the seek bar and both buttons, and composites the header background as the promo dialog
 * does. Save dismisses this dialog, shows a progress dialog and sends the request asynchronously.
 * The callback reports the outcome in a toast and closes the progress dialog on every path.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalvito.view.TypefaceTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.alvitix.native_app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import za.co.caldatix.alvitix.ETNApplication;
import za.co.caldatix.alvitix.api.etn.RawServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.VenueService;
import za.co.caldatix.alvitix.api.request.VenueRatingRequest;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.GsonUtils;
import za.co.caldatix.alvitix.view.DialogUtils;

public class DialogRating extends Dialog{

    private Context context;

    /**
     * Defaults used when a setter is not called: id 0, an empty title and location (which leave
     * the layout's own text in place), and the bar icon.
     */
    private int venueId = 0;
    private String venueTitle = "";
    private String venueLocation = "";
    private int venueTypeResource = R.drawable.ic_bar;
    private SeekBar seekRating;
    private TypefaceTextView txtRating;

    private VenueService venueService;
    /**
     * Seek bar progress from 0 to 10, halved for display and for sending. It stays 0 if the user
     * never moves the bar, so Save then sends 0.0.
     */
    private int currentRating = 0;

    public DialogRating(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
    }

    public int getVenueId() {
        return venueId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public String getVenueTitle() {
        return venueTitle;
    }

    public void setVenueTitle(String venueTitle) {
        this.venueTitle = venueTitle;
    }

    public String getVenueLocation() {
        return venueLocation;
    }

    public void setVenueLocation(String venueLocation) {
        this.venueLocation = venueLocation;
    }

    public int getVenueTypeResource() {
        return venueTypeResource;
    }

    public void setVenueTypeResource(int venueTypeResource) {
        this.venueTypeResource = venueTypeResource;
    }

    @Override
    public void show() {
        super.show();

        final View maskView = findViewById(R.id.mask);
        final View shadowView = findViewById(R.id.shadow);
        final LinearLayout topBg =(LinearLayout) findViewById(R.id.top_bg);
        // post() defers compositing to the UI thread's queue, so it runs after show() returns.
        // topBg must have a nonzero size by then, because Bitmap.createBitmap throws on zero width
        // or height.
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
                alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                comboImage.drawBitmap(alphaBit, 0, 0, null);
                // DST_IN keeps background pixels only where the mask has alpha; the shadow drawn
                // next is not clipped.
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

        txtRating = (TypefaceTextView) findViewById(R.id.txtRating);

        seekRating = (SeekBar) findViewById(R.id.seekRating);
        // Ten steps give half-point precision: progress 7 shows and sends 3.5, and progress 10
        // gives 5.0.
        seekRating.setMax(10);
        seekRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentRating = progress;
                // Concatenating with an empty string formats the double, so whole values show a
                // trailing .0, e.g. "4.0".
                txtRating.setText("" + (currentRating/2.0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // An empty title or location leaves the layout's text unchanged.
        if (!venueTitle.isEmpty()) {
            ((TypefaceTextView)findViewById(R.id.txtRateTitle)).setText(venueTitle);
        }
        if (!venueLocation.isEmpty()) {
            ((TypefaceTextView)findViewById(R.id.txtRateLocation)).setText(venueLocation);
        }
        ((ImageView)findViewById(R.id.imgRateType)).setImageResource(venueTypeResource);
        findViewById(R.id.btnSave).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so it is whatever value the seek bar last reported.
                        double rating = currentRating / 2.0;

                        // The rating dialog closes before the request is made. Toasts and the
                        // progress dialog therefore use the stored context, not this dialog's
                        // views.
                        dismiss();
                        DialogUtils.showProgressDialog(context, false);
                        VenueRatingRequest vrr = new VenueRatingRequest(venueId, rating);
                        // A new service is built on every save from the API URL resource and the
                        // current session token, so a token that changed since show() is still
                        // used.
                        venueService = RawServiceGenerator.createService(VenueService.class,
                                ETNApplication.getContext().getResources().getString(R.string.ETN_API_URL),
                                AppSession.getToken());
                        // The body is VenueRatingRequest serialised to JSON. enqueue returns at
                        // once and reports the result to this callback later.
                        venueService.addVenueRating(GsonUtils.toJson(vrr)).enqueue(new Callback<String>() {

                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Retrofit gives a null body for non-2xx responses, so those show
                                // the generic server message. A successful response with an empty
                                // body goes to onFailure with a plain Throwable, which shows the
                                // already-rated message.
                                if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
                                    Log.e("NORATE", "isSuccessful?" + response.isSuccessful() + ", null?" + (response.body() == null) + ", error null?" + (response.body() == null) + ", empty?" + (response.body() != null && response.body().isEmpty()));
                                    if (response.body() != null && response.body().isEmpty()) {
                                        onFailure(call, new Throwable());
                                        return;
                                    }
                                    Toast.makeText(context, "Something went wrong while contacting the server. Please try again later.", Toast.LENGTH_LONG).show();
                                    DialogUtils.dismissDialog();
                                    return;
                                }
                                Log.e("RATE", "Went well. Body is \"" + response.body() + "\"");

                                // An empty JSON array means the rating was accepted
                                if (!response.body().equals("[]")) {
                                    // Any other non-empty body counts as a refusal. A plain
                                    // Throwable, not an IOException, makes onFailure show the
                                    // already-rated message.
                                    onFailure(call, new Throwable());
                                    return;
                                }

                                // The analytics event is sent only on the accepted path.
                                ETNApplication.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Heatmap").setAction("Venue Rating").build());

                                Toast.makeText(context, "Your venue rating has been submitted successfully", Toast.LENGTH_LONG).show();
                                DialogUtils.dismissDialog();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // Reached from Retrofit transport errors (an IOException), which
                                // show the server error, and from the rejected-body cases above.
                                Toast.makeText(context, t instanceof IOException ? "Something went wrong while contacting the server. Please try again later." : "You have already rated this venue", Toast.LENGTH_LONG).show();
                                // Every failure path ends here, closing the progress dialog opened
                                // before the request.
                                DialogUtils.dismissDialog();
                            }

                        });
                    }
                });
        // Cancel only closes the dialog, and no request is made.
        findViewById(R.id.btnCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * Tiles the view's BitmapDrawable background across its full size into a new ARGB bitmap. Any
     * other background type fails the cast.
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
     * Stretches the view's NinePatchDrawable background to the view's bounds and renders it into a
     * new ARGB bitmap.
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
