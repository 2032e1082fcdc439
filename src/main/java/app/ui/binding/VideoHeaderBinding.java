/*
 * Holds a ConstraintLayout root with an image view and a VideoView, so callers reach both the
 * still image and the video of a header; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VideoHeaderBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView image;

  public final VideoView video;

  public VideoHeaderBinding(ConstraintLayout rootView,
      AppCompatImageView image, VideoView video) {
    this.rootView = rootView;
    this.image = image;
    this.video = video;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
