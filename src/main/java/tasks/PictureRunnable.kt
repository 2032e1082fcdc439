package tasks

import android.widget.ImageView
import coil.load
import com.midezo.kmm.logic.media.PictureEntity

/** Loads the user's picture (kind 3) into the profile's avatar once the view is laid out. */
class PictureRunnable(private val kind: Int, private val view: ImageView, private val picture: PictureEntity) : Runnable {
    override fun run() {
        view.load(picture.url)
    }
}
