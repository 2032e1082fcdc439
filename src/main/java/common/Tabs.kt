package common

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.midezo.kmm.logic.topic.TopicEntity

/**
 * One tab per topic, its view made by [inflater] (tab layout, position, topic) and its tag the
 * topic's name. The selection is kept when the topics are the same; [listener] hears no change
 * while the tabs are rebuilt.
 */
fun TabLayout.bindTabs(
    listener: TabLayout.OnTabSelectedListener,
    topics: List<TopicEntity>,
    inflater: (TabLayout, Int, TopicEntity) -> View,
) {
    val selected = selectedTabPosition
    removeOnTabSelectedListener(listener)
    removeAllTabs()
    topics.forEachIndexed { index, topic ->
        addTab(newTab().setCustomView(inflater(this, index, topic)).setTag(topic.name), false)
    }
    addOnTabSelectedListener(listener)
    getTabAt(selected.coerceIn(0, (tabCount - 1).coerceAtLeast(0)))?.select()
}
