package home

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.home.HomeFragment

/**
 * The view of a topic's tab: its name, and after the last main topic ([indexOfMain]) a separator
 * from the other topics.
 */
class TopicTabInflater(private val fragment: HomeFragment, private val indexOfMain: Int) : (TabLayout, Int, TopicEntity) -> View {
    override fun invoke(tabLayout: TabLayout, index: Int, topic: TopicEntity): View {
        val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.topic_tab, tabLayout, false)
        view.findViewById<TextView>(R.id.topicBarSelectedTopicLabel).text = topic.name
        view.findViewById<View>(R.id.topicBarSeparator).visibility =
            if (index == indexOfMain) View.VISIBLE else View.GONE
        return view
    }
}
