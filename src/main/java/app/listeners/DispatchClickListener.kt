package app.listeners

import android.view.View
import androidx.lifecycle.viewModelScope
import app.profile.ProfileEditViewModel
import com.evdarix.onereader.feature.article.BaseArticleFragment
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileEditInfoActivity
import io.didomi.sdk.x0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click listener partagé : [kind] choisit l'action exécutée sur [target].
 */
class DispatchClickListener(
    val target: Any,        // l'instance cible (Activity, Fragment, etc.)
    val kind: Int           // identifiant de l'appel à dispatcher
) : View.OnClickListener {

    /**
     * Each kind casts target to its own type. A target of the wrong type throws ClassCastException
     * only when clicked.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val consentFragment = target as ConsentFragment
                // Kind 0 invokes the fragment callback with null.
                consentFragment.callback.invoke(null)
            }

            1 -> {
                com.batch.android.k.d_2.b(target as com.batch.android.k.d_2, v)
            }

            2 -> {
                x0_2.h(target as x0_2, v)
            }

            3 -> {
                val activity = target as ProfileEditInfoActivity
                val viewModel = activity.editViewModel
                // Kind 3 saves only when the edited profile is there and valid.
                // The save runs on the IO dispatcher in the view model's scope.
                if (viewModel.profileState.value?.let(ProfileEditViewModel::isValid) == true) {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.saveProfile()
                    }
                }
            }

            // Kind 4 only hides the info popup.
            4 -> {
                (target as IAudioPlayActivity).binding.iaudioAudioPlayerInfoPopup.visibility = View.GONE
            }

            else -> {
                // Every other kind, negatives included, treats target as an article fragment.
                // Nothing happens if the article, the session or the listener is null.
                val fragment = target as BaseArticleFragment

                fragment.readerState?.currentArticle?.let { article ->
                    fragment.readerSession?.readerListener?.onArticleReaderTitleOrLogoClicked(article)
                }
            }
        }
    }
}
