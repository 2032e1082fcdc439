package image

import android.widget.ImageView
import coil.load
import com.midezo.kmm.logic.media.PictureEntity

/** Loads a profile picture into its view. */
object PictureLoader {
    fun load(view: ImageView, picture: PictureEntity) {
        view.load(picture.url)
    }
}
