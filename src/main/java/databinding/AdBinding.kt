package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/**
 * Binding of an ad slot: [container] receives the ad's view, [placeholder] stands in when no ad
 * can be shown.
 */
class AdBinding(
    private val rootView: FrameLayout,
    val container: FrameLayout,
    val placeholder: AdPlaceholderBinding
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}

/**
 * Binding of the view shown in an ad slot that has no ad; [button] is its action.
 */
class AdPlaceholderBinding(private val rootView: View, val button: View = rootView) : ViewBinding {
    override fun getRoot(): View = rootView
}
