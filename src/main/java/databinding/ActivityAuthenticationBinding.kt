/*
 * Holds the authentication screen's views, found once by id after inflating
 * activity_authentication. The fragment container receives the screen's steps, while the back,
 * skip and loading views are handed out as plain views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The authentication screen's views (layout activity_authentication). */
class ActivityAuthenticationBinding(
    private val rootView: View,
    val fragmentContainer: FrameLayout,
    val backButton: View,
    val skipButton: View,
    val loadingView: View,
) : ViewBinding {
    /**
     * The inflated layout's top view, which holds every other field.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityAuthenticationBinding {
            // With no parent, the root's layout attributes are not applied until the caller
            // attaches it.
            val root = inflater.inflate(R.layout.activity_authentication, null, false)
            // The argument order pairs each field with its id; an id missing from the layout fails
            // here, not at first use.
            return ActivityAuthenticationBinding(
                root,
                root.findViewById(R.id.authentication_fragment_container),
                root.findViewById(R.id.authentication_back_button),
                root.findViewById(R.id.authentication_skip_button),
                root.findViewById(R.id.authentication_loading_view),
            )
        }
    }
}
