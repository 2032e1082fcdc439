/*
 * Binds the ply_activity_webview layout: a ConstraintLayout root with a ProgressBar, a platform
 * Toolbar and a WebView, all found by ID below the root. inflate creates the view tree and passes
 * it to bind. bind fills all three fields or throws, so callers get either a complete binding or a
 * NullPointerException naming the first missing ID.
 */
package io.fenteno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toolbar;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

public final class PlyActivityWebviewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ProgressBar progressBar;

  /**
   * This is android.widget.Toolbar, not the AndroidX Toolbar used by the subscriptions list
   * binding. A layout that uses the other class under this ID fails the cast in bind.
   */
  public final Toolbar toolbar;

  public final WebView webView;

  private PlyActivityWebviewBinding(ConstraintLayout rootView,
      ProgressBar progressBar, Toolbar toolbar, WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PlyActivityWebviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlyActivityWebviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ply_activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlyActivityWebviewBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run progressBar, toolbar, webView. When both toolbar and webView are missing,
      // toolbar is reported and webView is never looked up.
      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new PlyActivityWebviewBinding((ConstraintLayout) rootView, progressBar, toolbar,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
