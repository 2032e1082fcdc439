package io.fenteno.views.presentation.children

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import coil3.load
import io.fenteno.common.isTV
import io.fenteno.ext.ComponentState
import io.fenteno.managers.PLYManager
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.presentation.models.Image
import io.fenteno.views.presentation.models.PresentationAction

class ImageView(override val context: Context, override val component: Image) : ChildView<Image>(context, component) {

    override val view: android.widget.ImageView =
        if (context.isTV()) android.widget.ImageView(context) else AppCompatImageView(context)
    var width: Int = 0
    var height: Int = 0

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        // Apply size constraints and load the image once the view has been laid out
        view.post {

            // Set the maxHeight of the image if it has been set
            if (componentMaxHeight > 0) {
                view.maxHeight = componentMaxHeight
            }

            // Set the maxWidth of the image if it has been set
            if (componentMaxWidth > 0) {
                view.maxWidth = componentMaxWidth
            }

            // maxWidth and maxHeight only take effect when adjustViewBounds is true, so the limits
            // set above depend on this line.
            view.adjustViewBounds = true

            // Set the scale type based on the content mode
            view.scaleType = when (component.contentMode ?: component.style().contentMode) {
                "center" -> android.widget.ImageView.ScaleType.CENTER_INSIDE
                "fit" -> android.widget.ImageView.ScaleType.FIT_CENTER
                "crop" -> android.widget.ImageView.ScaleType.CENTER_CROP
                "fill" -> android.widget.ImageView.ScaleType.CENTER_CROP
                else -> android.widget.ImageView.ScaleType.CENTER_CROP
            }

            // measuredWidth and measuredHeight are 0 until the view has been measured, so the size
            // computed from the style is used instead.
            width = if (view.measuredWidth > 0) view.measuredWidth else view.computeWidth(component.style().width, -1)
            height = if (view.measuredHeight > 0) view.measuredHeight else view.computeHeight(component.style().height, -1)

            loadImage(component.state)
        }
    }

    /**
     * Retrieves the URL of the smallest image size covering the specified minimum width and height.
     *
     * @param minWidth The minimum width.
     * @param minHeight The minimum height.
     * @return The URL of the matching size, or the default image URL if none matches.
     */
    private fun getImageUrl(minWidth: Int, minHeight: Int): String? {

        val sizes = component.sizes
        // The sizes have no dark variant, and an unknown size would pick the smallest one, so the
        // default image is kept in both cases.
        if (sizes.isNullOrEmpty() || component.imageUrl() != component.imageUrl ||
            (minWidth <= 0 && minHeight <= 0)) return component.imageUrl()

        // Keeps only sizes with both dimensions set and at least the requested minimum. For a
        // landscape request it picks the smallest height, otherwise the smallest width. For
        // 300x200, the sizes 400x250 and 600x220 both match and 600x220 is chosen.
        val matchingSize = sizes.filter {
            it.width != null && it.width >= minWidth &&
            it.height != null && it.height >= minHeight}
            .sortedBy { if (minWidth > minHeight) it.height else it.width }
            .firstOrNull()

        return matchingSize?.url ?: component.imageUrl()
    }

    private fun loadImage(state: ComponentState){
        // If the selected state has no image of its own, the default image is shown.
        val imageUrl = if (state == ComponentState.selected){
            component.imageUrlSelected() ?: getImageUrl(width, height)
        } else {
            getImageUrl(width, height)
        }
        if (!imageUrl.isNullOrBlank()) {
            view.load(imageUrl, PLYManager.coilImageLoader)
        } else {
            // Clears the drawable so an image from an earlier state is not left on screen.
            view.setImageDrawable(null)
        }
    }


    override fun updateState(state: ComponentState, action: PresentationAction?) {
        super.updateState(state, action)

        // The image is reloaded on every state change, because the URL depends on the state.
        loadImage(state)
    }

}
