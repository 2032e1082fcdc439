/*
 * Shows a list of slide show images as recycler view pages, each holding a zoom view. Each
 * non-null image url is loaded as a bitmap with Glide, and SlideShowImageListener places the
 * result on that page's zoom view. When a page attaches, it gets a drag listener tied to the
 * recycler view. When it detaches, its zoom is reset to 1, so a recycled page starts unzoomed.
 */
package app.slideshow2

import O1.D_2
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RelativeContainerBinding
import com.bumptech.glide.Glide
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.onereader.feature.zoom.view.ZoomView
import drag.ZoomViewDragListener
import fr.torrolix.midezo.clone.R
import java.util.ArrayList

class SlideShowAdapter(
    private val recyclerView: RecyclerView,
    private val images: ArrayList<SlideShowImage>
): RecyclerView.Adapter<SlideShowViewHolder>() {

    override fun getItemCount(): Int {
        return images.size;
    }

    override fun onBindViewHolder(holder: SlideShowViewHolder, position: Int) {
        // Items with a null url are skipped, so a reused holder keeps whatever bitmap it showed
        // before.
        images[position].url?.let {
            Glide.with(holder.itemView)
                .asBitmap()
                .w(SlideShowImageListener(holder))
                .D(it)
                .E()

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideShowViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131624418, parent, false)
        // If this yields null, creating the page fails with a NullPointerException that names the
        // podcastCover resource.
        val imageView = D_2.a(R.id.podcastCover, view) as ZoomView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.podcastCover)
            )
        return SlideShowViewHolder(
            binding = RelativeContainerBinding(0, imageView, view as ConstraintLayout)
        )
    }

    override fun onViewAttachedToWindow(holder: SlideShowViewHolder) {
        val imageView = holder.binding.content as ZoomView
        // A new drag listener is set on each attach because it needs both this page's zoom view
        // and the adapter's recycler view.
        imageView.setOnViewDragListener(ZoomViewDragListener(imageView, recyclerView))
    }

    override fun onViewDetachedFromWindow(holder: SlideShowViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder.binding.content as ZoomView).setScale(1.0F)
    }
}
