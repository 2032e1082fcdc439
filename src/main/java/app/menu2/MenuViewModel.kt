/*
 * Holds the menu screen's state and loads the menu from the shared MenuManager. loadMenu builds a
 * flow chain whose callbacks write into uiState and sectionsState and push errors into
 * eventsChannel. All of these writes go through handler objects that take this view model as their
 * target. Both state flows start at MenuState.INITIAL.
 */
package app.menu2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.CacheStrategy
import app.menu.MenuController
import com.midezo.kmm.logic.menu.MenuManager
import di.ServiceLocator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import ui.state.MenuState

class MenuViewModel : ViewModel() {
    private val menuRepository: MenuController =
        MenuController(ServiceLocator.menuManagerLazy.value as MenuManager)

    /**
     * Public and mutable because handlers outside this class update it by compare-and-set.
     */
    val uiState: MutableStateFlow<MenuState> =
        MutableStateFlow(MenuState.INITIAL)

    val sectionsState: MutableStateFlow<MenuState> =
        MutableStateFlow(MenuState.INITIAL)

    /**
     * Read-only view of sectionsState for observers; writes still go through sectionsState.
     */
    val sectionsFlow: StateFlow<MenuState> =
        sectionsState.asStateFlow()

    /**
     * No replay, so an error emitted while nobody collects is not kept for later
     * collectors.
     */
    val eventsChannel: MutableSharedFlow<Any?> =
        MutableSharedFlow(extraBufferCapacity = 1)

    val eventsFlow: SharedFlow<Any?> =
        eventsChannel.asSharedFlow()

    fun loadMenu() {
        // Launched in viewModelScope, so collection stops when the view model is cleared; each
        // call starts another independent collection.
        viewModelScope.launch {
            // Loading flags go to uiState through ItemClickHandler kind 0, data goes to
            // MenuLoadHandler kind 0, and errors go into eventsChannel. onStart first calls
            // finishLoadMenu, which empties the second position that MenuLoadHandler appends to,
            // so a new load does not add to an earlier one. collect() with no action only drives
            // the chain.
            menuRepository.menuManager.getMenu(CacheStrategy.CACHE_OR_ASYNC)
                .onEachLoading(ItemClickHandler(this@MenuViewModel, 0))
                .onEachData(MenuLoadHandler(this@MenuViewModel, 0))
                .onEachError(TryEmitRef(eventsChannel))
                .onStart { finishLoadMenu() }
                .collect()
        }
    }
}
