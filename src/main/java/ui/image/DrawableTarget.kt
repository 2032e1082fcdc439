/*
 * Receives the drawables for a load's start, success and error.
 */
package ui.image

import android.graphics.drawable.Drawable

interface DrawableTarget {
   fun onStart2(placeholder: Drawable?)

   fun onSuccess(result: Drawable)

   fun onError(error: Drawable?)}
