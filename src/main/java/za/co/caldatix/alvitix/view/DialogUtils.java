/*
 * Shows the app's modal dialogs one at a time through a single static slot. Every show method
 * first calls dismissDialog, which closes whatever dialog the slot holds and clears it. Then, only
 * when the context is non-null, it builds the dialog, wires its listeners, stores it in the slot
 * and shows it. A null context therefore still closes the previous dialog but shows nothing.
 * Dismissing fires a dialog's own dismiss listener, so a listener passed to one show method also
 * runs when a later show call replaces that dialog.
 */
package za.co.caldatix.alvitix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.alvitix.native_app.dialog.DialogError;
import com.alvitix.native_app.dialog.DialogFindingLocation;
import com.alvitix.native_app.dialog.DialogInfo2;
import com.alvitix.native_app.dialog.DialogOutOfHours;
import com.alvitix.native_app.dialog.DialogProgress;
import com.alvitix.native_app.dialog.DialogPromo;
import com.alvitix.native_app.dialog.DialogRating;
import com.alvitix.native_app.dialog.DialogShareUber;
import com.alvitix.native_app.dialog.DialogThanks;

import za.co.caldatix.alvitix.view.dialog.DialogShare;

public class DialogUtils {

    /**
     * The dialog most recently stored here, or null. It is static, so a call made with one context
     * can close a dialog opened with another. It can still point at a dialog closed by its own
     * buttons, because those call dismiss on the dialog directly and leave this field set.
     */
    private static Dialog currentDialog;

    /**
     * Dismisses only a dialog that is still showing, and swallows any exception from dismiss so
     * that a failed dismiss never stops the show method that called it.
     */
    public static void dismissDialog() {
        try {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the dialog's window may already be gone
        } catch (Exception e) {
            // ignored, the reference is cleared below
        } finally {
            // Cleared in finally so that a dialog that failed to dismiss, or was already closed,
            // is not held or closed again by a later call.
            currentDialog = null;
        }
    }

    /**
     * With cancelable true the user can close the progress dialog with the back key, which leaves
     * currentDialog set until the next dismissDialog.
     */
    public static void showProgressDialog(Context c, boolean cancelable) {
        dismissDialog();

        if (c != null) {
            currentDialog = new DialogProgress(c);
            currentDialog.setCancelable(cancelable);
            currentDialog.show();
        }
    }

    /**
     * buttonTwoTitle must not be null: toUpperCase would throw NullPointerException, which the
     * catch below does not handle. The first button is fixed to "OK" and only dismisses the
     * dialog.
     */
    public static void showErrorDialog(Context c, String message, String buttonTwoTitle, View.OnClickListener buttonTwoClickListener) {
        dismissDialog();

        if (c != null) {
            try {
                final DialogError dialog = new DialogError(c);
                dialog.setMessage(message);
                dialog.setButtonText("OK");
                dialog.setButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton2Text(buttonTwoTitle.toUpperCase());
                dialog.setButton2OnClickListener(buttonTwoClickListener);
                currentDialog = dialog;
                currentDialog.setCancelable(false);
                currentDialog.show();

            } catch (IllegalArgumentException e) {
                // Only an IllegalArgumentException is caught. It is logged with the message and
                // the context's class name, and currentDialog may already point at the dialog that
                // did not show.
                Crashlytics.getInstance().core.log("IllegalArgumentException caught for DialogUtils::showErrorDialog. " +
                        "message=\"" + message + "\", contextclass=" + c.getClass().getName());
            }

        }
    }

