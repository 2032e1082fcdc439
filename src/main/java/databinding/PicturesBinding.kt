/*
 * Holds a gallery block's navigation buttons, recycler, title and caption, all passed in by the
 * caller; the recycler is the priority-swipe subclass.
 */
package databinding

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.utils.PrioritySwipeRecyclerView

/** The article_block_pictures layout: a gallery with back and forward buttons, title and caption. */
class PicturesBinding(
    private val rootView: ConstraintLayout,
    val backButton: ImageView,
    val recycler: PrioritySwipeRecyclerView,
    val titleText: AppCompatTextView,
    val captionText: AppCompatTextView,
    val forwardButton: ImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /**
     * A second name for the same recycler; it returns the very object passed to the constructor.
     */
    val recyclerView: PrioritySwipeRecyclerView get() = recycler
}
