// Stand-in for the Melsadex ad SDK's in-read layout binding (binding.InReadContainer, not in the tree):
// the views of layout melsadex_in_read_ad that InReadAdView fills, in the order it looks them up.
package binding

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.melsadex.sdk.renderer.MediaView
import tv.melsadex.sdk.renderer.RichTextView

class InReadContainer(
    val root: RelativeLayout,
    val iconView: ImageView,
    val headlineView: TextView,
    val ctaContainer: View,
    val linearContainer: View,
    val titleView: TextView,
    val richTextView: RichTextView,
    val logoView: ImageView,
    val ctaLayout: View,
    val ctaView: TextView,
    val mediaView: MediaView,
    val imageView: ImageView,
)
