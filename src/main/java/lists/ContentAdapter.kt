/*
 * Shows article cards in a RecyclerView. Setting items replaces the whole list and rebinds every
 * row. Each bind fills in the title and first topic, and Glide loads the picture. The click
 * handler reads the list and the holder's position when the card is tapped, so the reader opens on
 * the current article even if the list changed after binding.
 */
package lists

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.midezo.kmm.logic.article.ArticleEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity

/**
 * A list of article cards (picture, first topic, title). Tapping a card opens the reader on that
 * article, with the whole list to swipe through.
 */
class ContentAdapter : RecyclerView.Adapter<ContentAdapter.ItemViewHolder>() {

    var items: List<ArticleEntity> = emptyList()
        set(value) {
            field = value
            // Any list can replace any other and no diff is computed, so every row is redrawn.
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.content_item, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val article = items[position]
        holder.title.text = article.title
        val topic = article.topics.firstOrNull()?.name
        holder.topic.text = topic
        // An article with no topics hides the label instead of leaving an empty gap.
        holder.topic.isVisible = topic != null
        val picture = article.picture
        // Clearing the Glide request first stops an earlier load on this recycled view from
        // landing after the placeholder is set.
        if (picture == null) {
            Glide.with(holder.image).clear(holder.image)
            holder.image.setImageDrawable(holder.placeholder)
        } else {
            Glide.with(holder.image).load(picture.url).placeholder(holder.placeholder).into(holder.image)
        }
        // A null alt also clears the description left by the row's previous article.
        holder.image.contentDescription = picture?.alt
        holder.itemView.setOnClickListener {
            val articles = items
            // The position is NO_POSITION while the row is being removed or rebound; a tap in that
            // window is ignored.
            val index = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return@setOnClickListener
            holder.context.startActivity(ArticlesActivity.IntentFactory.createIntent(holder.context, articles, index))
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context: Context get() = itemView.context
        val image: ImageView = view.findViewById(R.id.content_item_image)
        val topic: TextView = view.findViewById(R.id.content_item_topic)
        val title: TextView = view.findViewById(R.id.content_item_title)
        /**
         * Looked up once per holder, on the first bind that needs it.
         */
        val placeholder by lazy { ContextCompat.getDrawable(context, R.drawable.content_item_placeholder) }
    }
}
