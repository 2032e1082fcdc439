/*
 * Routes clicks from several screens through one View.OnClickListener, choosing the behaviour by
 * the integer kind and casting target to the type that behaviour needs. Kinds 0 to 4 each expect a
 * specific target type, and every other value falls through to the profile case. A target of the
 * wrong type for its kind therefore fails with ClassCastException only when the click happens.
 * Most branches record an event on SessionHolder before they act.
 */
package app.login

import app.common.IntentHelper
import buttons.ButtonModel as ClickableItem
import android.content.Intent
import android.view.View
import androidx.lifecycle.viewModelScope
import fr.torrolix.midezo.clone.ui.accessibility.AccessibilityActivity
import fr.torrolix.midezo.clone.ui.menu.MenuFragment
import fr.torrolix.midezo.clone.ui.onboarding.part1.OnboardingPart1Activity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import session.SessionHolder
import databinding.FragmentMenuBinding
import io.didomi.sdk.view.mobile.DidomiToggle
import kotlinx.coroutines.launch

class ActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                SessionHolder.trackLogIn()
                (target as LogInFragment).run {
                    // The login runs in the view model's scope rather than the fragment's, so it
                    // is cancelled only when the view model is cleared.
                    viewModel.viewModelScope.launch { viewModel.login() }
                }
            }
            1 -> {
                val menuFragment = target as MenuFragment
                // Which event is recorded depends on whether the offer banner is visible at the
                // moment of the click.
                if ((menuFragment.binding as FragmentMenuBinding).offerBanner.visibility == View.VISIBLE) {
                    SessionHolder.trackMenuOfferClick()
                } else {
                    SessionHolder.trackMenuSubscribeClick()
                }
                val fentenoPlanActivityContext = menuFragment.requireContext()
                val intent = FentenoPlanActivity.createIntent(
                    fentenoPlanActivityContext,
                    "default",
                    true,
                    false
                )
                IntentHelper.startActivity(fentenoPlanActivityContext, intent, true)
            }
            2 -> {
                val model = target as ClickableItem
                // A null onClick makes the click do nothing.
                model.onClick?.invoke()
            }
            3 -> {
                (target as OnboardingPart1Activity).run {
                    // Jumps to the last page with smooth scrolling; with four pages the index is
                    // 3.
                    val pos = (pagesAdapterLazy.value.pages.size - 1)
                    binding.viewPager.setCurrentItem(pos, true)
                }
            }
            4 -> {
                DidomiToggle.a(target as DidomiToggle, v)
            }
            else -> {
                val profileActivity = target as ProfileActivity
                SessionHolder.trackAccessibilityClick()
                val EXTRA_AS_A_MODAL = false
                val intent =
                    Intent(profileActivity, AccessibilityActivity::class.java)
                IntentHelper.startActivity(profileActivity, intent, EXTRA_AS_A_MODAL)
            }
        }
    }

}
