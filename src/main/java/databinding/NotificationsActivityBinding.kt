/*
 * Inflates the notifications screen with no parent and finds its toolbar and list by id from the
 * root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import fr.torrolix.midezo.clone.R

/** The notifications screen's views (layout notifications_activity). */
class NotificationsActivityBinding(
    private val rootView: View,
    val toolbar: MaterialToolbar,
    val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): NotificationsActivityBinding {
            // With no parent, the root has no layout parameters until the caller sets it as
            // content or adds it.
            val root = inflater.inflate(R.layout.notifications_activity, null, false)
            return NotificationsActivityBinding(root, root.findViewById(R.id.notificationsToolbar), root.findViewById(R.id.notificationsRecyclerView))
        }
    }
}
