/*
 * Shows or hides the personal-data sections depending on whether a profile is present. When one is
 * present, it attaches click handlers bound to that profile.
 */
package fr.torrolix.midezo.clone.ui.personaldata

import account.EditClickListener
import androidx.core.view.isVisible
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.R
import kotlinx.coroutines.flow.FlowCollector
import app.listeners.PersonalDataClickListener
import app.ui.lambdas.ClickHandler

class ProfileCollector(private val activity: PersonalDataActivity) :
    FlowCollector<ProfileEntity?> {

    override suspend fun emit(value: ProfileEntity?) {
        // Both branches set the same four views and the status text, so the last emitted value
        // fully decides what the screen shows.
        if (value == null) {
            activity.binding.apply {
                favoritesText.isVisible = false
                newslettersText.isVisible = false
                editProfileText.isVisible = false
                layoutButtons.isVisible = false
                statusText.text = activity.getString(R.string.personal_data_no_connected)
            }
        } else {
            activity.binding.apply {
                favoritesText.isVisible = true
                newslettersText.isVisible = true
                editProfileText.isVisible = true
                layoutButtons.isVisible = true
                statusText.text = activity.getString(R.string.personal_data_connected)
                // Listeners are reattached on every non-null emission, so the edit and newsletter
                // handlers hold the latest profile rather than the first one seen.
                editProfileText.setOnClickListener(EditClickListener(activity, value))
                newslettersText.setOnClickListener(PersonalDataClickListener(activity, value, 1))
                favoritesText.setOnClickListener(ClickHandler(activity, 6))
            }
        }
    }
}
