/*
 * Shows one topic page, taking either a whole topic or only its id from the intent extras.
 * onCreate seeds the view model's topic state and, when only an id was given, starts loadTopic,
 * which asks the presenter for the page data. The activity collects that state to set the toolbar
 * title and add one UniverseFragment. Load failures go through a separate shared flow and open an
 * error dialog.
 */
package fr.torrolix.midezo.clone.ui.universe

import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.deeplink.launchWithLifecycle
import app.deeplink.ErrorDialogs
import app.universe.UniversePresenter
import app.callbacks.BackClickListener
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.universe.UniverseManager
import di.ServiceLocator
import injection.LogicModule
import fr.torrolix.corsematin.databinding.UniverseActivityBinding
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import screen.BaseActivity

class UniverseActivity : BaseActivity() {

    /**
     * On API 33 and later this uses the typed lookup; earlier versions cast with as?, so an extra
     * of another type yields null rather than a crash.
     */
    val topic: TopicEntity? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra("SingleTopicFragment.EXTRA_TOPIC", TopicEntity::class.java)
        else intent.getSerializableExtra("SingleTopicFragment.EXTRA_TOPIC") as? TopicEntity
    }

    /**
     * Read only when topic is null; if both are absent onCreate throws IllegalArgumentException.
     */
    val topicId: String? by lazy {
        intent.getStringExtra("SingleTopicFragment.EXTRA_TOPIC_ID")
    }
    private val viewModel: UniverseActivityViewModel by viewModels()
    private lateinit var binding: UniverseActivityBinding
    /**
     * Non-null once a fragment is restored or added, which stops showTopicFragment from adding a
     * second one.
     */
    var topicFragment: UniverseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = UniverseActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // After a turn the fragment manager has already restored the page: it is kept, not added again.
        topicFragment = supportFragmentManager.findFragmentById(binding.topicActivityContainer.id) as? UniverseFragment

        // Null values are skipped. Every topic after that updates the title, but only the first
        // one creates the fragment.
        launchWithLifecycle({
            viewModel.topicStateFlow.collect {
                if (it != null) {
                    binding.topicActivityToolbar.title = it.title
                    showTopicFragment(it)
                }
            }
        }, {
            viewModel.errorFlow.collect {
                if (it != null) ErrorDialogs.showError(this, it)
            }
        })

        binding.topicActivityToolbar.setNavigationOnClickListener(BackClickListener(this))


        // A passed topic is used as it is, with no fetch. With only an id, a placeholder with an
        // empty title and type OTHER goes in first, so the fragment opens at once on that
        // placeholder and the title stays empty until loadTopic replaces the state.
        topic?.let {
            viewModel.topicState.update { _ -> it }
        } ?: run {
            val id = topicId ?: throw IllegalArgumentException("You must provide a topic or a topicId")
            viewModel.topicState.update {
                TopicEntity(
                    id,
                    "",
                    TopicEntity.Type.OTHER,
                    false,
                    null
                )
            }
            viewModel.loadTopic(id)
        }
    }


    /**
     * Returns early once a fragment exists, so when loadTopic later delivers the full topic, only
     * the toolbar title changes.
     */
    private fun showTopicFragment(topic: TopicEntity){
        if (topicFragment != null) {
            return
        }

        val fragment = UniverseFragment()
        fragment.arguments = bundleOf(
            "TopicFragment.ARG_TOPIC" to topic
        )

        topicFragment = fragment

        supportFragmentManager.beginTransaction()
            .add(binding.topicActivityContainer.id, fragment, null)
            .commit()
    }

    override fun onDestroy() {
        topicFragment = null
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /** A screen of another version, with its error handler (CallbackFunction1 kind 0); nothing creates one. */
    abstract class Screen {
        abstract val errorHandler: ErrorHandler
        interface ErrorHandler { fun handle(e: Throwable) }
    }

    internal class UniverseActivityViewModel : ViewModel() {

        /**
         * Built on first use, which happens only through loadTopic.
         */
        private val useCase by lazy {
            UniversePresenter(
                LogicModule.universeManager.value as UniverseManager,
                ServiceLocator.topicRepository,
                ServiceLocator.userRepository
            )
        }

        /**
         * Starts as null, which the activity's collector ignores until a topic is set.
         */
        internal val topicState = MutableStateFlow<TopicEntity?>(null)
        internal val topicStateFlow = topicState.asStateFlow()

        // Buffered so that tryEmit reaches an active collector
        private val errorChannel = MutableSharedFlow<Throwable?>(extraBufferCapacity = 1)
        internal val errorFlow = errorChannel.asSharedFlow()

        /**
         * A result that reports an error (onError) and an exception thrown by the flow (catch)
         * both end up on errorChannel. On success the state takes it.data. tryEmit never suspends,
         * and with no collector attached the error is not kept, since the flow has no replay.
         */
        fun loadTopic(id: String){
            viewModelScope.launch {
                useCase.fetchTopicPageData(id)
                    .onError {
                        errorChannel.tryEmit(it)
                    }
                    .onSuccess {
                        topicState.update { _ -> it.data }
                    }
                    .catch {
                        errorChannel.tryEmit(it)
                    }.collect()
            }
        }

    }
}
