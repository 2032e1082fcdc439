/*
 * Hosts the Fenteno subscriptions fragment in a container view and closes with a fade-out on back.
 * The fragment is added only on a first creation, because after recreation the fragment manager
 * restores the one it already holds. If Fenteno returns no fragment, the container stays empty.
 */
package fr.torrolix.midezo.clone.ui.subscription

import android.os.Bundle
import app.deeplink.ActivityUtils
import fr.torrolix.corsematin.R
import fr.torrolix.corsematin.databinding.SubscriptionManagementActivityBinding
import io.fenteno.ext.Fenteno
import screen.BaseActivity

class SubscriptionManagementActivity : BaseActivity() {
    override fun onBackPressed() {
        ActivityUtils.finishWithFadeOut(this)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate

        val binding = SubscriptionManagementActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val subscriptionsFragment = Fenteno.subscriptionsFragment()
        if (subscriptionsFragment != null && savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.subscriptionManagementFragmentContainerView,
                    subscriptionsFragment
                )
            }.commit()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
