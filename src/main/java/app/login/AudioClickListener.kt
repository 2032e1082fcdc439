package app.login

import app.common.IntentHelper
import android.content.Intent
import android.view.View
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import fr.torrolix.midezo.clone.iaudio.ui.AudioPlayerView
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import config.AppLinks
import session.SessionHolder
import io.didomi.sdk.notice.ctv.a_2

class AudioClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    constructor(target: AudioPlayerView, entity: IAudioEntity) : this(target, 4)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val logInFragment = target as LogInFragment
                val ChangePasswordActivityContext = logInFragment.requireContext()
                val EXTRA_FORGOTTEN = true
                val intent =
                    Intent(ChangePasswordActivityContext, ChangePasswordActivity::class.java)
                intent.putExtra("ChangePasswordActivity.EXTRA_FORGOTTEN", EXTRA_FORGOTTEN)
                // Launched through the fragment's launcher so the result returns to the fragment;
                // the flag travels under the key ChangePasswordActivity.EXTRA_FORGOTTEN, while
                // EmailResultCallback reads an email back under
                // ChangePasswordActivity.EXTRA_EMAIL.
                logInFragment.activityLauncher.launch(intent)
            }
            1 -> {
                // The cast is unchecked, so the picker's selection type is not verified here; each
                // listener receives whatever dialog.selection holds.
                val dialog = target as MaterialDatePicker<Any?>
                // Material keeps the confirm listeners private: reached by their field name.
                val subscribeListener = (MaterialDatePicker::class.java.getDeclaredField("onPositiveButtonClickListeners").apply { isAccessible = true }.get(dialog) as Set<MaterialPickerOnPositiveButtonClickListener<Any?>>).iterator()
                // The selection is read once per element, before that element's call.
                // dismiss runs only after every element, and also when there are none.
                for (subscribeListenerElement in subscribeListener) {
                    subscribeListenerElement.onPositiveButtonClick(dialog.selection)
                }
                dialog.dismiss()
            }
            2 -> {
                a_2.j(target as a_2, v)
            }
            3 -> {
                val profileActivity = target as ProfileActivity
                SessionHolder.trackPrivacyClick()
                val value_link_privacy = AppLinks.privacyUrl as String
                val string = profileActivity.getString(R.string.profile_privacy_label)
                val EXTRA_AS_A_MODAL = false
                val intent = Intent(profileActivity, WebViewActivity::class.java)
                intent.putExtra("WebviewActivity.EXTRA_TITLE_STRING", string)
                intent.putExtra("WebviewActivity.EXTRA_URL_STRING", value_link_privacy)
                intent.putExtra("WebviewActivity.EXTRA_AS_A_MODAL", EXTRA_AS_A_MODAL)
                // The opened event is recorded only when IntentHelper.startActivity reports
                // success, while the click itself was recorded before the attempt.
                if (IntentHelper.startActivity(profileActivity, intent, EXTRA_AS_A_MODAL)) {
                    SessionHolder.trackPrivacyPageOpened()
                }
            }
            else -> {
                val audioPlayerView: AudioPlayerView = target as AudioPlayerView
                // Reached for kind 4 and for any other value not listed above.
                AudioPlayerView.togglePlayback(audioPlayerView)
            }
        }
    }
}
