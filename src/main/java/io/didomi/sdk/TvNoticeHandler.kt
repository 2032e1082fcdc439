/*
 * Shows the notice and the preferences on TV by starting dedicated dialog activities, not
 * fragments. Neither show method checks the other screen's visibility or the activity's state
 * before launching. Each method records the inherited visible state right after the activity has
 * been started.
 */
package io.didomi.sdk

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.notice.ctv.TVNoticeDialogActivity
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import kotlinx.coroutines.flow.MutableStateFlow

internal class TvNoticeHandler : PreferencesViewModel {

    private val noticeVisible = MutableStateFlow(false)
    private val preferencesVisible = MutableStateFlow(false)

    override fun getPreferencesVisibleFlow(): MutableStateFlow<Boolean> = noticeVisible

    override fun getSubScreenVisibleFlow(): MutableStateFlow<Boolean> = preferencesVisible

    override fun showPreferences(activity: FragmentActivity) {
        // The intent uses the application context as its source; addFlags(0) adds no launch flags.
        activity.startActivity(
            Intent(activity.applicationContext, TVNoticeDialogActivity::class.java)
                .addFlags(0)
        )
        super.showPreferences(activity)
    }

    override fun showSubScreen(
        activity: FragmentActivity,
        subScreenType: SubScreenType
    ) {
        // The requested sub-screen type is passed under the OPEN_SUBSCREEN extra so the
        // preferences activity can open on it.
        activity.startActivity(
            Intent(activity.applicationContext, TVPreferencesDialogActivity::class.java)
                .addFlags(0)
                .putExtra("OPEN_SUBSCREEN", subScreenType)
        )
        super.showSubScreen(activity, subScreenType)
    }

    companion object
}
