package app.city

import androidx.lifecycle.ViewModel
import com.midezo.kmm.logic.topic.TopicEntity
import kotlinx.coroutines.flow.MutableStateFlow

/** The city screen's profile view model of another version, as ViewClickHandler kind 3 reaches it. Nothing in the app creates one. */
abstract class CityProfileViewModel : ViewModel() {
    abstract val selectedTopic: MutableStateFlow<TopicEntity?>
    abstract val topicsProvider: Provider

    abstract class Provider { abstract val source: Source }

    abstract class Source { abstract fun defaultTopic(): TopicEntity? }
}
