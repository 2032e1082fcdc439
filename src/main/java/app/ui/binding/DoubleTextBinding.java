/*
 * Wraps a TextView root together with a second TextView named title; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class DoubleTextBinding implements ViewBinding {
  public final TextView rootView;

  public final TextView title;

  public DoubleTextBinding(TextView rootView, TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
