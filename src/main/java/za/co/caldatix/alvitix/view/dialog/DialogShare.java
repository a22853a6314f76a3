/*
 * Shows a share dialog with the user's picture and name, an icon, editable share text, and Twitter
 * and Facebook checks. Each setter stores its value, and also pushes it into the matching view
 * once show has found that view, so setters work before or after show. show looks up the views,
 * re-applies any stored values, and wires the checks and both buttons. The share button runs the
 * callback of each checked network that has one set, and unlike cancel it does not dismiss the
 * dialog.
 */
package za.co.caldatix.alvitix.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvito.view.CheckableImageView;
import com.jalvito.view.RoundedImageView;
import com.jalvito.view.TypefaceEditText;
import com.jalvito.view.TypefaceTextView;
import com.alvitix.native_app.R;

import za.co.caldatix.alvitix.view.Callback;

public class DialogShare extends Dialog {

    Context context;
    Callback shareTwitterCallback, shareFacebookCallback;

    Drawable profilePic, shareIcon;
    String userName, shareText;

    CheckableImageView checkTwitter;
    CheckableImageView checkFacebook;
    RoundedImageView imgProfilePic;
    TypefaceTextView txtUserName;
    ImageView imgIcon;
    TypefaceEditText txtShareText;
    LinearLayout btnShare;
    LinearLayout btnCancel;

    /**
     * These mirror the checks and change only through the listeners below. They start false, are
     * read when share is pressed, and keep their values between shows.
     */
    boolean twitterChecked = false, facebookChecked = false;

    public DialogShare(Context context) {
        // The window uses the CustomDialogTheme style.
        super(context, R.style.CustomDialogTheme);
        this.context = context;
    }

    /**
     * Before show, imgProfilePic is null, so the drawable is only kept for show to apply later.
     * The other three setters behave the same way.
     */
    public void setProfilePic(Drawable profilePic) {
        this.profilePic = profilePic;
        if (imgProfilePic != null)
            imgProfilePic.setImageDrawable(profilePic);
    }

    public void setUserName(String userName) {
        this.userName = userName;
        if (txtUserName != null)
            txtUserName.setText(userName);
    }

    public void setShareIcon(Drawable shareIcon) {
        this.shareIcon = shareIcon;
        if (imgIcon != null)
            imgIcon.setImageDrawable(shareIcon);
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
        if (txtShareText != null)
            txtShareText.setText(shareText);
    }

    /**
     * The callback is only stored. It runs from the share button when the Twitter check is on.
     */
    public void setShareTwitterCallback(Callback shareTwitterCallback) {
        this.shareTwitterCallback = shareTwitterCallback;
    }

    public void setShareFacebookCallback(Callback shareFacebookCallback) {
        this.shareFacebookCallback = shareFacebookCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
    }

    @Override
    public void show() {
        // On first use, super.show() creates the dialog, which runs onCreate and sets the layout.
        // The findViewById calls below only find views after this.
        super.show();

        // Views are looked up again on every show, and a value set earlier is re-applied through
        // its setter now that the view exists.
        imgProfilePic = (RoundedImageView)findViewById(R.id.share_user_avatar);
        if (profilePic != null)
            setProfilePic(profilePic);
        txtUserName = (TypefaceTextView)findViewById(R.id.share_user_name);
        if (userName != null)
            setUserName(userName);
        imgIcon = (ImageView)findViewById(R.id.share_icon);
        if (shareIcon != null)
            setShareIcon(shareIcon);
        txtShareText = (TypefaceEditText)findViewById(R.id.share_text);
        if (shareText != null)
            setShareText(shareText);

        // The listeners keep twitterChecked and facebookChecked in step with what the user ticks.
        checkTwitter = (CheckableImageView)findViewById(R.id.check_tw);
        checkTwitter.setOnCheckedChangeListener(twitterCheckChangedListener);
        checkFacebook = (CheckableImageView)findViewById(R.id.check_fb);
        checkFacebook.setOnCheckedChangeListener(facebookCheckChangedListener);

        btnCancel = (LinearLayout)findViewById(R.id.share_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnShare = (LinearLayout)findViewById(R.id.share_ok);
        btnShare.setOnClickListener(shareOnClickListener);

    }

    private CheckableImageView.OnCheckedChangeListener twitterCheckChangedListener = new CheckableImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            twitterChecked = isChecked;
        }
    };

    private CheckableImageView.OnCheckedChangeListener facebookCheckChangedListener = new CheckableImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            facebookChecked = isChecked;
        }
    };

    /**
     * Each network is handled on its own. With both checked and both callbacks set, Twitter runs
     * before Facebook, and a network with no callback is skipped.
     */
    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (twitterChecked && shareTwitterCallback != null)
                shareTwitterCallback.execute();
            if (facebookChecked && shareFacebookCallback != null)
                shareFacebookCallback.execute();
        }
    };
}