    /**
     * The first button reads "CANCEL" and only dismisses the dialog, which still fires
     * dismissListener. The second button's text and action come from the caller.
     */
    public static void showInfoTwoDialog(Context c, String message, String buttonTwoText, View.OnClickListener buttonTwoClickListener, DialogInterface.OnDismissListener dismissListener) {
        dismissDialog();

        if (c != null) {
            final DialogInfo2 dialog = new DialogInfo2(c);
            dialog.setMessage(message);
            dialog.setButtonText("CANCEL");
            dialog.setButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2Text(buttonTwoText);
            dialog.setButton2OnClickListener(buttonTwoClickListener);

            currentDialog = dialog;
            currentDialog.setOnDismissListener(dismissListener);
            currentDialog.setCancelable(false);
            // Any exception from show is logged under the "DIALOG" tag and swallowed, leaving
            // currentDialog set to the dialog that failed to show.
            try {
                currentDialog.show();
            } catch (Exception e) {
                Log.e("DIALOG", "Consuming exception for dialog: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The two callbacks are handed to DialogShare unchanged, and this method never calls them
     * itself.
     */
    public static void showShareDialog(Context c, String shareMessage, Drawable shareIcon,
                                       Drawable profilePic, String userFullName,
                                       Callback facebookCallback, Callback twitterCallback) {
        dismissDialog();

        if (c != null) {
            final DialogShare dialog = new DialogShare(c);
            dialog.setShareText(shareMessage);
            dialog.setShareIcon(shareIcon);
            dialog.setProfilePic(profilePic);
            dialog.setUserName(userFullName);
            dialog.setShareFacebookCallback(facebookCallback);
            dialog.setShareTwitterCallback(twitterCallback);

            currentDialog = dialog;
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
    }

    public static void showOutOfHoursDialog(Context c, DialogInterface.OnDismissListener listener) {
        dismissDialog();

        if (c != null) {
            final DialogOutOfHours dialog = new DialogOutOfHours(c);
            dialog.setOnDismissListener(listener);

            currentDialog = dialog;
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
    }

    public static void showThanksDialog(Context c, DialogInterface.OnDismissListener dismissListener) {
        dismissDialog();

        if (c != null) {
            currentDialog = new DialogThanks(c);
            currentDialog.setOnDismissListener(dismissListener);
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
    }

    public static void showShareUberDialog(Context c, View.OnClickListener downloadClickListener, View.OnClickListener shareClickListener) {
        dismissDialog();

        if (c != null) {
            final DialogShareUber dialog = new DialogShareUber(c);
            dialog.setDownloadUberListener(downloadClickListener);
            dialog.setShareListener(shareClickListener);

            currentDialog = dialog;
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
    }

    /**
     * Same as the two-listener overload, plus a dismiss listener set before show.
     */
    public static void showShareUberDialog(Context c, View.OnClickListener downloadClickListener,
                                           View.OnClickListener shareClickListener,
                                           DialogInterface.OnDismissListener listener) {
        dismissDialog();

        if (c != null) {
            final DialogShareUber dialog = new DialogShareUber(c);
            dialog.setDownloadUberListener(downloadClickListener);
            dialog.setShareListener(shareClickListener);

            currentDialog = dialog;
            currentDialog.setCancelable(false);
            currentDialog.setOnDismissListener(listener);
            currentDialog.show();
        }
    }

    /**
     * The promo code is set after the three button listeners and the dismiss listener, so all of
     * them are in place before show.
     */
    public static void showPromoDialog(Context c, String promoCode,
                                       View.OnClickListener copyClickListener, View.OnClickListener dontHaveUberClickListener,
                                       View.OnClickListener rideWithUberClickListener, DialogInterface.OnDismissListener dismissListener) {
        dismissDialog();

        if (c != null) {
            final DialogPromo dialog = new DialogPromo(c);
            dialog.setCopyCodeButtonOnClickListener(copyClickListener);
            dialog.setDontHaveUberButtonOnClickListener(dontHaveUberClickListener);
            dialog.setRideWithUberButtonOnClickListener(rideWithUberClickListener);
            dialog.setOnDismissListener(dismissListener);
            dialog.setRideCode(promoCode);

            currentDialog = dialog;
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
    }

    /**
     * Sets no listeners and is not cancelable. Nothing here closes it except dismissDialog, which
     * every show method also calls.
     */
    public static void showFindingLocationDialog(Context c) {
        dismissDialog();

        if (c != null) {
            currentDialog = new DialogFindingLocation(c);
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
    }

    /**
     * The venue fields are passed to DialogRating unchecked before the dialog is stored and shown.
     */
    public static void showVenueRatingDialog(Context context, String venueName, String location, int typeResourceId, int venueId) {
        dismissDialog();

        if (context != null) {
            DialogRating dialogRating = new DialogRating(context);
            dialogRating.setCancelable(false);
            dialogRating.setVenueTitle(venueName);
            dialogRating.setVenueLocation(location);
            dialogRating.setVenueTypeResource(typeResourceId);
            dialogRating.setVenueId(venueId);

            currentDialog = dialogRating;
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
    }
}
