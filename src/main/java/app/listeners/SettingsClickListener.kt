/*
 * Routes settings clicks by kind: 0 invokes a city holder's callback, 1 saves newsletter
 * preferences through the activity's view model, and any other kind closes the profile activity
 * with a custom transition.
 */
package app.listeners

import android.app.Activity
import android.view.View
import fr.torrolix.midezo.clone.ui.newsletters.NewslettersActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity

class SettingsClickListener(
    val host: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (host as CityViewHolder).onCitiesClicked.invoke()
            1 -> {
                (host as NewslettersActivity).viewModel.saveUserNewsletterPreferences()
            }
            else -> {
                val activity: Activity = host as ProfileActivity
                // finish runs first, then overridePendingTransition sets fade_in as the enter
                // animation for leaving this screen.
                activity.finish()
                activity.overridePendingTransition(android.R.anim.fade_in, 2130772046)
            }
        }
    }
}
