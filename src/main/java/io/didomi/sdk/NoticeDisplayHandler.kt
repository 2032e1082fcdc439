/*
 * Shows the consent notice and the purposes sub-screen as fragments, and never shows both at once.
 * Each show method returns without effect while the other screen is shown. A screen is shown only
 * when the activity's lifecycle is at least STARTED. Otherwise a warning is logged and the
 * inherited state update is skipped.
 */
package io.didomi.sdk

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.MutableStateFlow

internal class NoticeDisplayHandler(
    private val configurationRepository: ConfigManager
) : PreferencesViewModel {

    private val noticeVisible = MutableStateFlow(false)
    private val preferencesVisible = MutableStateFlow(false)

    override fun getPreferencesVisibleFlow(): MutableStateFlow<Boolean> = noticeVisible

    override fun getSubScreenVisibleFlow(): MutableStateFlow<Boolean> = preferencesVisible

    override fun showPreferences(activity: FragmentActivity) {
        if (!isSubScreenShown()) {
            if (activity.isActivityStarted()) {
                // When the configuration flag is set, the notice appears as a bottom sheet;
                // otherwise it appears as a popup.
                if (configurationRepository.shouldShowNotice) {
                    ConsentNoticeBottomFragment.show(activity.supportFragmentManager)
                } else {
                    ConsentNoticePopupFragment.show(activity.supportFragmentManager)
                }
                // The inherited state is updated only after the fragment has been requested, so a
                // refused show leaves it untouched.
                super.showPreferences(activity)
            } else {
                Log.w("Activity is not resumed, cannot show notice.")
                return
            }
        }
    }

    override fun showSubScreen(
        activity: FragmentActivity,
        subScreenType: SubScreenType
    ) {
        if (!isPreferencesShown()) {
            if (activity.isActivityStarted()) {
                PurposesFragment.show(activity.supportFragmentManager, subScreenType)
                super.showSubScreen(activity, subScreenType)
            } else {
                Log.w("Activity is not resumed, cannot show preferences.")
                return
            }
        }
    }

    /**
     * True in STARTED or RESUMED; CREATED and earlier states make both show methods log and
     * return.
     */
    private fun FragmentActivity.isActivityStarted() =
        this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
