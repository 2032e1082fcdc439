/*
 * Mirrors the city field into the edit view model's profile state after each edit by copying the
 * profile and its nested address with the new city.
 */
package app.profile

import android.text.Editable
import android.text.TextWatcher
import fr.torrolix.midezo.clone.ui.profile.ProfileEditInfoActivity
import kotlinx.coroutines.flow.update

class CityTextWatcher(private val activity: ProfileEditInfoActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val txt = s.toString()
        // Both copies are null-safe: with no profile or no address, the city text is not written
        // anywhere.
        activity.editViewModel.profileState.update { profile ->
            profile?.copy(address = profile.address?.copy(city = txt))
        }
    }
}
