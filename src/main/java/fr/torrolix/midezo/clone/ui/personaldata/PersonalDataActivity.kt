/*
 * Hosts the personal-data screen. onCreate inflates the binding, then observeViewModels sends the
 * shared profile flow to ProfileCollector and the deletion state to DeletionStateCollector while
 * the screen is started. The nested ProfileDataViewModel owns the deletion state and runs the
 * deletion in its own scope, so the work outlives configuration changes. The shared profile view
 * model is instead built lazily through a factory.
 */
package fr.torrolix.midezo.clone.ui.personaldata

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.MutableCreationExtras
import base.BaseActivity
import base.ProfileViewModel
import app.common.DispatchClickListener
import app.common.ViewModelFactories
import databinding.ActivityPersonalDataBinding
import fr.priralin.kmm.core.cache.CacheFlow
import io.fenteno.ext.LoadingStateUpdater
import io.fenteno.ext.MenuDispatchFunction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kit.Kit
import kotlinx.coroutines.launch
import listeners.DeletionStateUpdater
import session.SessionHolder
import strategy.CacheStrategy

class PersonalDataActivity : BaseActivity() {

    /**
     * Built on first access, with the application stored under the standard
     * AndroidViewModelFactory key so the factory can find it.
     */
    internal val sharedViewModel: ProfileViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
        ViewModelFactories.create(ProfileViewModel::class.java, extras)
    }

    internal val viewModel: ProfileDataViewModel by viewModels()
    /**
     * Assigned in onCreate, and both collectors read it, so accessing it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPersonalDataBinding
    //region Overriden methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonalDataBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Must come after the binding is assigned, because the collectors it starts write to
        // binding views.
        observeViewModels()
        binding.button.setOnClickListener(DispatchClickListener(this, 3))
    }

    override fun onResume() {
        super.onResume()
        SessionHolder.instance.refresh()
    }

    //endregion

    //region Functions

    private fun observeViewModels() {
        lifecycleScope.launch {
            // Each collector runs in its own coroutine while the screen is started
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A collect call suspends until its flow ends, and viewModel.state is a StateFlow
                // that never ends. Run one after the other, the second collector would never
                // start. repeatOnLifecycle also cancels both on stop and relaunches them on start.
                arrayOf<suspend () -> Unit>(
                    {
                        sharedViewModel.profileFlow
                            .collect(ProfileCollector(this@PersonalDataActivity))
                    },
                    {
                        viewModel.state
                            .collect(DeletionStateCollector(this@PersonalDataActivity))
                    }
                ).forEach { collector -> launch { collector() } }
            }
        }
    }
    //endregion

    //region Inner classes
    class ProfileDataViewModel : ViewModel() {
        sealed interface DeletionState {
            data class Loading(val isLoading: Boolean) : DeletionState
            object Success : DeletionState
            data class Error(val throwable: Throwable) : DeletionState
            object Idle : DeletionState
        }

        private val repository by lazy { Kit.get().userRepository }
        /**
         * Starts at Idle. It is internal so code in the same module can push states, while the UI
         * only sees the read-only state below.
         */
        internal val _state = MutableStateFlow<DeletionState>(DeletionState.Idle)
        val state: StateFlow<DeletionState> = _state.asStateFlow()

        fun deleteAccount() {
            // Every call launches a separate coroutine, so repeated calls run concurrent
            // deletions, and clearing the view model cancels them.
            viewModelScope.launch {
                // Calling collect() with no action is what drives the chain. onCompletion runs
                // whether the flow finishes normally, fails or is cancelled.
                CacheFlow(repository.deleteAccount(), CacheStrategy.JUST_ASYNC)
                    .onLoading(LoadingStateUpdater(this@ProfileDataViewModel, 1))
                    .onFailure(MenuDispatchFunction(this@ProfileDataViewModel, 1))
                    .onCompletion { DeletionStateUpdater(this@ProfileDataViewModel, 1)() }
                    .collect()
            }
        }
    }
    //endregion
}
