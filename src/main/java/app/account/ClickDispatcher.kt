/*
 * Reacts to a view click with one of eight actions picked by kind, casting target to the type that
 * branch expects. The password branch launches a reset on the view model's IO coroutine and shows
 * a confirmation dialog. The dialog's OK button is a ValueSupplier of kind 0 and its dismissal
 * runs an ActionHandler of kind 0. Other branches run a date picker's cancel listeners, open
 * screens or the audio player, or finish an activity.
 */
package app.account

import analytics.AnalyticsTracker
import android.content.Intent
import android.view.View
import androidx.lifecycle.viewModelScope
import com.google.android.material.datepicker.MaterialDatePicker
import com.evdarix.onereader.audio.ORAudioPlayerInteractor
import com.evdarix.onereader.feature.article.BaseArticleFragment
import decoration.SpacingItemDecoration
import dialog.AlertDialogBuilder
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.storage.LocalDataActivity
import io.didomi.sdk.ib
import io.didomi.sdk.notice.ctv.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common.IntentHelper

class ClickDispatcher(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        somFun(view)
    }

    private fun somFun(view: View) = when (kind) {
        0 -> {
            (target as ChangePasswordActivity).let { activity ->
                val viewModel =
                    activity.viewModel

                // The reset runs on Dispatchers.IO, and the dialog is shown right away without
                // waiting for it to finish.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.resetPassword()
                }
                AlertDialogBuilder(activity).run {
                    setTitle(R.string.app_name)
                    setMessage(R.string.profile_update_email_confirmation_title)
                    // ValueSupplier kind 0 sets RESULT_OK with the current email and finishes the
                    // activity.
                    setPositiveButton(R.string.ok, ValueSupplier(activity, 0))
                    show().setOnDismissListener { ActionHandler(activity, 0)(it) }
                }
            }
        }
        1 -> {
            (target as MaterialDatePicker<*>).run {
                // All cancel listeners are called before the picker is dismissed. Material keeps
                // them private: reached by their field name.
                for (listener in MaterialDatePicker::class.java.getDeclaredField("onNegativeButtonClickListeners").apply { isAccessible = true }.get(this) as Set<View.OnClickListener>) {
                    listener.onClick(view)
                }
                // Dismissal comes after all listeners have run, which keeps the documented order.
                dismiss()
            }
        }
        2 -> {
            ib.d(target as ib, view)
        }
        3 -> {
            a_2.h(target as a_2, view)
        }
        4 -> {
            (target as ProfileActivity).let { activity ->
                AnalyticsTracker.gaTrackSignInEditProfileScreen()
                // The analytics event is sent before PersonalDataActivity starts.
                Intent(activity, PersonalDataActivity::class.java).also {
                    IntentHelper.startActivity(activity, it, false)
                }
            }
        }
        5 -> {
            (target as BaseArticleFragment).let { fragment ->
                fragment.readerState?.currentArticle?.takeIf { it.textToPlayFileUrl != null }?.let { currentArticle ->
                    val activity = fragment.requireActivity()
                    if (activity is ORAudioPlayerInteractor) {
                        activity.openAudioPlayer(currentArticle)
                    }
                }
            }
        }
        6 -> {
            (target as SpacingItemDecoration).handleClick()
        }
        else -> {
            (target as LocalDataActivity).finish()
        }
    }
}
