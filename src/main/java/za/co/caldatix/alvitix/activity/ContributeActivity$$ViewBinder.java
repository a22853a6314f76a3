/*
 * Binds the twelve view fields of a ContributeActivity to the views in its layout, and clears them
 * again. Each field is found by its resource id and cast to the field's declared type. The quoted
 * field names must match the @Bind fields in ContributeActivity, because they appear in the error
 * raised when a view is missing.
 */
package za.co.caldatix.alvitix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvito.view.CheckableImageView;
import com.jalvito.view.FlowLayout;
import com.alvitix.native_app.R;

public class ContributeActivity$$ViewBinder<T extends ContributeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each view in source and then casts it to the target field's type. findRequiredView
   * fails when the id is not in the layout, so every one of these ids has to exist in the inflated
   * content.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flow, "field 'flow'");
    target.flow = finder.castView(view, R.id.flow, "field 'flow'");
    view = finder.findRequiredView(source, R.id.contribute_layout, "field 'contributeLayout'");
    target.contributeLayout = finder.castView(view, R.id.contribute_layout, "field 'contributeLayout'");
    view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout'");
    target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");
    view = finder.findRequiredView(source, R.id.btn_contribute, "field 'btnContribute'");
    target.btnContribute = finder.castView(view, R.id.btn_contribute, "field 'btnContribute'");
    view = finder.findRequiredView(source, R.id.share_text, "field 'shareEditText'");
    target.shareEditText = finder.castView(view, R.id.share_text, "field 'shareEditText'");
    view = finder.findRequiredView(source, R.id.check_tw, "field 'shareTw'");
    target.shareTw = finder.castView(view, R.id.check_tw, "field 'shareTw'");
    view = finder.findRequiredView(source, R.id.check_fb, "field 'shareFb'");
    target.shareFb = finder.castView(view, R.id.check_fb, "field 'shareFb'");
    view = finder.findRequiredView(source, R.id.share_cancel, "field 'shareCancel'");
    target.shareCancel = finder.castView(view, R.id.share_cancel, "field 'shareCancel'");
    view = finder.findRequiredView(source, R.id.share_ok, "field 'shareOk'");
    target.shareOk = finder.castView(view, R.id.share_ok, "field 'shareOk'");
    view = finder.findRequiredView(source, R.id.share_user_avatar, "field 'shareUserAvatar'");
    target.shareUserAvatar = finder.castView(view, R.id.share_user_avatar, "field 'shareUserAvatar'");
    view = finder.findRequiredView(source, R.id.share_user_account_type, "field 'shareUserType'");
    target.shareUserType = finder.castView(view, R.id.share_user_account_type, "field 'shareUserType'");
    view = finder.findRequiredView(source, R.id.share_user_name, "field 'shareUserName'");
    target.shareUserName = finder.castView(view, R.id.share_user_name, "field 'shareUserName'");
  }

  /**
   * Sets every field bound above back to null. The same twelve fields must be listed here as in
   * bind, or a view would stay referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.flow = null;
    target.contributeLayout = null;
    target.shareLayout = null;
    target.btnContribute = null;
    target.shareEditText = null;
    target.shareTw = null;
    target.shareFb = null;
    target.shareCancel = null;
    target.shareOk = null;
    target.shareUserAvatar = null;
    target.shareUserType = null;
    target.shareUserName = null;
  }
}
