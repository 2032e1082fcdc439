/*
 * Bundles zero-argument suppliers for several screens into one Function0 class. The integer code
 * picks a branch, which casts the stored target to that screen's type and reads or builds a value
 * from it. Results come back as Any, so callers must cast them to the type their code produces.
 */
package app.ui.lambdas

import kit.Kit as CoreModule
import app.di.factory.HomeDependencies
import app.network.BufferedClientSource
import fr.torrolix.midezo.clone.ui.home.HomeFragment
import fr.torrolix.midezo.clone.ui.onboarding.part3.OnboardingPart3Activity
import fr.torrolix.midezo.clone.ui.stories.StoriesActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity

// Shared Function0 body for several screens; [type] selects which one runs on [target].
class ThunkFunction0(val target: Any, val type: Int) : Function0<Any> {

    override fun invoke(): Any {
        val target = this.target
        when (type) {
            0 -> {
                // Code 0 yields false when the launching intent has no skip extra.
                return (target as FentenoPlanActivity).intent
                    .getBooleanExtra("FentenoPlanActivity.EXTRA_SKIP_ENABLED", false)
            }
            1 -> {
                val value = (target as CoreModule).httpClient
                // The fixed size argument 102400 equals 100 × 1024.
                return BufferedClientSource(value, 102400)
            }
            2 -> {
                val dependencies: HomeDependencies = (target as HomeFragment).homeDependencies()
                // Each invoke creates a new provider.
                return HomeFragment.HomeFragmentProvider(dependencies)
            }
            3 -> {
                return OnboardingPart3Activity.OnboardingPart3Factory(target as OnboardingPart3Activity)
            }
            else -> {
                // Every code other than 0 to 3 is treated as the stories screen.
                return StoriesActivity.StoriesFactory(target as StoriesActivity)
            }
        }
    }
}
