/*
 * Serves as one click listener for several screens: onClick casts target by caseIndex and then
 * runs an animator, moves the login flow to sign-up, goes back, advances onboarding, forwards the
 * click to a helper, or opens the change-password screen from the profile. The clicked View is
 * read only in case 0, which checks its id, and in the two cases that pass it on.
 */
package app.dispatch

import android.content.Intent
import android.view.View
import app.common.IntentHelper
import app.login.LogInFragment
import app.session.SessionHolder
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel as AuthViewModel
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import fr.torrolix.midezo.clone.ui.notifications.NotificationsActivity
import fr.torrolix.midezo.clone.ui.onboarding.part1.OnboardingPart1Activity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import io.didomi.sdk.hc_2
import io.didomi.sdk.vj
import kotlinx.coroutines.flow.update

/**
 * Click listener that runs one of several actions on [target], chosen by [caseIndex].
 */
class NavClickHandler(val target: Any, val caseIndex: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseIndex) {
            0 -> with(target as ControlsAnimationManager) {
                // Scheduled work is cancelled before either animator starts, and a click on any
                // other view id only cancels it.
                this.cancelScheduled()
                if (v.id == R.id.write_new_comment_btn_open) {
                    this.openAnimator.start()
                } else if (v.id == R.id.write_new_comment_btn_reply) {
                    this.replyAnimator.start()
                }
            }
            1 -> {
                SessionHolder.trackSignUpSelected()
                val authViewModel = (target as LogInFragment).viewModel
                // The sign-up choice is tracked first, and then the step is set through update on
                // the view model's flow.
                authViewModel.currentStep.update { AuthViewModel.Step.SIGN_UP }
            }
            2 -> (target as NotificationsActivity).onBackPressed()
            3 -> with(target as OnboardingPart1Activity) {
                // On the last page (index size - 1, for example 2 of 3 pages) the click finishes
                // this step; on any other page it scrolls smoothly to the next one.
                if (binding.viewPager.currentItem == pagesAdapterLazy.value.pages.size - 1) {
                    goToNextStep()
                } else {
                    val viewPager = binding.viewPager
                    viewPager.setCurrentItem(viewPager.currentItem + 1, true)
                }
            }
            4 -> hc_2.c(target as hc_2, v)
            5 -> vj.b(target as () -> Unit, v)
            else -> {
                val activity = target as ProfileActivity
                val intent = Intent(activity, ChangePasswordActivity::class.java)
                    .putExtra("ChangePasswordActivity.EXTRA_FORGOTTEN", false)
                IntentHelper.startActivity(activity, intent, false)
            }
        }
    }
}
