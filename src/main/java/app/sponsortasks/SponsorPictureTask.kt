package app.sponsortasks

import android.widget.ImageView
import app.common.ImageLoader
import androidx.recyclerview.widget.RecyclerView
import com.midezo.kmm.logic.media.PictureEntity

/** Loads a sponsor's logo at the image view's size, posted once it is laid out. */
class SponsorPictureTask(
    private val view: ImageView,
    private val picture: PictureEntity,
    private val holder: RecyclerView.ViewHolder,
    private val kind: Int = 0,
) : Runnable {
    override fun run() {
        ImageLoader.load(view, picture.resizedUrl(view.width, view.height))
    }
}
