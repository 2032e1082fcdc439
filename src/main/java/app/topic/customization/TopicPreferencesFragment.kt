package app.topic.customization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.topic.binding.TopicListBinding
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import di.ServiceLocator
import fr.priralin.kmm.core.cache.CacheResult
import fr.torrolix.midezo.clone.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import screen.BaseFragment
import strategy.CacheStrategy

/**
 * The user's favourite topics, one choice per topic of the TopicManager's list. Opened from the
 * onboarding there is no save button, so each pick is saved at once; elsewhere the host saves with
 * [savePreferences].
 */
class TopicPreferencesFragment : BaseFragment<TopicListBinding>() {

    companion object {
        const val ARG_FROM_ONBOARDING = "OnboardingFavoritesFragment.ARG_FROM_ONBOARDING"
    }

    private val fromOnboarding: Boolean get() = arguments?.getBoolean(ARG_FROM_ONBOARDING, false) == true

    /** Each topic with the choice shown, in the TopicManager's order. */
    private val preferences = mutableListOf<ZalbeNixEntity>()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = TopicListBinding.inflate(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            ServiceLocator.topicRepository.getTopicPreferences(CacheStrategy.JUST_ASYNC).collect { result ->
                if (result !is CacheResult.CacheFailure) {
                    @Suppress("UNCHECKED_CAST")
                    show((result.value() as ResultWrapper.DataResult<List<ZalbeNixEntity>>).data)
                }
            }
        }
    }

    /** The favourite city is chosen on its own screen, so its locale topic takes no choice here. */
    private fun show(topics: List<ZalbeNixEntity>) {
        preferences.clear()
        preferences.addAll(topics.filter { it.topic.type != TopicEntity.Type.LOCALE })
        binding.list.removeAllViews()
        preferences.forEachIndexed { index, preference ->
            binding.list.addView(CheckBox(requireContext()).apply {
                text = preference.topic.name
                isChecked = preference.favorite
                setOnCheckedChangeListener { _, checked ->
                    preferences[index] = preferences[index].copy(favorite = checked)
                    if (fromOnboarding) savePreferences()
                }
            })
        }
    }

    /**
     * Saves every topic shown with its choice; a failure is told to the user. The save runs in the
     * app's scope, so that it ends even when the screen closes right after.
     */
    fun savePreferences() {
        val selection = preferences.map { it.topic.id to it.favorite }
        if (selection.isEmpty()) return
        val context = requireContext().applicationContext
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            try {
                ServiceLocator.topicRepository.editTopicPreferences(selection).collect()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(context, R.string.topic_preferences_save_error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
