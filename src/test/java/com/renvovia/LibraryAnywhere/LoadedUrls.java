/*
 * Shadows WebView so that tests can read every URL passed to loadUrl and can fire the page
 * callbacks that a real web view would fire after loading.
 */
package com.renvovia.LibraryAnywhere;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records every URL that the web view is given. */
@Implements(WebView.class)
public class LoadedUrls extends ShadowWebView {

  /**
   * Static and shared by all activities and tests, so callers clear it before the part they check.
   */
  static final List<String> ALL = new ArrayList<>();

  @Implementation
  @Override
  protected void loadUrl(String url) {
    ALL.add(url);
    super.loadUrl(url);
  }

  /** Plays the web view (id 100) finishing the page. */
  static void finishPage(Activity activity) {
    WebView view = activity.findViewById(100);
    shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
    shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
  }
}
