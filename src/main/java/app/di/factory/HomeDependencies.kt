package app.di.factory

import com.midezo.kmm.logic.topic.TopicEntity
import kotlinx.coroutines.flow.Flow

/** The home's dependencies of another version (PrepareFromIndexSuspend, ThunkFunction0); nothing creates them. */
abstract class HomeDependencies {
    abstract val topicsManager: TopicsManager

    abstract class TopicsManager { abstract val topics: Flow<List<TopicEntity>> }
}
