/*
 * Hosts the TV subscription screens. The integer extra "type" picks the detail fragment (0 or
 * absent) or the cancellation fragment. The chosen fragment is added to the back stack, so popping
 * the last entry finishes the activity.
 */
package io.fenteno.views.subscriptions.tv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.fenteno.R

class PLYSubscriptionsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ply_activity_subscriptions)

        // Missing extras give 0, which opens the detail screen.
        val type = intent.extras?.getInt("type") ?: 0

        val fragment: Fragment =
            if (type == 0) PLYSubscriptionDetailTvFragment()
            else PLYSubscriptionCancellationTvFragment()

        // Because the first fragment is itself on the back stack, a back press empties it and this
        // listener closes the activity instead of showing an empty container.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0)
                supportFinishAfterTransition()
        }

        // commitAllowingStateLoss lets the commit proceed even if state was already saved, at the
        // cost of that transaction possibly not being restored.
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .replace(R.id.fragmentContainer, fragment, "SubscriptionsFragment")
            .commitAllowingStateLoss()
    }

    companion object {

        /**
         * The type value chooses the fragment as described in onCreate.
         */
        fun newIntent(context: Context, type: Int): Intent = Intent(context, PLYSubscriptionsActivity::class.java).apply {
            putExtra("type", type)
            putExtra("data", data)
        }

    }

}
