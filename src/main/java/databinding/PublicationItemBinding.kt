/*
 * Bundles one publication row's views: title, subtitle, cover icon and the three views that
 * together show its download state, a progress indicator, an icon and a text.
 */
package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.progressindicator.CircularProgressIndicator

/** A kiosk issue: title, date, cover, and its download state. */
class PublicationItemBinding(
    private val rootView: LinearLayout,
    val itemTitle: TextView,
    val itemSubtitle: TextView,
    val itemIcon: ImageView,
    val itemDownloadProgress: CircularProgressIndicator,
    val itemDownloadIcon: ImageView,
    val itemDownloadText: TextView,
) : androidx.viewbinding.ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
