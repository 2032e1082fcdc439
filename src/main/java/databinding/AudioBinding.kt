package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_audio layout: the audio block and its player. */
class AudioBinding(
    private val rootView: ConstraintLayout,
    val audioContainer: View,
    val player: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
