package ui.image

import android.view.View

/**
 * T is covariant, so a ViewTarget<ImageView> can be used where a ViewTarget<View> is expected.
 */
interface ViewTarget <out T : View>  : DrawableTarget {
   /**
    * The view associated with this target.
    */
   val view: T
}
