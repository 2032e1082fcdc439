/*
 * Serves as one click listener for several screens: onClick casts target by caseIndex and then
 * resets a player's text-track selection, runs a premium callback, shows a screen picker, saves a
 * chosen city and closes the search screen, closes the topic screen, forwards the click to a
 * helper, or opens the account link from the profile. Both closing cases have the same shape:
 * finish(), followed by a transition override only when the activity is modal.
 */
package app.dispatch

import android.R
import android.view.View
import android.widget.PopupWindow
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.PlayerControlView
import androidx.lifecycle.viewModelScope
import app.audio.holder.AdvertisingViewHolder
import app.city.SaveCityCoroutine
import app.common.IntentHelper
import config.AppLinks
import app.session.SessionHolder
import sheet.ExpandableSheetFragment
import app.ui.callbacks.ScreenPresenter
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity
import fr.torrolix.midezo.clone.ui.customization.TopicPreferencesActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import io.didomi.sdk.nj
import io.didomi.sdk.rl
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Click listener that runs one of several actions on [target], chosen by [caseIndex].
 */
class ViewClickHandler(val target: Any, val caseIndex: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseIndex) {
            0 -> {
                val controlView = target as PlayerControlView
                val player = controlView.player
                // Nothing happens, not even dismissing the window, when there is no player or the
                // player cannot change track selection parameters.
                if (player != null && player.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)) {
                    val parameters = player.trackSelectionParameters
                    // Clears text overrides and preferences and ignores every selection flag
                    // except forced, so only forced text tracks stay eligible.
                    player.trackSelectionParameters = parameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_TEXT)
                        .setIgnoredTextSelectionFlags(C.SELECTION_FLAG_FORCED.inv()).setPreferredTextLanguage(null).setPreferredTextRoleFlags(0).build()
                    // The settings window is private in media3: reached by its field name.
                    (PlayerControlView::class.java.getDeclaredField("settingsWindow").apply { isAccessible = true }.get(controlView) as PopupWindow).dismiss()
                }
            }
            1 -> (target as AdvertisingViewHolder).onPremiumClicked.invoke()
            2 -> {
                val fragment = target as ExpandableSheetFragment
                val fragmentManager = fragment.parentFragmentManager
                ScreenPresenter.create().apply {
                    // Position 0 is used when the settings, the index or its value is null.
                    selectedPosition = (fragment.sheetSettings?.selectedIndex?.d() as Int?) ?: 0
                    fromSheet = false
                }.show(fragmentManager, ScreenPresenter::class.simpleName)
            }
            3 -> {
                val activity = target as SearchCityActivity
                val cityViewModel = activity.viewModel
                // The save is launched asynchronously and is not awaited before the topic reset
                // and finish() below.
                cityViewModel.viewModelScope.launch { SaveCityCoroutine(cityViewModel).invoke(this) }
                val profileViewModel = activity.profileViewModelLazy.value
                // After a city change, the selected topic is reset to the source's default topic.
                profileViewModel.selectedTopic.update { profileViewModel.topicsProvider.source.defaultTopic() }
                if (activity.isModal()) {
                    activity.finish()
                    // Only a modal activity gets the fade_in transition override; otherwise
                    // finish() uses the default transition.
                    activity.overridePendingTransition(R.anim.fade_in, 2130772046)
                } else {
                    activity.finish()
                }
            }
            4 -> {
                val activity = target as TopicPreferencesActivity
                if (activity.isModal()) {
                    activity.finish()
                    activity.overridePendingTransition(R.anim.fade_in, 2130772046)
                } else {
                    activity.finish()
                }
            }
            5 -> nj.f(target as nj, v)
            6 -> rl.c(target as rl, v)
            else -> {
                val activity = target as ProfileActivity
                SessionHolder.trackLinkRequested()
                // Every click tracks the request, but trackLinkOpened is recorded only when
                // startActivity returns true.
                if (IntentHelper.startActivity(activity, IntentHelper.createViewIntent(activity, AppLinks.accountUrlLazy.value), true)) {
                    SessionHolder.trackLinkOpened()
                }
            }
        }
    }
}
