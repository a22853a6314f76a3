/*
 * Stores the WebView found under id wv in WebViewActivity's webView field on bind, failing if the
 * layout lacks that view, and clears the field on unbind.
 */
package za.co.caldatix.alvitix.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.alvitix.native_app.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv, "field 'webView'");
    target.webView = finder.castView(view, R.id.wv, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
