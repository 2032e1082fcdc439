package app.listeners

import android.app.Activity
import android.view.View
import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.user.NewsletterPreferenceEntity
import com.midezo.kmm.presentation.KeyBoolean
import fr.torrolix.midezo.clone.ui.newsletters.NewslettersActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsClickListener(
    val host: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (host as CityViewHolder).onCitiesClicked.invoke()
            1 -> {
                val viewModel = (host as NewslettersActivity).viewModel
                val list = viewModel.uiState.value.data.map { entity: NewsletterPreferenceEntity ->
                    KeyBoolean(entity.key, entity.isSubscribed ?: false)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.saveNewsletterPreferences(list)
                }
            }
            else -> {
                val activity: Activity = host as ProfileActivity
                activity.finish()
                activity.overridePendingTransition(android.R.anim.fade_in, 2130772046)
            }
        }
    }
}
