package com.midezo.kmm.logic.topic

/**
 * A slider topic shows its page as a header over grey cells. The content service marks no topic
 * so (TopicDTO has no such field), so no topic is one.
 */
val TopicEntity.isSlider: Boolean get() = false
