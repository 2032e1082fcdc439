/*
 * Click listener whose action code picks one of several behaviours for its target. These are
 * starting sign-up on the IO dispatcher, toggling a video ad's mute state through its JS engine,
 * forwarding to e_2.a, and completing notification onboarding. Any other code invokes an optional
 * function. Unlike the other listeners, target is nullable, so only the function branch tolerates
 * null.
 */
package app.ui.listeners

import analytics.Session
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.batch.android.Batch
import com.batch.android.clicks.e_2
import fr.torrolix.midezo.clone.ui.onboarding.notifications.OnboardingNotificationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.melsadex.sdk.core.AdCore
import ad.video.VideoAdComponent

class TagClickListener(
    @JvmField val target: Any?,
    @JvmField val action: Int,
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                (target as AuthFragment).run {
                    Session.trackGoToLogin()
                    val authViewModel = viewModel
                    // This launch moves signUp onto Dispatchers.IO, while the same call in
                    // SwitchClickListener uses viewModelScope's default dispatcher.
                    authViewModel.viewModelScope.launch(Dispatchers.IO) {
                        authViewModel.signUp()
                    }
                }
            }
            1 -> {
                (target as VideoAdComponent).apply {
                    val state = playerCore
                    // A volume of exactly 0.0 or the muted flag counts as muted. For example,
                    // volume 0.0 with muted false still sends the unmute intent.
                    if (state.volume == 0.0f || state.muted) {
                        adCore.jsEngine.evaluate(AdCore.createScript("notifyPlayerUnmuteIntent()"))
                    } else {
                        adCore.jsEngine.evaluate(AdCore.createScript("notifyPlayerMuteIntent()"))
                    }
                }
            }
            2 -> {
                e_2.a(target as e_2, view)
            }
            3 -> {
                (target as OnboardingNotificationActivity).apply {
                    // The runtime permission check applies only on API 33 and above. Older devices
                    // always take the else branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // navigateToMain is not called on this path, so the permission request
                        // does not move onboarding forward here.
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        // SI LES NOTIFICATIONS SONT DÉJÀS ACTIVÉES
                        Batch.User.editor().addTag(
                            "user_optins",
                            "all"
                        ).save()
                        // The opt-in tag is saved before leaving onboarding, so it is written even
                        // if navigation ends this activity.
                        navigateToMain()
                    }
                }
            }
            else -> (target as Function0<*>?)?.invoke()
        }
    }
}
