/*
 * Groups a PopInView root with its image, title, message and negative and positive buttons, so
 * callers fill and wire the pop-in through fields; getRoot returns the PopInView. MaterialButton
 * extends TextView, so a button and a text argument swapped in the constructor still compile and
 * must be kept in their declared order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.evdarix.onereader.feature.base.view.PopInView;

public final class PopInBinding implements ViewBinding {
  public final PopInView rootView;

  public final ImageView image;

  public final MaterialButton negativeButton;

  public final TextView message;

  public final MaterialButton positiveButton;

  public final TextView title;

  public PopInBinding(PopInView rootView, ImageView image,
      MaterialButton negativeButton, TextView message,
      MaterialButton positiveButton, TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.negativeButton = negativeButton;
    this.message = message;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
