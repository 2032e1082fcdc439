/*
 * Inflates the zoomable image layout and passes its picture view and close view to the binding,
 * whose root is the inflated layout itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The activity_zoomable_image layout: a picture on the whole screen and its close button. */
class ActivityZoomableImageBinding(private val rootView: View, val zoomView: ImageView, val close: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityZoomableImageBinding {
            // With no parent, the root's layout attributes get no LayoutParams until something
            // adds it to a window or parent.
            val root = inflater.inflate(R.layout.activity_zoomable_image, null, false)
            return ActivityZoomableImageBinding(root, root.findViewById(R.id.zoomable_image), root.findViewById(R.id.zoomable_image_close))
        }
    }
}
