// Stand-in for the Melsadex ad SDK's full-screen layout binding (databinding.ActivityFullScreenBinding,
// not in the tree): the views of layout melsadex_activity_full_screen that MelsadexFullScreenActivity
// reads, in the order it looks them up.
package databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.melsadex.sdk.renderer.MediaView

class ActivityFullScreenBinding(
    val rootView: RelativeLayout,
    val adContainer: RelativeLayout,
    val closeButton: ImageView,
    val countDownText: TextView,
    val assetImageView: ImageView,
    val mediaView: MediaView,
)
