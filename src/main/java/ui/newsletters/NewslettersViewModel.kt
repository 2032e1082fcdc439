/*
 * Keeps the newsletter list as a ListState in uiStateFlow. load fills it from the user
 * repository's data source, toggle replaces it with an edited copy, and
 * saveUserNewsletterPreferences reads the current list back to build the PUT body. Failures of
 * either request are stored in errorsFlow rather than thrown. The two job classes wrap load and
 * toggle as suspend functions of a scope, which they ignore.
 */
package ui.newsletters

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.list.ListState
import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.profile.NewsletterEditParam
import com.midezo.kmm.data.profile.NewsletterPreferenceDTO
import com.midezo.kmm.logic.user.NewsletterPreferenceEntity
import com.midezo.kmm.logic.user.NewsletterPreferencesConverter
import io.ktor.http.HttpMethod
import kit.Kit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.encodeToJsonElement

/** The user's newsletters (v1/me/newsletters): loaded, toggled on screen, then saved. */
class NewslettersViewModel(application: Application) : AndroidViewModel(application) {
    val uiStateFlow = MutableStateFlow<ListState<NewsletterPreferenceEntity>>(ListState.EmptyListState())
    val errorsFlow = MutableStateFlow<Throwable?>(null)

    /** True once the choices are saved: the screen closes. */
    val savingFlow = MutableStateFlow(false)

    /**
     * Reads whatever state is current, so after a toggle it gives the edited list; before load it
     * is empty, and a save then sends an empty array.
     */
    private val items get() = when (val state = uiStateFlow.value) {
        is ListState.DataListState -> state.items
        is ListState.ChangedListState -> state.items
        is ListState.EmptyListState -> emptyList()
    }

    /**
     * One serializer decodes both the GET answer and the PUT answer, a DataResultDTO around a list
     * of NewsletterPreferenceDTO; the PUT result is not used.
     */
    private val serializer = ResultDTO.DataResultDTO.serializer(ListSerializer(NewsletterPreferenceDTO.serializer()))

    suspend fun load() {
        try {
            val answer = Kit.get().userRepository.dataSource.get(PATH, serializer)
            uiStateFlow.value = ListState.DataListState(NewsletterPreferencesConverter(answer.data))
        } catch (e: Throwable) {
            errorsFlow.value = e
        }
    }

    /** The newsletter's switch flips on screen; nothing is sent until saved. */
    fun toggle(entity: NewsletterPreferenceEntity) {
        val list = items
        // An entity whose key isn't in the list leaves the state untouched.
        val index = list.indexOfFirst { it.key == entity.key }.takeIf { it >= 0 } ?: return
        // The flip reads the passed entity's enabled, not the listed one, and null counts as off:
        // null or false gives true, true gives false. The list is copied, so the previous state's
        // list stays as it was.
        val updated = list.toMutableList().also { it[index] = entity.copy(enabled = entity.enabled != true) }
        uiStateFlow.value = ListState.ChangedListState(updated, listOf(index))
    }

    fun saveUserNewsletterPreferences() {
        viewModelScope.launch {
            try {
                // Every newsletter is sent, changed or not, and a null enabled is sent as false.
                val body = JsonArray(items.map { Json.encodeToJsonElement(NewsletterEditParam(it.key, it.enabled == true)) })
                Kit.get().userRepository.dataSource.send(HttpMethod.Put, PATH, serializer, body = body)
                // Set only when send returns without throwing, so a failed save leaves the screen
                // open and the error in errorsFlow.
                savingFlow.value = true
            } catch (e: Throwable) {
                errorsFlow.value = e
            }
        }
    }

    private companion object {
        const val PATH = "v1/me/newsletters"
    }
}

/** Loads the newsletters (run on the view model's scope). */
class LoadNewslettersJob(private val viewModel: NewslettersViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.load()
}

/** Flips one newsletter's switch. */
class ToggleNewsletterEnabledJob(
    private val viewModel: NewslettersViewModel,
    private val entity: NewsletterPreferenceEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.toggle(entity)
}
