package databinding

import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding

/** The gallery_item layout: one picture of a gallery; its root is the image. */
class GalleryItemBinding(private val rootView: ImageView) : ViewBinding {
    override fun getRoot(): ImageView = rootView

    val image: ImageView get() = rootView

    companion object {
        fun bind(view: View): GalleryItemBinding = GalleryItemBinding(view as ImageView)
    }
}
