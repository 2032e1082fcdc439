package pushtags

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.push.PushTagDTO
import com.midezo.kmm.logic.user.PushTagEntity
import kit.Kit
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer

/** The push subjects a reader can opt in to (GET v1/push-tags of the content service). */
class NotificationsViewModel : ViewModel() {
    private val tagsState = MutableStateFlow<List<PushTagEntity>>(emptyList())
    val tags: StateFlow<List<PushTagEntity>> get() = tagsState

    private val errorEvents = MutableSharedFlow<Throwable?>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val errors: SharedFlow<Throwable?> get() = errorEvents

    fun loadPushTags() {
        viewModelScope.launch {
            try {
                val result = Kit.get().getRestClient(Kit.REST_CONTENT)
                    .get("v1/push-tags", ResultDTO.DataResultDTO.serializer(ListSerializer(PushTagDTO.serializer())))
                tagsState.value = result.data.orEmpty().map { it.toEntity() }
            } catch (e: Exception) {
                errorEvents.emit(e)
            }
        }
    }
}
