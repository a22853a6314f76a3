/*
 * Connects FilterActivity's five view fields to views in the given source by id. bind looks up
 * each view through the finder, which fails with the quoted field name if the id is absent, then
 * casts it to the field's type. unbind clears the same fields.
 */
package za.co.caldatix.alvitix.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.alvitix.native_app.R;

public class FilterActivity$$ViewBinder<T extends FilterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinMusic, "field 'spinMusic'");
    target.spinMusic = finder.castView(view, R.id.spinMusic, "field 'spinMusic'");
    view = finder.findRequiredView(source, R.id.spinType, "field 'spinType'");
    target.spinType = finder.castView(view, R.id.spinType, "field 'spinType'");
    view = finder.findRequiredView(source, R.id.spinEvent, "field 'spinEvent'");
    target.spinEvent = finder.castView(view, R.id.spinEvent, "field 'spinEvent'");
    view = finder.findRequiredView(source, R.id.seekRadius, "field 'seekRadius'");
    target.seekRadius = finder.castView(view, R.id.seekRadius, "field 'seekRadius'");
    view = finder.findRequiredView(source, R.id.txtRadius, "field 'txtRadius'");
    target.txtRadius = finder.castView(view, R.id.txtRadius, "field 'txtRadius'");
  }

  /**
   * Nulls every field set in bind so the activity holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.spinMusic = null;
    target.spinType = null;
    target.spinEvent = null;
    target.seekRadius = null;
    target.txtRadius = null;
  }
}
