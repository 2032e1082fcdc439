package app.topic.binding

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/** A screen that is one frame: [container] holds its fragment. */
class FrameContainerBinding(private val rootView: FrameLayout, val container: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
