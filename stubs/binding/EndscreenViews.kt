// Stand-in for the Melsadex ad SDK's end-screen layout binding (binding.EndscreenViews, not in the
// tree): the views of the video end screen that EndscreenView fills, in the order it looks them up.
package binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class EndscreenViews(
    val rootView: ConstraintLayout,
    val callActionText: TextView,
    val callActionImage: ImageView,
    val replayImage: ImageView,
    val textReplay: TextView,
    val background: View,
)
