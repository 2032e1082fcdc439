package app.slideshow2

import android.content.Context
import android.graphics.Bitmap
import com.evdarix.onereader.feature.zoom.view.ZoomView
import java.io.File

// Kind 0 shows a loaded bitmap in the holder's zoom view; any other kind resolves the preferences data store file.
class LazyTask : () -> Any {

    private val kind: Int

    /**
     * Cast per kind: a SlideShowViewHolder for kind 0, a Context otherwise.
     */
    private val holder: Any?

    private val value: Any?

    constructor(kind: Int, holder: Any?, value: Any?) {
        this.kind = kind
        this.holder = holder
        this.value = value
    }

    /**
     * Kind 0 returns Unit. Other kinds return the File and require value to be a V0.b_2.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            ((holder as SlideShowViewHolder).binding.content as ZoomView).setImageBitmap(value as Bitmap?)
        }

        else -> File((holder as Context).applicationContext.filesDir, "datastore/${(value as V0.b_2).a}.preferences_pb")
    }
}
