/*
 * Shows each drawable the target receives in an ImageView. It also starts or stops that drawable's
 * animation to follow whether the lifecycle owner is started.
 */
package ui.image

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.support.LifecycleHooks
import transition.AnimatedTarget

class ImageViewTarget(override val view: ImageView) : ViewTarget<ImageView>, AnimatedTarget, DefaultLifecycleObserver {

   /**
    * Set by onStart and cleared by onStop. updateAnimation reads it, so a drawable shown while
    * stopped stays still.
    */
   @JvmField
   var started = false

   override fun onStart2(placeholder: Drawable?) = updateDrawable(placeholder)

   override fun onSuccess(result: Drawable) = updateDrawable(result)

   override fun onError(error: Drawable?) = updateDrawable(error)

   /**
    * Equality and hashCode depend only on the view, so two targets for the same ImageView are
    * equal.
    */
   override fun equals(other: Any?) =
      this === other ||
              other is ImageViewTarget &&
              view == other.view

   override fun hashCode() = view.hashCode()

   override fun toString() = "ImageViewTarget(view=$view)"

   fun clear() = updateDrawable(null)

   /**
    * Stops the outgoing drawable first, so an animation no longer shown does not keep running.
    */
   fun updateDrawable(drawable: Drawable?) {
      (view.drawable as? Animatable)?.stop()
      view.setImageDrawable(drawable)
      updateAnimation()
   }

   fun updateAnimation() {
      // Returns early when the current drawable is null or not Animatable.
      view.drawable.let { drawable ->(
              drawable as? Animatable ?: return
              ).apply {
         if(started) start() else stop()
      }
      }
   }

    override fun onCreate(owner: LifecycleOwner) {LifecycleHooks.onOwnerCreated(owner)}

    override fun onResume(owner: LifecycleOwner) {LifecycleHooks.onOwnerResumed(owner)}

    override fun onStart(owner: LifecycleOwner) {
       started = true
       updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
       started = false
       updateAnimation()
    }

}
