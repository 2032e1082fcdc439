/*
 * Inflates layout subscription_management_activity detached and keeps the root frame with the one
 * fragment container it requires.
 */
package fr.torrolix.corsematin.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import fr.torrolix.corsematin.R

/** Binding of the subscription management screen: the container of the paywall SDK's subscriptions fragment. */
class SubscriptionManagementActivityBinding(
    private val rootView: FrameLayout,
    val subscriptionManagementFragmentContainerView: FragmentContainerView,
) : ViewBinding {
    /**
     * Narrowed to FrameLayout for callers.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): SubscriptionManagementActivityBinding {
            // The cast throws unless the layout's root is a FrameLayout.
            val root = inflater.inflate(R.layout.subscription_management_activity, null, false) as FrameLayout
            // A missing container throws a NullPointerException naming the id, so the binding is
            // never built without a place for its fragment.
            val view = ViewBindings.findChildViewById<FragmentContainerView>(root, R.id.subscriptionManagementFragmentContainerView)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.subscriptionManagementFragmentContainerView))
            return SubscriptionManagementActivityBinding(root, view)
        }
    }
}
