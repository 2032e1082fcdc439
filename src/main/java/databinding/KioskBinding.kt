/*
 * Inflates the kiosk screen and attaches it when asked. It then builds a header binding from five
 * views and finds the tab strip and the pager. Every lookup goes through required, which the
 * edition tab's binding imports too, so both fail the same way on a missing view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.ArticleParentIssueBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import fr.torrolix.midezo.clone.R

/** The kiosk: its header ([article]: avatar, title, subscribe teaser), the tabs and their pager. */
class KioskBinding(
    private val rootView: LinearLayout,
    val article: ArticleParentIssueBinding,
    val tabLayout: TabLayout,
    val pager: ViewPager2,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): KioskBinding {
            val root = inflater.inflate(R.layout.kiosk_fragment, parent, false)
            // Attaching comes before the lookups, so a missing view throws after the root is
            // already in the parent.
            if (attach) parent?.addView(root)
            return KioskBinding(
                root as LinearLayout,
                ArticleParentIssueBinding(
                    root.required<AppBarLayout>(R.id.kiosk_header),
                    root.required<ImageView>(R.id.kiosk_header_avatar),
                    root.required<ImageView>(R.id.kiosk_header_details),
                    root.required<MaterialButton>(R.id.kiosk_header_subscribe),
                    root.required<AppCompatTextView>(R.id.kiosk_header_title),
                ),
                root.required(R.id.kiosk_tabs),
                root.required(R.id.kiosk_pager),
            )
        }

        /**
         * findChildViewById searches only the root's children and their trees, never the root
         * itself, and returns null for a root that is not a ViewGroup. Either miss becomes a
         * NullPointerException naming the resource.
         */
        internal fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
