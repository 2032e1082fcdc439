package tracking

import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.tracking.TrackingEntity

/** Sends the views of the app's pages to the trackers, with the tracking values the service gave. */
class TrackingService(private val tracker: Tracker) {

    /** A topic page was seen: its id and name, plus the page's tracking values. */
    fun trackTopic(topic: TopicEntity, tracking: TrackingEntity) {
        val params = LinkedHashMap<String, String>()
        tracking.forEach { (key, value) -> if (value != null) params[key] = value }
        params["topic_id"] = topic.id
        params["topic_name"] = topic.name
        tracker.track("topic_view", params)
    }

    companion object {
        val instance = TrackingService(SessionHolder)
    }
}
