package app.databinding

import android.widget.ImageView

/** The full-screen picture's binding of another version (DeferredImageUpdater kind 0); nothing creates one. */
abstract class ActivityFullScreenBinding {
    abstract val imageFullScreen: ImageView
}
