/*
 * Shows a horizontally paged picture gallery with a title, a caption and back and forward buttons.
 * On bind, the recycler gets a horizontal LinearLayoutManager, a PagerSnapHelper that settles on
 * one picture per page, and a new GalleryAdapter filled with the pictures. A GalleryScrollListener
 * shares the binder's binding: when scrolling stops, it rewrites the title and caption from the
 * picture now in view and toggles the buttons. Each page loads its image through
 * PictureBinder.bindPicture after a post, so the image view has been measured first.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import article.adapter.ArticleBlockAdapter
import com.midezo.kmm.logic.media.PictureEntity
import fr.torrolix.midezo.clone.utils.PrioritySwipeRecyclerView
import databinding.GalleryBinding
import databinding.GalleryItemBinding

/**
 * View holder to display a picture gallery with its title and caption.
 */
class GalleryBinder(
    val binding: GalleryBinding,
) : BlockViewHolder(binding) {

    /**
     * Created on first use, once per holder, and attached to the recycler again on every bind.
     */
    val decoration by lazy { PagerSnapHelper() }

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        (item as? ArticleBlockAdapter.BlockItem.PicturesItem)?.data?.let { pictures ->
            with(binding.recycler) {
                layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )
                decoration.attachToRecyclerView(this)
                val adapter = GalleryAdapter()
                adapter.items = pictures
                this.adapter = adapter
                // addOnScrollListener appends, so every bind adds one more listener to this
                // recycler.
                addOnScrollListener(GalleryScrollListener(this, pictures, this@GalleryBinder))

                // Init view
                binding.backButton.visibility = View.GONE
            }
            // The first picture's texts match the starting page 0. An empty list makes pictures[0]
            // throw.
            binding.titleText.text = pictures[0].title
            binding.captionText.text = pictures[0].caption
            binding.backButton.setOnClickListener {
            }

            binding.forwardButton.setOnClickListener {

            }
        }
    }


    /**
     * View Holders for the gallery picture.
     */
    class GalleryHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.gallery_item, parent, false)
    ) {

        /**
         * Binds to the item view that the constructor just inflated from gallery_item.
         */
        val binding = GalleryItemBinding.bind(itemView)
    }


    /**
     * Adapter to populate the picture list
     */
    class GalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A plain field with no change notification. bind fills it before the adapter is set on
         * the recycler.
         */
        var items: List<PictureEntity> = emptyList()

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast relies on onCreateViewHolder always returning a GalleryHolder.
            val binding = (holder as GalleryHolder).binding
            val data = items[position]
            // The post delays loading until the image view has a size. If width or height is still
            // 0, bindPicture returns false and loads nothing.
            binding.image.post { PictureBinder.bindPicture(binding.image, data) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GalleryHolder(parent)
        }
    }


    /**
     * Listener that will update the associated view (back/forward button, caption, title)
     */
    class GalleryScrollListener(
        private val view: PrioritySwipeRecyclerView,
        private val pictures: List<PictureEntity>,
        private val binder: GalleryBinder
    ) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Only the idle state, after the snap has settled, updates the texts and buttons.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = view.layoutManager as LinearLayoutManager
                // This can be NO_POSITION (-1). getOrNull then gives null, so the title and
                // caption keep their previous values.
                val position = layoutManager.findFirstVisibleItemPosition()

                val picture = pictures.getOrNull(position)
                if (picture != null) {
                    binder.binding.titleText.text = picture.title
                    binder.binding.captionText.text = picture.caption
                }
                // Example with 3 pictures: position 0 hides back and shows forward, position 1
                // shows both, and position 2 shows back and hides forward.
                binder.binding.backButton.visibility = if (position > 0) View.VISIBLE else View.GONE
                binder.binding.forwardButton.visibility =
                    if (position < pictures.size - 1) View.VISIBLE else View.GONE
            }
        }
    }
}
