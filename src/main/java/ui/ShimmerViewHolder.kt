/*
 * Binds shimmer placeholder rows of a listing: construction finds the required placeholder child
 * and builds the binding, onModelBound applies the shimmering flag from a ShimmerModel, and
 * applyDisplayMode tints the placeholder from the model's display mode.
 */
package ui

import android.util.Log
import android.view.View
import app.ui.binding.ShimmerPlaceholderBinding
import com.evdarix.onereader.feature.base.view.shimer.ShimmerFrameLayout
import listing.ListingAdapter
import models.ShimmerModel
import theme.backgroundTint
import viewutil.ViewLookup

class ShimmerViewHolder(view: View) : ListingAdapter.BaseHolder<ListingAdapter.Model>(view) {
    @JvmField
    val binding: ShimmerPlaceholderBinding

    init {
        val itemView = this.itemView
        val placeholder = ViewLookup.findChildView(2131428750, itemView)
        // A missing child fails fast at construction, naming the resource in the exception
        // message.
        if (placeholder == null) {
            val resourceName = itemView.resources.getResourceName(2131428750)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        binding = ShimmerPlaceholderBinding(itemView as ShimmerFrameLayout, placeholder)
    }

    override fun onModelBound(model: ListingAdapter.Model) {
        if (model is ShimmerModel) {
            // The first adapter position is fully opaque; every later row is drawn at 0.6 alpha.
            binding.placeholder.alpha = if (bindingAdapterPosition == 0) 1F else .6F
            binding.shimmer.b(model.shimmering)
        } else {
            // Other model types are only logged, leaving the row as it was.
            Log.e("w", "onModelBound: model wrong type $model")
        }
    }

    override fun applyDisplayMode(model: ListingAdapter.Model) {
        val context = itemView.context
        binding.placeholder.backgroundTintList =
            model.getDisplayMode().backgroundTint(context)
    }
}
