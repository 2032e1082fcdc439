/*
 * Routes a click to one of several unrelated screens or widgets, chosen by the integer action
 * given at construction. The target is cast to the type that action expects, so pairing an action
 * with the wrong target throws ClassCastException only when the view is clicked.
 * AdvertisingViewHolder uses action 0 for its placeholder button, and actions 1 to 6 and the
 * fallback each act on a different screen, fragment or delegate. No state is kept between clicks
 * beyond the two constructor values.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.viewModelScope
import app.common.IntentHelper
import settings.LaunchSettings
import app.textfield.PasswordToggleDelegate
import app.tracking.Tracking
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.feature.article.BaseArticleFragment
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.customization.TopicPreferencesActivity
import fr.torrolix.midezo.clone.ui.home.HomeFragment
import fr.torrolix.midezo.clone.ui.onboarding.part3.OnboardingFavoritesActivity
import fr.torrolix.midezo.clone.ui.stories.StoriesActivity
import io.didomi.sdk.x0_2
import kotlinx.coroutines.launch

/** Click listener whose behaviour depends on [action]; [target] is the object it acts on. */
class ActionClickListener(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val target = target
        // Any action outside 0 to 6, including negative values, falls to the else branch and must
        // come with a StoriesActivity.
        when (action) {
            0 -> (target as AdvertisingViewHolder).onDefaultPlaceHolderClicked(null)

            1 -> {
                Tracking.instance.trackTopicPreferencesOpened()
                val context = (target as HomeFragment).requireContext()
                IntentHelper.startActivity(context, TopicPreferencesActivity.createIntent(context, true), true)
            }

            2 -> x0_2.m(target as x0_2, view)

            3 -> {
                val activity = target as OnboardingFavoritesActivity
                val viewModel = activity.component.topicViewModel.value
                // The save is launched on the view model's scope and not awaited, so the launch
                // step below is stored and MainActivity opened while the save may still be
                // running.
                viewModel.viewModelScope.launch { viewModel.saveFavorites() }
                activity.userPreferences.value
                LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.ALL_SEEN)
                val intent = Intent(activity, MainActivity::class.java)
                    .putExtra("MainActivity.EXTRA_START_ON", MainActivity.StartOn.HOME)
                    .putExtra("MainActivity.EXTRA_SEARCH_INPUT", null as String?)
                IntentHelper.addClearTaskFlags(intent)
                IntentHelper.startActivity(activity, intent, false)
            }

            4 -> (target as IAudioQueueActivity).finish()

            5 -> {
                val fragment = target as BaseArticleFragment
                // The ?. chain means a missing reader state, session or listener ends the click
                // silently, and the callback fires only when there is a current article.
                val article: IArticle? = fragment.readerState?.currentArticle
                if (article != null) {
                    fragment.readerSession?.readerListener?.onArticleReaderTitleOrLogoClicked(article)
                }
            }

            6 -> {
                val delegate = target as PasswordToggleDelegate
                val editText = delegate.editText
                if (editText != null) {
                    // selectionEnd is -1 when there is no selection; it is read before the
                    // transformation changes and reapplied afterwards so the cursor stays where it
                    // was.
                    val selectionEnd = editText.selectionEnd
                    val current = delegate.editText
                    // Masked text becomes plain by clearing the transformation; any other state,
                    // including a different transformation, becomes masked.
                    if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        delegate.editText!!.transformationMethod = null
                    } else {
                        delegate.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        delegate.editText!!.setSelection(selectionEnd)
                    }
                    delegate.refreshIconState()
                }
            }

            else -> {
                val activity: Activity = target as StoriesActivity
                activity.finish()
                // This is called right after finish so that the closing transition uses these
                // animations.
                activity.overridePendingTransition(android.R.anim.fade_in, 2130772046)
            }
        }
    }
}
