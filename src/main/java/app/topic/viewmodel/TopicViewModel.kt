/*
 * Holds topic preferences as a map from a boolean flag to topics, with a use case built from the
 * service locator's user and topic repositories.
 */
package app.topic.viewmodel

import androidx.lifecycle.ViewModel
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import di.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import usecase.TopicUseCase

class TopicViewModel : ViewModel() {

    val repository = TopicUseCase(
        ServiceLocator.getUserRepository(),
        ServiceLocator.getTopicRepository(),
    )

    val preferencesState = MutableStateFlow<Map<Boolean, List<ZalbeNixEntity>>>(emptyMap())
    /**
     * Read-only view of preferencesState for observers; all updates go through preferencesState
     * itself.
     */
    val scope = preferencesState.asStateFlow()

    fun groupByMainFlag(
        topics: List<ZalbeNixEntity>
    ): MutableMap<Boolean, MutableList<ZalbeNixEntity>> {
        // A topic goes under true if it is of MAIN type or is a favorite, and under false
        // otherwise; for example, a favorite non-main topic lands under true. A key with no topics
        // is absent, not mapped to an empty list.
        return topics.groupByTo(
            mutableMapOf(),
            keySelector = {
                it.topic.type == TopicEntity.Type.MAIN || it.isFavorite
            },
        )
    }
}
