/*
 * Shows a topics block as a nested list of tags. Each bind re-registers the holder's single
 * decoration object as an item touch listener and installs a new TagAdapter over the block's
 * topics. The adapter inflates one tag view per topic, writes the topic's name and attaches a
 * click listener built from the view holder and that topic.
 */
package app.listeners

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TagItemBinding
import app.binding.TopicsBinding
import app.audio.holder.ForwardingClickListener
import app.common.TopicSpacingDecoration
import app.universe.UniverseAdapter.UniverseItem
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.torrolix.midezo.clone.utils.PrioritySwipeRecyclerView

class TopicsHolder(
    val binding : TopicsBinding,
    val onTagClicked: TopicClickCallback
) : BaseBlockViewHolder(binding) {

    /** The row's one touch listener: a bound row holds it once, whatever number of binds came before. */
    private val spacingDecoration = TopicSpacingDecoration()

    /**
     * Casting the block to UniverseBlockEntity.Topics throws if a TopicsItem carries another block
     * type. A fresh adapter is set on every bind, so the tag list is rebuilt from the current
     * block each time.
     */
    override fun bind(state: UniverseItem<*>) {
        val topicState = state as? UniverseItem.TopicsItem ?: return
        (binding.topicsRecycler as PrioritySwipeRecyclerView).removeOnItemTouchListener(spacingDecoration)
        (binding.topicsRecycler as PrioritySwipeRecyclerView)
            .addOnItemTouchListener(spacingDecoration)
        (binding.topicsRecycler as PrioritySwipeRecyclerView)
            .setAdapter(TagAdapter((topicState.block as UniverseBlockEntity.Topics).topics, onTagClicked))
    }

    class TagAdapter(
        val tags: List<TopicEntity>,
        val onTagClicked: TopicClickCallback
    ) : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

        class TagViewHolder(
            val binding: TagItemBinding,
            val onTagClicked: TopicClickCallback
        ) : RecyclerView.ViewHolder(binding.root)

        /**
         * The count is the size of the topic list, so an empty list shows no tags.
         */
        override fun getItemCount(): Int = tags.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            val binding = TagItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return TagViewHolder(binding, onTagClicked)
        }

        /**
         * A new listener is set on every bind with the topic at this position, so a recycled tag
         * view never reports the topic it showed before.
         */
        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {

            holder.binding.tagText.text = tags[position].name
            holder.binding.tagText.setOnClickListener(
                ForwardingClickListener(1, holder, tags[position])
            )
        }
    }
}
